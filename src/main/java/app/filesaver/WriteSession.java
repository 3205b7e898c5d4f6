/*
 * Records one file write: the entry, the FileTarget it came from, its CoroutineScope, how many bytes have
 * been written and any StorageError. It is a value type whose equality and hash include every
 * field.
 */
package app.filesaver;

import app.export.PendingOutput;

import app.export.FileTarget;

import kotlinx.coroutines.CoroutineScope;

public final class WriteSession {

    public final PendingOutput entry;
    public final FileTarget entryFactory;
    public final CoroutineScope sessionScope;
    /**
     * bytesWritten and failure are mutable and take part in equals and hashCode, so the hash
     * changes as the write progresses.
     */
    public long bytesWritten;
    public StorageError failure;

    public WriteSession(PendingOutput entry, FileTarget entryFactory, CoroutineScope sessionScope) {
        // Throws NullPointerException when entryFactory is null; the other arguments are not
        // checked.
        entryFactory.getClass();
        this.entry = entry;
        this.entryFactory = entryFactory;
        this.sessionScope = sessionScope;
        this.bytesWritten = 0L;
        this.failure = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WriteSession)) {
            return false;
        }
        WriteSession session = (WriteSession) other;
        if (entry.equals(session.entry) && kotlin.jvm.internal.Intrinsics.areEqual(entryFactory, session.entryFactory) && sessionScope.equals(session.sessionScope)
                && bytesWritten == session.bytesWritten
                && kotlin.jvm.internal.Intrinsics.areEqual(failure, session.failure)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Builds the hash over the five fields in declaration order with a multiplier of 31, and a
        // null failure counts as 0.
        int hash = ((((entry.hashCode() * 31) + entryFactory.hashCode()) * 31) + sessionScope.hashCode()) * 31;
        int bytesHash = Long.hashCode(bytesWritten);
        int combined = (hash + bytesHash) * 31;
        StorageError writeFailure = failure;
        return (combined + (writeFailure == null ? 0 : writeFailure.hashCode()));
    }

    public final String toString() {
        return "WriteSession(entry=" + entry + ", entryFactory=" + entryFactory + ", sessionScope=" + sessionScope
                + ", bytesWritten=" + bytesWritten
                + ", failure=" + failure + ")";
    }
}
