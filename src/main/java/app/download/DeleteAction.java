/*
 * Two-argument callback that builds a FileExportCoroutine from the FileSaver's storage backend,
 * the captured file name, and the target and policy it is given. It passes that through h0_2.c and
 * returns what h0_2.h produces. It uses a FileExportCoroutine constructor that takes a name rather
 * than bytes. Both mode branches are identical.
 */
package app.download;

import camera.flow.h0_2;

import app.export.FileExportCoroutine;
import app.export.FileTarget;
import app.export.StorageBackend;

import com.iamv4g.file_saver_ffi.FileSaver;

import conflict.ConflictPolicy;

import kotlin.jvm.functions.Function2;

import x7.k0_2;

public final class DeleteAction implements Function2 {
  public final int mode;
  public final FileSaver saver;
  public final String fileName;

  public DeleteAction(FileSaver saver, String fileName, int mode) {
    this.mode = mode;
    this.saver = saver;
    this.fileName = fileName;
  }

  @Override
  public final Object invoke(Object target, Object policy) {
    int mode = this.mode;
    FileSaver saver = this.saver;
    switch (mode) {
      case 0: {
        FileTarget target1 = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        FileSaver.Companion companion = FileSaver.Companion;
        StorageBackend backend = saver.b();
        a8.c_2 flow = h0_2.c(new FileExportCoroutine(null, backend, this.fileName, target1, conflictPolicy));
        e8.f_2 dispatcher = k0_2.a;
        return h0_2.h(flow, e8.e.e);
      }
      default: {
        FileTarget target2 = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        FileSaver.Companion companion = FileSaver.Companion;
        StorageBackend backend = saver.b();
        a8.c_2 flow = h0_2.c(new FileExportCoroutine(null, backend, this.fileName, target2, conflictPolicy));
        e8.f_2 dispatcher = k0_2.a;
        return h0_2.h(flow, e8.e.e);
      }
    }
  }
}
