/*
 * Holds a selection string and its arguments as one value for a content query, with value equality
 * over both parts. hashCode combines them as the selection's hash times 31 plus the arguments'
 * content hash. toString prints the arguments element by element.
 */
package app.contacts;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class QuerySelection {
    public final String selection;
    public final String[] selectionArgs;

    public QuerySelection(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof QuerySelection)) {
            return false;
        }
        String otherSelection = ((QuerySelection)other).selection;
        if(!Intrinsics.areEqual(this.selection, otherSelection)) {
            return false;
        }
        return Intrinsics.areEqual(this.selectionArgs, ((QuerySelection)other).selectionArgs);
    }

    @Override
    public final int hashCode() {
        String text = this.selection;
        int hash = (text == null ? 0 : text.hashCode());
        String[] args = this.selectionArgs;
        // A null part counts as 0; e.g. a null selection with null arguments hashes to 0.
        return hash * 0x1F + (args == null ? 0 : Arrays.hashCode(args));
    }

    @Override
    public final String toString() {
        String args = Arrays.toString(this.selectionArgs);
        return "QuerySelection(selection=" + this.selection + ", selectionArgs=" + args + ")";
    }
}
