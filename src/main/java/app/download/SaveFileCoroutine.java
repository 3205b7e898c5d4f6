/*
 * Suspendable block that does one of four jobs, chosen by mode. Mode 0 opens a file and reports
 * the outcome. Mode 1 decides where a new file in a directory should go under a ConflictPolicy.
 * Mode 2 publishes a finished output, either by renaming on disk or by clearing MediaStore's
 * pending flag. Mode 3 appends one chunk to a WriteSession. Modes 1 and 2 return a FileDestination
 * or a Uri; modes 0 and 3 return Unit and report through a ProgressCallback. Any exception,
 * checked ones included, leaves invokeSuspend unwrapped.
 */
package app.download;

import app.platform.FileOpener;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.export.PendingOutput;
import app.filesaver.CreateFileTarget;
import app.filesaver.ExistingFileTarget;
import app.filesaver.FileDestination;
import app.filesaver.StorageError;
import app.filesaver.StorageHelper;
import app.filesaver.StorageTask;
import app.filesaver.WriteSession;

import com.iamv4g.file_saver_ffi.FileSaver;
import com.iamv4g.file_saver_ffi.models.ProgressCallback;

import app.models.ConflictPolicy;

import app.errors.FileException;
import app.errors.FileExistsException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SaveFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final int mode;
  /**
   * Field roles by mode: mode 0 has FileSaver, two strings and callback; mode 1 has directory,
   * base name, extension and policy; mode 2 has output, scanner MIME type, display name and
   * Context; mode 3 has session, bytes, task and callback.
   */
  public final Object source;
  public final Serializable name;
  public final Object secondName;
  public final Object sink;

  /**
   * The mode 2 constructor takes the Context before the two strings but stores it in sink.
   */
  public SaveFileCoroutine(PendingOutput output, Context context, String mimeType, String displayName, Continuation continuation) {
    super(2, continuation);
    this.mode = 2;
    this.source = output;
    this.sink = context;
    this.name = mimeType;
    this.secondName = displayName;
  }

  public SaveFileCoroutine(Object source, String name, String secondName, Object sink, Continuation continuation, int mode) {
    super(2, continuation);
    this.mode = mode;
    this.source = source;
    this.name = name;
    this.secondName = secondName;
    this.sink = sink;
  }

  /**
   * The byte array goes in name, which is why that field is typed Serializable rather than String.
   */
  public SaveFileCoroutine(WriteSession writeSession, byte[] chunk, ProgressCallback progressCallback, StorageTask storageTask, Continuation continuation) {
    super(2, continuation);
    this.mode = 3;
    this.source = writeSession;
    this.name = chunk;
    this.sink = progressCallback;
    this.secondName = storageTask;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    switch (this.mode) {
      case 0:
        return new SaveFileCoroutine((FileSaver) this.source, (String) this.name, (String) this.secondName, (ProgressCallback) this.sink, continuation, 0);
      case 1:
        return new SaveFileCoroutine((File) this.source, (String) this.name, (String) this.secondName, (ConflictPolicy) this.sink, continuation, 1);
      case 2:
        return new SaveFileCoroutine((PendingOutput) this.source, (Context) this.sink, (String) this.name, (String) this.secondName, continuation);
      default:
        return new SaveFileCoroutine((WriteSession) this.source, (byte[]) this.name, (ProgressCallback) this.sink, (StorageTask) this.secondName, continuation);
    }
  }

  @Override
  public final Object invoke(Object receiver, Object completion) {
    int mode = this.mode;
    CoroutineScope scope = (CoroutineScope) receiver;
    Continuation continuation = (Continuation) completion;
    switch (mode) {
      case 0: {
        SaveFileCoroutine saveFileCoroutine = (SaveFileCoroutine) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        saveFileCoroutine.invokeSuspend(unit);
        return unit;
      }
      case 1:
        return ((SaveFileCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
      case 2:
        return ((SaveFileCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
      default: {
        SaveFileCoroutine saveFileCoroutine = (SaveFileCoroutine) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        saveFileCoroutine.invokeSuspend(unit);
        return unit;
      }
    }
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      switch (this.mode) {
        case 0: {
          ProgressCallback progressCallback = (ProgressCallback) this.sink;
          ResultKt.throwOnFailure(result);
          try {
            FileOpener.openFile(FileSaver.access$getContext((FileSaver) this.source), (String) this.name, (String) this.secondName);
            // Event 3 with progress 1.0 marks a successful open. FileException is caught first so
            // its own code survives; any other exception becomes PLATFORM_ERROR.
            progressCallback.onEvent(3, 1.0d, null, null);
          } catch (FileException e) {
            progressCallback.onEvent(2, 0.0d, e.code, e.getMessage());
          } catch (Exception e) {
            progressCallback.onEvent(2, 0.0d, "PLATFORM_ERROR", e.getMessage());
          }
          return Unit.INSTANCE;
        }
        case 1: {
          ResultKt.throwOnFailure(result);
          File directory = (File) this.source;
          String baseName = (String) this.name;
          String rawExtension = (String) this.secondName;
          // The extension is used without a leading dot and without surrounding blanks.
          String extension = kotlin.text.StringsKt.trim((CharSequence) (kotlin.text.StringsKt.startsWith(rawExtension, ".", false) ? rawExtension.substring(1) : rawExtension)).toString();
          // An extension that ends up empty, for example ".", leaves the bare name as the file
          // name.
          File candidate = new File(directory, extension.length() > 0 ? baseName + "." + extension : baseName);
          FileDestination outputTarget;
          // A free name gives a plain CreateFileTarget; the policy is consulted only when the file
          // already exists.
          if (!candidate.exists()) {
            outputTarget = new CreateFileTarget(candidate);
          } else {
            ConflictPolicy policy = (ConflictPolicy) this.sink;
            switch (policy) {
              case AUTO_RENAME: {
                // The unique name is built from the raw base name and the trimmed extension, not
                // from the joined name.
                String uniqueName = StorageHelper.findFirstValid(baseName, extension, name -> new File(directory, name).exists());
                outputTarget = new CreateFileTarget(new File(directory, uniqueName));
                break;
              }
              case OVERWRITE: {
                // Writes to a hidden temporary file that later replaces the existing one.
                String tempName = "." + candidate.getName() + "." + UUID.randomUUID() + ".tmp";
                outputTarget = new CreateFileTarget(new File(directory, tempName), candidate);
                break;
              }
              case SKIP:
                // SKIP returns a target on the existing file rather than null, so callers still
                // receive a FileDestination.
                outputTarget = new ExistingFileTarget(candidate);
                break;
              case FAIL:
                // FAIL aborts with the conflicting name, which reaches the caller unchanged
                // through the rethrow at the end.
                throw new FileExistsException(candidate.getName());
              default:
                throw new NoWhenBranchMatchedException();
            }
          }
          return outputTarget;
        }
        case 2: {
          Context context = (Context) this.sink;
          ResultKt.throwOnFailure(result);
          PendingOutput output = (PendingOutput) this.source;
          Uri replacedUri = output.replacedUri;
          Uri uri = output.uri;
          // File-scheme outputs are published by renaming on disk; every other scheme goes through
          // the ContentResolver below.
          if (kotlin.jvm.internal.Intrinsics.areEqual(uri.getScheme(), "file")) {
            if (replacedUri != null) {
              String path = uri.getPath();
              if (path == null) {
                throw new IllegalStateException("Required value was null.");
              }
              File newFile = new File(path);
              String replacedPath = replacedUri.getPath();
              if (replacedPath == null) {
                throw new IllegalStateException("Required value was null.");
              }
              File replacedFile = new File(replacedPath);
              // The new file is renamed onto the replaced path, so the Uri returned is the
              // replaced one. When the rename returns false, IOException is thrown before any
              // scan.
              if (!newFile.renameTo(replacedFile)) {
                throw new IOException("Failed to replace " + replacedFile.getName());
              }
            } else {
              replacedUri = uri;
            }
            String finalPath = replacedUri.getPath();
            if (finalPath != null) {
              // The scan gets the final path and this.name as its MIME type, with no completion
              // listener.
              MediaScannerConnection.scanFile(context, new String[]{finalPath}, new String[]{(String) this.name}, null);
            }
            return replacedUri;
          }
          ContentResolver contentResolver = context.getContentResolver();
          ContentValues contentValues = new ContentValues();
          contentValues.put("is_pending", 0);
          // Exactly one updated row counts as published; zero or several rows throw IOException
          // naming the Uri.
          if (contentResolver.update(uri, contentValues, null, null) != 1) {
            throw new IOException("Failed to publish " + uri + ": MediaStore did not clear IS_PENDING");
          }
          // Without a replaced entry, the newly published Uri is returned as is.
          if (replacedUri == null) {
            return uri;
          }
          // Removes the replaced entry, then gives the new one its display name.
          try {
            // The display name is set only when the delete removed at least one row. A
            // SecurityException from the delete, or any failure of the update, is swallowed, so
            // publishing still returns uri.
            if (contentResolver.delete(replacedUri, null, null) > 0) {
              try {
                ContentValues nameValues = new ContentValues();
                nameValues.put("_display_name", (String) this.secondName);
                contentResolver.update(uri, nameValues, null, null);
              } catch (Exception ignored) {
              }
            }
          } catch (SecurityException ignored) {
          }
          return uri;
        }
        default: {
          ProgressCallback callback = (ProgressCallback) this.sink;
          StorageTask task = (StorageTask) this.secondName;
          byte[] chunk = (byte[]) this.name;
          ResultKt.throwOnFailure(result);
          WriteSession writeSession = (WriteSession) this.source;
          StorageError failure = writeSession.failure;
          // After an earlier failure the chunk is not written, and the stored error is reported
          // again as event 2.
          if (failure != null) {
            callback.onEvent(2, 0.0d, failure.code, failure.message);
          } else {
            try {
              writeSession.entry.output.write(chunk);
              // bytesWritten is a running total across chunks: writing 100 and then 50 bytes
              // reports 100.0 and then 150.0.
              writeSession.bytesWritten += chunk.length;
              callback.onEvent(1, writeSession.bytesWritten, null, null);
            } catch (Exception e) {
              // The mapped error is stored before reporting, so every later chunk and the final
              // flush see the failure.
              writeSession.failure = StorageTask.mapError(e);
              StorageTask.reportError(task, callback, e);
            }
          }
          return Unit.INSTANCE;
        }
      }
    } catch (Throwable thrown) {
      // IOException and FileExistsException are checked and invokeSuspend cannot declare them, so
      // they are rethrown as they are instead of being wrapped. The outer throw is never reached,
      // because sneakyThrow always throws.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
