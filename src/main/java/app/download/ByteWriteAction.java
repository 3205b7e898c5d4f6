/*
 * Two-argument callback that turns a file target and a conflict policy into a byte-array export.
 * It reads the storage backend from the FileSaver and wraps a FileExportCoroutine block holding the
 * captured bytes in callbackFlow. It then returns what flowOn (on the IO dispatcher) yields for that flow. Mode 0 and every
 * other mode take the same steps.
 */
package app.download;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import app.export.FileExportCoroutine;
import app.export.FileTarget;
import app.export.StorageBackend;

import com.iamv4g.file_saver_ffi.FileSaver;

import app.models.ConflictPolicy;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Dispatchers;

public final class ByteWriteAction implements Function2 {
  public final int mode;
  public final FileSaver saver;
  public final byte[] bytes;

  public ByteWriteAction(FileSaver saver, byte[] bytes, int mode) {
    this.mode = mode;
    this.saver = saver;
    this.bytes = bytes;
  }

  @Override
  public final Object invoke(Object target, Object policy) {
    switch (this.mode) {
      case 0: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        StorageBackend backend = this.saver.storageBackend();
        Flow flow = FlowKt.callbackFlow((Function2) FileExportCoroutine.bytesBlock(this.bytes, fileTarget, backend, conflictPolicy));
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
      default: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        StorageBackend backend = this.saver.storageBackend();
        Flow flow = FlowKt.callbackFlow((Function2) FileExportCoroutine.bytesBlock(this.bytes, fileTarget, backend, conflictPolicy));
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
    }
  }
}
