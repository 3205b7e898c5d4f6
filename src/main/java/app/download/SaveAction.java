/*
 * Two-argument callback that starts a streamed save for a file target and a conflict policy. On
 * each call it reads the storage backend from the FileSaver and builds a StreamSaveCoroutine from
 * the captured url, headersJson and timeoutMs. It passes that through callbackFlow and returns the result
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

import kotlinx.coroutines.Dispatchers;

public final class SaveAction implements Function2 {
  public final int mode;
  public final FileSaver saver;
  public final String url;
  public final String headersJson;
  public final int timeoutMs;

  public SaveAction(FileSaver saver, String url, String headersJson, int timeoutMs, int mode) {
    this.mode = mode;
    this.saver = saver;
    this.url = url;
    this.headersJson = headersJson;
    this.timeoutMs = timeoutMs;
  }

  @Override
  public final Object invoke(Object target, Object policy) {
    switch (this.mode) {
      case 0: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        StorageBackend backend = this.saver.storageBackend();
        Flow flow = FlowKt.callbackFlow((Function2) new StreamSaveCoroutine(null, this.url, this.headersJson, this.timeoutMs, fileTarget, backend, conflictPolicy));
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
      default: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        StorageBackend backend = this.saver.storageBackend();
        Flow flow = FlowKt.callbackFlow((Function2) new StreamSaveCoroutine(null, this.url, this.headersJson, this.timeoutMs, fileTarget, backend, conflictPolicy));
        return FlowKt.flowOn(flow, Dispatchers.getIO());
      }
    }
  }
}
