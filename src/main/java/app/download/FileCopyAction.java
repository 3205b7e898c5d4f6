/*
 * Two-argument callback that builds a FileExportCoroutine block from the FileSaver's storage backend,
 * the captured source path, and the target and policy it is given. It passes that through callbackFlow and
 * returns what flowOn (on the IO dispatcher) produces. It uses the FileExportCoroutine block that takes a path rather
 * than bytes. Both mode branches are identical.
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

public final class FileCopyAction implements Function2 {
  public final int mode;
  public final FileSaver saver;
  public final String sourcePath;

  public FileCopyAction(FileSaver saver, String sourcePath, int mode) {
    this.mode = mode;
    this.saver = saver;
    this.sourcePath = sourcePath;
  }

  @Override
  public final Object invoke(Object target, Object policy) {
    switch (this.mode) {
      case 0: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        StorageBackend backend = this.saver.storageBackend();
        Flow flow = FlowKt.callbackFlow((Function2) FileExportCoroutine.fileBlock(backend, this.sourcePath, fileTarget, conflictPolicy));
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
      default: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        StorageBackend backend = this.saver.storageBackend();
        Flow flow = FlowKt.callbackFlow((Function2) FileExportCoroutine.fileBlock(backend, this.sourcePath, fileTarget, conflictPolicy));
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
    }
  }
}
