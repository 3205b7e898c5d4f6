/*
 * Checks that StorageErrorClassifier.classifyIoError names an IOException by what it finds in its
 * cause chain.
 */
package app.platform;

import static org.junit.Assert.assertEquals;

import android.system.ErrnoException;
import android.system.OsConstants;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageErrorClassifierTest {
    // A disk-full errno two causes down is STORAGE_FULL; a plain I/O error is FILE_IO_ERROR
    @Test
    public void classifiesByTheCauseChain() {
        // The ErrnoException sits below a RuntimeException, so STORAGE_FULL is returned only if
        // the chain is followed past the direct cause; an IOException with no errno cause falls
        // back to FILE_IO_ERROR.
        IOException full = new IOException("write failed", new RuntimeException("flush", new ErrnoException("write", OsConstants.ENOSPC)));
        assertEquals("STORAGE_FULL", StorageErrorClassifier.classifyIoError(full));
        assertEquals("FILE_IO_ERROR", StorageErrorClassifier.classifyIoError(new IOException("Broken pipe")));
    }
}
