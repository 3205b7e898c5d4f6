/*
 * Keeps the suspended state of FileSaver's copy routine. Paths, callback, streams and step survive
 * a suspension in these fields, and invokeSuspend resumes the routine by calling _access$copy with
 * this object.
 */
package app.download;

import com.iamv4g.file_saver_ffi.FileSaver;
import com.iamv4g.file_saver_ffi.models.ProgressCallback;

import java.io.Closeable;
import java.io.FileOutputStream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CopyContinuation extends ContinuationImpl {
  public String sourcePath;
  public String targetPath;
  public ProgressCallback callback;
  public FileOutputStream output;
  public Closeable closeable;
  public int step;
  public Object result;
  public int label;
  public final FileSaver saver;

  public CopyContinuation(FileSaver fileSaver, Continuation continuation) {
    super(continuation);
    this.saver = fileSaver;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Following the Kotlin suspend convention, the top bit of label flags a resumption. The other
    // arguments are null because their values live in these fields.
    this.label |= Integer.MIN_VALUE;
    return FileSaver._access$copy(this.saver, null, null, null, this);
  }
}
