/*
 * Checks that DataStoreProvider.get hands out a single AppDataStore per process. Each test first
 * clears the INSTANCE's stored dataStore so it starts without one. One test calls get repeatedly
 * with the application and with wrappers around it. The other releases eight pool threads at once
 * and collects their results by identity.
 */
package app.context;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// DataStoreProvider's one per-process instance
@RunWith(RobolectricTestRunner.class)
public class DataStoreProviderTest {
    @Test
    public void oneInstanceHoweverOftenAsked() {
        // The singleton outlives a single test in this process, so it is reset to force a fresh
        // build.
        DataStoreProvider.INSTANCE.dataStore = null;
        Application app = RuntimeEnvironment.getApplication();
        AppDataStore first = DataStoreProvider.get(new ContextWrapper(app));
        // Built from a wrapper, yet the store holds the application itself.
        assertSame(app, first.context);
        assertSame(first, DataStoreProvider.get(app));
        assertSame(first, DataStoreProvider.get(new ContextWrapper(app)));
    }

    @Test
    public void concurrentFirstCallsBuildOneInstance() throws Exception {
        DataStoreProvider.INSTANCE.dataStore = null;
        Application app = RuntimeEnvironment.getApplication();
        ExecutorService pool = Executors.newFixedThreadPool(8);
        // Every task blocks on the latch, so the first calls to get race each other once it is
        // released.
        CountDownLatch start = new CountDownLatch(1);
        List<Future<AppDataStore>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            results.add(pool.submit(() -> {
                start.await();
                return DataStoreProvider.get(app);
            }));
        }
        start.countDown();
        // An identity set counts distinct objects whatever their equals method says.
        Set<AppDataStore> distinct = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Future<AppDataStore> result : results) {
            // The 10 second timeout keeps a stuck call from hanging the test.
            distinct.add(result.get(10, TimeUnit.SECONDS));
        }
        pool.shutdown();
        // Exactly one instance means every racing first call got the same store.
        assertEquals(1, distinct.size());
    }
}
