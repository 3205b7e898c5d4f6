/*
 * Keeps the suspended state of FileSaver's storage-permission check. On resumption invokeSuspend
 * stores the result, sets the top bit of label, and calls
 * ensureStoragePermission$file_saver_ffi_release again with this object.
 */
package app.download;

import com.iamv4g.file_saver_ffi.FileSaver;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PermissionContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final FileSaver saver;

  public PermissionContinuation(FileSaver fileSaver, Continuation continuation) {
    super(continuation);
    this.saver = fileSaver;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.saver.ensureStoragePermission$file_saver_ffi_release(this);
  }
}
