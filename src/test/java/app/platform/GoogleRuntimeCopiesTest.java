/*
 * Covers several classes. DependencyOrderChecker.verify checks component lists for duplicate
 * single-value providers and for dependency cycles. ComponentProviderBase resolves get and setOf
 * through overridable provider lookups. InstanceIdTask and PrefetchTask return values from
 * SharedPrefManager, library version files or a Runnable. Each of twelve encoder stubs refuses its
 * input.
 */
package app.platform;

import static org.junit.Assert.*;

import com.google.mlkit.common.sdkinternal.SharedPrefManager;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.DependencyCycleException;
import com.google.firebase.encoders.Encoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Provider;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleRuntimeCopiesTest {
    /**
     * Marker types used only as the classes that components provide and depend on.
     */
    interface A {}
    interface B {}
    interface S {}

    /**
     * The component provides exactly one class; type 0 is a single-value provider and type 1 a set
     * contributor, as the tests below use them.
     */
    private static Component comp(Class provided, int type, Dependency... deps) {
        return new Component(Collections.singleton(provided), Arrays.asList(deps), type);
    }

    /**
     * A plain edge with type 1 and injection 0; later tests use 2 in the middle slot for a set
     * dependency and 1 in the last slot for an edge reached through a provider.
     */
    private static Dependency direct(Class target) {
        return new Dependency(target, 1, 0);
    }

    // A valid list passes; set providers (type 1) share a class and are reached through a set dependency.
    @Test
    public void validComponentListPasses() {
        // A depends directly on B and on the set of S, and two type-1 components both provide S
        // without counting as duplicates.
        DependencyOrderChecker.verify(new ArrayList<>(Arrays.asList(
                comp(A.class, 0, direct(B.class), new Dependency(S.class, 2, 0)),
                comp(B.class, 0), comp(S.class, 1), comp(S.class, 1))));
    }

    // A second single-value provider of one class is refused.
    @Test
    public void duplicateProviderIsRefused() {
        try {
            // Two type-0 providers of A must be rejected with IllegalArgumentException before any
            // cycle check matters.
            DependencyOrderChecker.verify(new ArrayList<>(Arrays.asList(comp(A.class, 0), comp(A.class, 0))));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Multiple components provide"));
        }
    }

    // A direct cycle is reported with exactly its members; an edge through a provider (injection 1) breaks it.
    @Test
    public void cycleIsReportedUnlessBrokenByAProvider() {
        // a and b depend on each other, and c depends on a without being in the loop, so the
        // message must name a and b but not c.
        Component a = comp(A.class, 0, direct(B.class)), b = comp(B.class, 0, direct(A.class)), c = comp(S.class, 0, direct(A.class));
        try {
            DependencyOrderChecker.verify(new ArrayList<>(Arrays.asList(a, b, c)));
            fail();
        } catch (DependencyCycleException e) {
            assertTrue(e.getMessage().contains(a.toString()) && e.getMessage().contains(b.toString()));
            assertFalse(e.getMessage().contains(c.toString()));
        }
        // Here B reaches A through a provider, which breaks the loop, so verify returns normally.
        DependencyOrderChecker.verify(new ArrayList<>(Arrays.asList(a, comp(B.class, 0, new Dependency(A.class, 1, 1)))));
    }

    // Lookup of a provided class, a set, and an unprovided class (null).
    @Test
    public void lookupGivesProvidedValuesAndNullOtherwise() {
        Map<Class, Object> values = new HashMap<>();
        values.put(A.class, "a");
        values.put(S.class, new HashSet<>(Arrays.asList("s1", "s2")));
        // Lookups come from the map, and an absent class yields a null provider; setOfProvider
        // reuses getProvider, so setOf(S) returns the stored HashSet itself.
        ComponentContainer provider = new ComponentProviderBase() {
            @Override
            public Provider getProvider(Class cls) {
                return values.containsKey(cls) ? () -> values.get(cls) : null;
            }

            @Override
            public Provider setOfProvider(Class cls) {
                return getProvider(cls);
            }
        };
        assertEquals("a", provider.get(A.class));
        assertEquals(values.get(S.class), provider.setOf(S.class));
        // No provider exists for B, so get returns null instead of throwing.
        assertNull(provider.get(B.class));
    }

    // The ML Kit tasks return what they are handed: the manager's instance id, the version of the named library.
    @Test
    public void mlKitTasksReturnWhatTheyAreHanded() throws Exception {
        SharedPrefManager manager = new SharedPrefManager(RuntimeEnvironment.getApplication());
        // Both kinds 0 and 1 return the same instance id the manager already reports.
        assertEquals(manager.getMlSdkInstanceId(), new InstanceIdTask(manager, 0).call());
        assertEquals(manager.getMlSdkInstanceId(), new InstanceIdTask(manager, 1).call());
        // Kinds 0 and 1 read the version from vision-common.properties, and a library with no such
        // file gives "UNKNOWN"; kind 2 runs the Runnable and returns null.
        assertEquals("2.4.1", new PrefetchTask(0, new Request("vision-common")).call()); // src/test/resources/vision-common.properties
        assertEquals("2.4.1", new PrefetchTask(1, new Request("vision-common")).call());
        assertEquals("UNKNOWN", new PrefetchTask(1, new Request("barcode")).call());
        boolean[] ran = new boolean[1];
        assertNull(new PrefetchTask(2, (Runnable) () -> ran[0] = true).call());
        assertTrue(ran[0]);
    }

    // Every encoder refuses its input, naming the value's type.
    @Test
    public void everyEncoderRefusesItsInput() {
        Encoder[] encoders = {EncoderStub1.INSTANCE, EncoderStub2.INSTANCE, EncoderStub3.INSTANCE, EncoderStub4.INSTANCE,
                EncoderStub5.INSTANCE, EncoderStub6.INSTANCE, EncoderStub7.INSTANCE, EncoderStub8.INSTANCE,
                EncoderStub9.INSTANCE, EncoderStub10.INSTANCE, EncoderStub11.INSTANCE, EncoderStub12.INSTANCE};
        for (Encoder encoder : encoders) {
            try {
                // The StringBuilder is the value being encoded, so each EncodingException message
                // must contain java.lang.StringBuilder.
                encoder.encode(new StringBuilder(), new Object());
                // Failing with the class name shows which encoder accepted the input.
                fail(encoder.getClass().getName());
            } catch (EncodingException e) {
                assertTrue(e.getMessage().contains("java.lang.StringBuilder"));
            }
        }
    }
}
