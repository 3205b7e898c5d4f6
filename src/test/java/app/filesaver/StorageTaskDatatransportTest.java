/*
 * Uses StorageTask in three roles: as a builder of a TransportContext from a backend name and a
 * priority, as a provider of a TransportRuntime assembled from scheduler, uploader and initializer
 * providers, and as a factory of TransportImpl instances for a set of supported encodings. Tests
 * check that each part passes through by identity and that the builder and factory reject bad
 * input with specific messages.
 */
package app.filesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportImpl;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.it_nomads.fluttersecurestorage.StorageStep;
import java.util.Set;
import javax.inject.Provider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTaskDatatransportTest {
    /**
     * The only encoding both factories support; new Encoding("json") is a different encoding and
     * is refused.
     */
    private static final Encoding PROTO = new Encoding("proto");

    @Test
    public void buildsTheContextRuntimeAndTransport() {
        StorageTask builder = new StorageTask();
        builder.setFirst("cct");
        builder.setThird(Priority.HIGHEST);
        TransportContext context = builder.build();
        assertEquals("cct", context.backendName);
        assertEquals(Priority.HIGHEST, context.priority);
        // No extras were set, so the built context holds null rather than an empty value.
        assertNull(context.extras);

        Scheduler scheduler = new Scheduler() {};
        Uploader uploader = new Uploader() {};
        StorageStep initializer = new StorageStep((Object) null);
        // The initializer is wrapped in a second StorageStep before being passed in, yet the
        // runtime is expected to hold the inner initializer itself.
        StorageTask runtimes = new StorageTask((Provider<Scheduler>) () -> scheduler, (Provider<Uploader>) () -> uploader, new StorageStep(initializer), 0, false);
        TransportRuntime runtime = (TransportRuntime) runtimes.get();
        assertSame(scheduler, runtime.scheduler);
        assertSame(uploader, runtime.uploader);
        assertSame(initializer, runtime.initializer);

        // The factory's context and runtime reach the transport unchanged, along with the
        // requested encoding.
        TransportImpl transport = new StorageTask(Set.of(PROTO), context, runtime, 0, false).getTransport(PROTO, new Transformer() {});
        assertSame(context, transport.context);
        assertSame(runtime, transport.runtime);
        assertEquals(PROTO, transport.encoding);
    }

    // The builder names each missing required property; the factory refuses other encodings
    @Test
    public void refusesMissingPropertiesAndOtherEncodings() {
        StorageTask builder = new StorageTask();
        // The message names every missing property, backendName before priority, separated by a
        // space; setting priority back to null counts as missing again.
        assertEquals("Missing required properties: backendName priority", assertThrows(IllegalStateException.class, builder::build).getMessage());
        builder.setThird(Priority.DEFAULT);
        assertEquals("Missing required properties: backendName", assertThrows(IllegalStateException.class, builder::build).getMessage());
        builder.setFirst("cct");
        builder.setThird(null);
        assertEquals("Missing required properties: priority", assertThrows(IllegalStateException.class, builder::build).getMessage());

        StorageTask factory = new StorageTask(Set.of(PROTO), null, null, 0, false);
        // The refusal message must name the rejected encoding as well as say it is not supported.
        String refused = assertThrows(IllegalArgumentException.class, () -> factory.getTransport(new Encoding("json"), new Transformer() {})).getMessage();
        assertTrue(refused, refused.contains("json") && refused.contains("not supported"));
    }
}
