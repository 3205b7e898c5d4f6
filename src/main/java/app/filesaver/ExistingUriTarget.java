/*
 * A UriDestination pointing at an existing Uri; two targets are equal when their Uris are equal,
 * and the hash and text come from that Uri.
 */
package app.filesaver;

import android.net.Uri;

public final class ExistingUriTarget extends UriDestination {

    public final Uri uri;

    public ExistingUriTarget(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ExistingUriTarget) && this.uri.equals(((ExistingUriTarget) other).uri);
    }

    @Override
    public final int hashCode() {
        return this.uri.hashCode();
    }

    public final String toString() {
        return "Existing(uri=" + this.uri + ")";
    }
}
