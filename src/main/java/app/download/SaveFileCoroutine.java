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
  public SaveFileCoroutine(PendingOutput output, Context context, String str, String str2, Continuation continuation) {
    super(2, continuation);
    this.mode = 2;
    this.source = output;
    this.sink = context;
    this.name = str;
    this.secondName = str2;
  }

  public SaveFileCoroutine(Object obj, String str, String str2, Object obj2, Continuation continuation, int i) {
    super(2, continuation);
    this.mode = i;
    this.source = obj;
    this.name = str;
    this.secondName = str2;
    this.sink = obj2;
  }

  /**
   * The byte array goes in name, which is why that field is typed Serializable rather than String.
   */
  public SaveFileCoroutine(WriteSession writeSession, byte[] bArr, ProgressCallback progressCallback, StorageTask storageTask, Continuation continuation) {
    super(2, continuation);
    this.mode = 3;
    this.source = writeSession;
    this.name = bArr;
    this.sink = progressCallback;
    this.secondName = storageTask;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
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
  public final Object invoke(Object obj, Object obj2) {
    int i = this.mode;
    CoroutineScope scope = (CoroutineScope) obj;
    Continuation continuation = (Continuation) obj2;
    switch (i) {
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
        SaveFileCoroutine saveFileCoroutine2 = (SaveFileCoroutine) create(scope, continuation);
        Unit unit2 = Unit.INSTANCE;
        saveFileCoroutine2.invokeSuspend(unit2);
        return unit2;
      }
    }
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      switch (this.mode) {
        case 0: {
          ProgressCallback progressCallback = (ProgressCallback) this.sink;
          ResultKt.throwOnFailure(obj);
          try {
            FileOpener.openFile(FileSaver.access$getContext((FileSaver) this.source), (String) this.name, (String) this.secondName);
            // Event 3 with progress 1.0 marks a successful open. FileException is caught first so
            // its own code survives; any other exception becomes PLATFORM_ERROR.
            progressCallback.onEvent(3, 1.0d, null, null);
          } catch (FileException e) {
            progressCallback.onEvent(2, 0.0d, e.code, e.getMessage());
          } catch (Exception e2) {
            progressCallback.onEvent(2, 0.0d, "PLATFORM_ERROR", e2.getMessage());
          }
          return Unit.INSTANCE;
        }
        case 1: {
          ResultKt.throwOnFailure(obj);
          File file = (File) this.source;
          String str = (String) this.name;
          String str2 = (String) this.secondName;
          // The extension is used without a leading dot and without surrounding blanks.
          String extension = kotlin.text.StringsKt.trim((CharSequence) (kotlin.text.StringsKt.startsWith(str2, ".", false) ? str2.substring(1) : str2)).toString();
          // An extension that ends up empty, for example ".", leaves the bare name as the file
          // name.
          File file2 = new File(file, extension.length() > 0 ? str + "." + extension : str);
          FileDestination outputTarget;
          // A free name gives a plain CreateFileTarget; the policy is consulted only when the file
          // already exists.
          if (!file2.exists()) {
            outputTarget = new CreateFileTarget(file2);
          } else {
            ConflictPolicy policy = (ConflictPolicy) this.sink;
            switch (policy) {
              case AUTO_RENAME: {
                // The unique name is built from the raw base name and the trimmed extension, not
                // from the joined name.
                String uniqueName = StorageHelper.findFirstValid(str, extension, name -> new File(file, name).exists());
                outputTarget = new CreateFileTarget(new File(file, uniqueName));
                break;
              }
              case OVERWRITE: {
                // Writes to a hidden temporary file that later replaces the existing one.
                String tempName = "." + file2.getName() + "." + UUID.randomUUID() + ".tmp";
                outputTarget = new CreateFileTarget(new File(file, tempName), file2);
                break;
              }
              case SKIP:
                // SKIP returns a target on the existing file rather than null, so callers still
                // receive a FileDestination.
                outputTarget = new ExistingFileTarget(file2);
                break;
              case FAIL:
                // FAIL aborts with the conflicting name, which reaches the caller unchanged
                // through the rethrow at the end.
                throw new FileExistsException(file2.getName());
              default:
                throw new NoWhenBranchMatchedException();
            }
          }
          return outputTarget;
        }
        case 2: {
          Context context = (Context) this.sink;
          ResultKt.throwOnFailure(obj);
          PendingOutput output = (PendingOutput) this.source;
          Uri uri2 = output.uri;
          Uri uri3 = output.replacedUri;
          Uri uri4 = output.uri;
          // File-scheme outputs are published by renaming on disk; every other scheme goes through
          // the ContentResolver below.
          if (kotlin.jvm.internal.Intrinsics.areEqual(uri2.getScheme(), "file")) {
            if (uri3 != null) {
              String path = uri4.getPath();
              if (path == null) {
                throw new IllegalStateException("Required value was null.");
              }
              File file3 = new File(path);
              String path2 = uri3.getPath();
              if (path2 == null) {
                throw new IllegalStateException("Required value was null.");
              }
              File file4 = new File(path2);
              // The new file is renamed onto the replaced path, so the Uri returned is the
              // replaced one. When the rename returns false, IOException is thrown before any
              // scan.
              if (!file3.renameTo(file4)) {
                throw new IOException("Failed to replace " + file4.getName());
              }
            } else {
              uri3 = uri4;
            }
            String path3 = uri3.getPath();
            if (path3 != null) {
              // The scan gets the final path and this.name as its MIME type, with no completion
              // listener.
              MediaScannerConnection.scanFile(context, new String[]{path3}, new String[]{(String) this.name}, null);
            }
            return uri3;
          }
          ContentResolver contentResolver = context.getContentResolver();
          ContentValues contentValues = new ContentValues();
          contentValues.put("is_pending", new Integer(0));
          // Exactly one updated row counts as published; zero or several rows throw IOException
          // naming the Uri.
          if (contentResolver.update(uri4, contentValues, null, null) != 1) {
            throw new IOException("Failed to publish " + uri4 + ": MediaStore did not clear IS_PENDING");
          }
          // Without a replaced entry, the newly published Uri is returned as is.
          if (uri3 == null) {
            return uri4;
          }
          // Removes the replaced entry, then gives the new one its display name.
          try {
            // The display name is set only when the delete removed at least one row. A
            // SecurityException from the delete, or any failure of the update, is swallowed, so
            // publishing still returns uri4.
            if (contentResolver.delete(uri3, null, null) > 0) {
              try {
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("_display_name", (String) this.secondName);
                contentResolver.update(uri4, contentValues2, null, null);
              } catch (Exception e3) {
              }
            }
          } catch (SecurityException e4) {
          }
          return uri4;
        }
        default: {
          ProgressCallback progressCallback2 = (ProgressCallback) this.sink;
          StorageTask storageTask = (StorageTask) this.secondName;
          byte[] bArr = (byte[]) this.name;
          ResultKt.throwOnFailure(obj);
          WriteSession writeSession = (WriteSession) this.source;
          StorageError failure = writeSession.failure;
          // After an earlier failure the chunk is not written, and the stored error is reported
          // again as event 2.
          if (failure != null) {
            progressCallback2.onEvent(2, 0.0d, failure.code, failure.message);
          } else {
            try {
              writeSession.entry.output.write(bArr);
              // bytesWritten is a running total across chunks: writing 100 and then 50 bytes
              // reports 100.0 and then 150.0.
              writeSession.bytesWritten += (long) bArr.length;
              progressCallback2.onEvent(1, writeSession.bytesWritten, null, null);
            } catch (Exception e5) {
              // The mapped error is stored before reporting, so every later chunk and the final
              // flush see the failure.
              writeSession.failure = StorageTask.mapError(e5);
              StorageTask.reportError(storageTask, progressCallback2, e5);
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
