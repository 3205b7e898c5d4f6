package app.filesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTaskDatatransportTest {
    private static final w3.b_2 PROTO = new w3.b_2("proto");

    // G5
    @Test
    public void buildsTheContextRuntimeAndTransport() {
        StorageTask builder = new StorageTask();
        builder.setFirst("cct");
        builder.setThird(w3.d_2.HIGHEST);
        z3.b_2 context = builder.build();
        assertEquals("cct", context.backendName);
        assertEquals(w3.d_2.HIGHEST, context.priority);
        assertNull(context.extras);

        d4.b_2 scheduler = new d4.b_2() {};
        f.r0_2 uploader = new f.r0_2() {};
        com.it_nomads.fluttersecurestorage.StorageStep initializer = new com.it_nomads.fluttersecurestorage.StorageStep((Object) null);
        StorageTask runtimes = new StorageTask((d4.c_2) () -> scheduler, (app.platform.ib) () -> uploader, new com.it_nomads.fluttersecurestorage.StorageStep(initializer), 0, false);
        z3.g_2 runtime = (z3.g_2) runtimes.get();
        assertSame(scheduler, runtime.scheduler);
        assertSame(uploader, runtime.uploader);
        assertSame(initializer, runtime.initializer);

        z3.f_2 transport = new StorageTask(Set.of(PROTO), context, runtime, 0, false).newEncoder(PROTO, new w3.e() {});
        assertSame(context, transport.context);
        assertSame(runtime, transport.runtime);
        assertEquals(PROTO, transport.encoding);
    }

    // G5: the builder names each missing required property; the factory refuses other encodings
    @Test
    public void refusesMissingPropertiesAndOtherEncodings() {
        StorageTask builder = new StorageTask();
        assertEquals("Missing required properties: backendName priority", assertThrows(IllegalStateException.class, builder::build).getMessage());
        builder.setThird(w3.d_2.DEFAULT);
        assertEquals("Missing required properties: backendName", assertThrows(IllegalStateException.class, builder::build).getMessage());
        builder.setFirst("cct");
        builder.setThird(null);
        assertEquals("Missing required properties: priority", assertThrows(IllegalStateException.class, builder::build).getMessage());

        StorageTask factory = new StorageTask(Set.of(PROTO), null, null, 0, false);
        String refused = assertThrows(IllegalArgumentException.class, () -> factory.newEncoder(new w3.b_2("json"), new w3.e() {})).getMessage();
        assertTrue(refused, refused.contains("json") && refused.contains("not supported"));
    }
}
