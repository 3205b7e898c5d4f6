/*
 * Suspend lambda that turns a byte count into a progress event. invoke boxes the count, create
 * copies it into a fresh instance together with the callback and source file, and invokeSuspend
 * sends event 1 with that count and the source's total size.
 */
package app.download;

import kotlin.ResultKt;

import app.filesaver.SourceFile;

import com.iamv4g.file_saver_ffi.models.ProgressCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ProgressReporter extends SuspendLambda implements Function2<Object, Object, Object> {
  public long progress;
  public final ProgressCallback callback;
  public final SourceFile source;

  public ProgressReporter(ProgressCallback progressCallback, SourceFile sourceFile, Continuation continuation) {
    super(2, continuation);
    this.callback = progressCallback;
    this.source = sourceFile;
  }

  @Override
  public final Continuation create(Object bytes, Continuation continuation) {
    ProgressReporter progressReporter = new ProgressReporter(this.callback, this.source, continuation);
    // The count arrives as a Number and is kept as a long, so each report uses the value passed to
    // that call.
    progressReporter.progress = ((Number) bytes).longValue();
    return progressReporter;
  }

  @Override
  public final Object invoke(Object bytes, Object completion) {
    long count = ((Number) bytes).longValue();
    Continuation continuation = (Continuation) completion;
    ProgressReporter progressReporter = (ProgressReporter) create(Long.valueOf(count), continuation);
    Unit unit = Unit.INSTANCE;
    progressReporter.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    long progress = this.progress;
    ResultKt.throwOnFailure(result);
    Long total = this.source.totalSize;
    // The total size goes as text in the string slot, or null when totalSize is null. For example,
    // 4096 bytes of a 10000-byte file gives onEvent(1, 4096.0, "10000", null).
    this.callback.onEvent(1, progress, total != null ? String.valueOf(total.longValue()) : null, null);
    return Unit.INSTANCE;
  }
}
