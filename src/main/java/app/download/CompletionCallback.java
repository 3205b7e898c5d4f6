/*
 * Completion handler for a FileSaver job. Given the throwable the job ended with, it drops the
 * id's entry from saver.jobs and, for a cancellation, may send event 4 through the ProgressCallback.
 */
package app.download;

import com.iamv4g.file_saver_ffi.FileSaver;
import com.iamv4g.file_saver_ffi.models.ProgressCallback;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScopeKt;

public final class CompletionCallback implements Function1 {
  public final FileSaver saver;
  public final long id;
  public final CallState state;
  public final ProgressCallback callback;

  public CompletionCallback(FileSaver fileSaver, long id, CallState callState, ProgressCallback progressCallback) {
    this.saver = fileSaver;
    this.id = id;
    this.state = callState;
    this.callback = progressCallback;
  }

  @Override
  public final Object invoke(Object value) {
    Throwable cause = (Throwable) value;
    // The entry is removed first and for every outcome, including normal completion with a null
    // throwable.
    this.saver.jobs.remove(Long.valueOf(this.id));
    // Event 4 reports a cancellation.
    if (cause instanceof CancellationException && CoroutineScopeKt.isActive(this.saver.scope) && !this.state.completed) {
      this.callback.onEvent(4, 0.0d, null, null);
    }
    return Unit.INSTANCE;
  }
}
