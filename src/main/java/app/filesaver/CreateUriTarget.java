/*
 * A UriDestination naming something to create by display name, optionally replacing an existing
 * Uri; equality compares both.
 */
package app.filesaver;

import android.net.Uri;

public final class CreateUriTarget extends UriDestination {

    public final String displayName;
    public final Uri replaces;

    public CreateUriTarget(Uri replaces, String displayName) {
        super();
        // displayName must not be null or NullPointerException is thrown; the Uri may be null, and
        // it is the first parameter.
        displayName.getClass();
        this.displayName = displayName;
        this.replaces = replaces;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CreateUriTarget)) {
            return false;
        }
        CreateUriTarget create = (CreateUriTarget) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.displayName, create.displayName)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.replaces, create.replaces);
    }

    @Override
    public final int hashCode() {
        int hashCode = this.displayName.hashCode() * 31;
        Uri uri = this.replaces;
        // A null replaces Uri adds 0 to the hash.
        return hashCode + (uri == null ? 0 : uri.hashCode());
    }

    public final String toString() {
        return "Create(displayName=" + this.displayName + ", replaces=" + this.replaces + ")";
    }
}
