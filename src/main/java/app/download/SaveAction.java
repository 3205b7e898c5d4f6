/*
 * Two-argument callback that starts a streamed save for a file target and a conflict policy. On
 * each call it reads the storage backend from the FileSaver and builds a StreamSaveCoroutine from
 * the captured file name, mimeType and size. It passes that through callbackFlow and returns the result
 * of flowOn (on the IO dispatcher). Both mode branches do the same work.
 */
package app.download;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import app.export.FileTarget;
import app.export.StorageBackend;

import com.iamv4g.file_saver_ffi.FileSaver;

import app.models.ConflictPolicy;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class SaveAction implements Function2 {
  public final int mode;
  public final FileSaver saver;
  public final String fileName;
  public final String mimeType;
  public final int size;

  public SaveAction(FileSaver saver, String fileName, String mimeType, int size, int mode) {
    this.mode = mode;
    this.saver = saver;
    this.fileName = fileName;
    this.mimeType = mimeType;
    this.size = size;
  }

  @Override
  public final Object invoke(Object target, Object policy) {
    int i = this.mode;
    FileSaver fileSaver = this.saver;
    switch (i) {
      case 0: {
        FileTarget target1 = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        FileSaver.Companion companion = FileSaver.Companion;
        StorageBackend backend = fileSaver.b();
        Flow flow = FlowKt.callbackFlow((Function2) new StreamSaveCoroutine(null, this.fileName, this.mimeType, this.size, target1, backend, conflictPolicy));
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
      default: {
        FileTarget target2 = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        FileSaver.Companion companion2 = FileSaver.Companion;
        StorageBackend backend = fileSaver.b();
        Flow flow = FlowKt.callbackFlow((Function2) new StreamSaveCoroutine(null, this.fileName, this.mimeType, this.size, target2, backend, conflictPolicy));
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
    }
  }
}
