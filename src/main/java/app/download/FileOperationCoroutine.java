/*
 * One suspendable block that does one of three jobs, chosen by mode. Mode 0 checks whether a URI
 * string can be read and reports "true" or "false" through a ProgressCallback. Mode 1 finishes a
 * document-provider replacement by deleting the old document and renaming the new one. Mode 2
 * flushes a write session and reports its byte count. The three generic fields hold different
 * types in each mode; create rebuilds a fresh instance from them and invoke runs it to the end.
 */
package app.download;

import app.platform.FileOpener;
import kotlin.ResultKt;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.export.PendingOutput;
import app.filesaver.StorageError;
import app.filesaver.StorageTask;
import app.filesaver.WriteSession;

import com.iamv4g.file_saver_ffi.FileSaver;
import com.iamv4g.file_saver_ffi.models.ProgressCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FileOperationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final int mode;
  /**
   * Field roles by mode: mode 0 has callback, FileSaver and URI string; mode 1 has PendingOutput,
   * Context and new name; mode 2 has callback, WriteSession and StorageTask, held in target,
   * source and name.
   */
  public final Object target;
  public final Object source;
  public final Object name;

  public FileOperationCoroutine(WriteSession session, ProgressCallback callback, StorageTask task, Continuation continuation) {
    super(2, continuation);
    // Mode 2 has its own constructor because a StorageTask does not fit the String name parameter
    // of the general one.
    this.mode = 2;
    this.source = session;
    this.target = callback;
    this.name = task;
  }

  public FileOperationCoroutine(Object target, Object source, String name, Continuation continuation, int mode) {
    super(2, continuation);
    this.mode = mode;
    this.target = target;
    this.source = source;
    this.name = name;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    switch (this.mode) {
      case 0:
        return new FileOperationCoroutine((ProgressCallback) this.target, (FileSaver) this.source, (String) this.name, continuation, 0);
      case 1:
        return new FileOperationCoroutine((PendingOutput) this.target, (Context) this.source, (String) this.name, continuation, 1);
      default:
        return new FileOperationCoroutine((WriteSession) this.source, (ProgressCallback) this.target, (StorageTask) this.name, continuation);
    }
  }

  @Override
  public final Object invoke(Object receiver, Object completion) {
    int mode = this.mode;
    CoroutineScope scope = (CoroutineScope) receiver;
    Continuation continuation = (Continuation) completion;
    switch (mode) {
      case 0: {
        FileOperationCoroutine fileOperationCoroutine = (FileOperationCoroutine) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        fileOperationCoroutine.invokeSuspend(unit);
        return unit;
      }
      case 1:
        // Only mode 1 returns the body's result, the resolved Uri; modes 0 and 2 discard it and
        // return Unit.
        return ((FileOperationCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
      default: {
        FileOperationCoroutine fileOperationCoroutine = (FileOperationCoroutine) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        fileOperationCoroutine.invokeSuspend(unit);
        return unit;
      }
    }
  }

  @Override
  public final Object invokeSuspend(Object result) {
    switch (this.mode) {
      case 0: {
        ProgressCallback progressCallback = (ProgressCallback) this.target;
        ResultKt.throwOnFailure(result);
        try {
          Context context = FileSaver.access$getContext((FileSaver) this.source);
          String uriString = (String) this.name;
          boolean readable = false;
          try {
            FileOpener.verifyReadable(context, Uri.parse(uriString));
            readable = true;
          } catch (Exception e) {
            // An unreadable URI is reported as "false".
          }
          // A failed read is folded into "false" with event 3 and progress 1.0. So event 2 with
          // PLATFORM_ERROR comes only from failures outside the check, such as fetching the
          // context.
          progressCallback.onEvent(3, 1.0d, String.valueOf(readable), null);
        } catch (Exception e) {
          progressCallback.onEvent(2, 0.0d, "PLATFORM_ERROR", e.getMessage());
        }
        return Unit.INSTANCE;
      }
      case 1: {
        ResultKt.throwOnFailure(result);
        PendingOutput output = (PendingOutput) this.target;
        Uri replacedUri = output.replacedUri;
        Uri uri = output.uri;
        // Deletes the replaced document, then gives the new one its name.
        if (replacedUri != null) {
          ContentResolver contentResolver = ((Context) this.source).getContentResolver();
          boolean deleted = false;
          try {
            // A failed delete is swallowed and counted as not deleted. The rename runs only after
            // a successful delete, so the new document takes the name only once the old one is
            // gone.
            deleted = DocumentsContract.deleteDocument(contentResolver, replacedUri);
          } catch (Exception e) {
          }
          if (deleted) {
            try {
              Uri renamed = DocumentsContract.renameDocument(contentResolver, uri, (String) this.name);
              if (renamed != null) {
                uri = renamed;
              }
            } catch (Exception e) {
            }
          }
        }
        // Returns the renamed Uri when renameDocument gave one back, otherwise the unrenamed uri;
        // no failure in this cleanup propagates.
        return uri;
      }
      default: {
        ProgressCallback callback = (ProgressCallback) this.target;
        StorageTask storageTask = (StorageTask) this.name;
        ResultKt.throwOnFailure(result);
        WriteSession writeSession = (WriteSession) this.source;
        StorageError failure = writeSession.failure;
        // A failure recorded by an earlier write is reported again as event 2 with its code and
        // message, and the stream is not flushed.
        if (failure != null) {
          callback.onEvent(2, 0.0d, failure.code, failure.message);
        } else {
          try {
            writeSession.entry.output.flush();
            // Event 1 carries the session's running total: after writes of 100 and 50 bytes it
            // reports 150.0.
            callback.onEvent(1, writeSession.bytesWritten, null, null);
          } catch (Exception e) {
            // Recording the mapped error means later calls on this session report it instead of
            // touching the stream again.
            writeSession.failure = StorageTask.mapError(e);
            StorageTask.reportError(storageTask, callback, e);
          }
        }
        return Unit.INSTANCE;
      }
    }
  }
}
