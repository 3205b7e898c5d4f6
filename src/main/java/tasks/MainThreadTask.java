/*
 * Answers a file-picker save on the main thread: kind 7 with the saved document (its path for a
 * file URI, else the URI string), kind 8 with the IOException that stopped the write.
 */
package tasks;

import android.net.Uri;

import filepicker.FilePickerDelegate;

import java.io.IOException;

public final class MainThreadTask implements Runnable {
    public final int kind;
    public final FilePickerDelegate delegate;
    public final Object value;

    public MainThreadTask(int kind, FilePickerDelegate delegate, Object value) {
        this.kind = kind;
        this.delegate = delegate;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                Uri uri = (Uri) value;
                delegate.finishWithSuccess("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
                return;
            }
            default:
                delegate.finishWithError("save_failed", ((IOException) value).getMessage());
        }
    }
}
