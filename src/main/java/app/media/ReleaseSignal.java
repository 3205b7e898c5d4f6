// Completed once a release has run (SuspendWorker 9); waiters await the kotlinx job it holds.
package app.media;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

public final class ReleaseSignal {
    public final CompletableJob job = JobKt.Job((kotlinx.coroutines.Job) null);

    public final boolean complete(Throwable cause) {
        return cause == null ? this.job.complete() : this.job.completeExceptionally(cause);
    }
}
