/*
 * Wraps a stream, counts the bytes it delivers, and turns a short body or a failed read into
 * DownloadException. When the inner stream reports end of data, checkComplete compares the count
 * with the expected length. Both read methods convert timeouts and other I/O errors into
 * DownloadException messages that carry the count so far.
 */
package app.filesaver;

import app.errors.DownloadException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

public final class ContentLengthInputStream extends FilterInputStream {

    public final long contentLength;
    public long bytesRead;

    public ContentLengthInputStream(InputStream inputStream, long contentLength) {
        super(inputStream);
        this.contentLength = contentLength;
    }

    // A negative content length means the size is unknown and is not checked.
    public final void checkComplete() throws DownloadException {
        long expected = this.contentLength;
        if (expected >= 0) {
            long read = this.bytesRead;
            if (read < expected) {
                // Example: expected 1000 and the stream ends after 600 bytes gives Connection
                // closed after 600 of 1000 bytes; reading more than expected is not an error here.
                throw new DownloadException("Connection closed after " + read + " of " + expected + " bytes");
            }
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        try {
            b.getClass();
            try {
                int count = super.read(b, off, len);
                if (count > 0) {
                    // A read of 0 bytes is not counted and does not trigger the completeness
                    // check.
                    this.bytesRead += count;
                } else if (count < 0) {
                    checkComplete();
                }
                return count;
            } catch (DownloadException e) {
                throw e;
            } catch (SocketTimeoutException e) {
                throw new DownloadException(
                        "Timed out after " + this.bytesRead + " bytes waiting for more data");
            } catch (IOException e) {
                throw new DownloadException(
                        "Connection failed after " + this.bytesRead + " bytes: " + e.getMessage());
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught unchanged, so the override needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int read() {
        try {
            try {
                int value = super.read();
                if (value >= 0) {
                    // Counts one byte for every value of 0 or more; -1 means end of data.
                    this.bytesRead++;
                } else {
                    checkComplete();
                }
                return value;
            } catch (DownloadException e) {
                throw e;
            } catch (SocketTimeoutException e) {
                throw new DownloadException(
                        "Timed out after " + this.bytesRead + " bytes waiting for more data");
            } catch (IOException e) {
                throw new DownloadException(
                        "Connection failed after " + this.bytesRead + " bytes: " + e.getMessage());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Passes checked exceptions on from methods that do not declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
