/*
 * Decides when a download's progress is worth reporting, based on the bytes reported so far and a
 * clock value, and remembers the bytes and time of the last report.
 */
package app.filesaver;

import app.util.LambdaGroup;

public final class ProgressThrottle {

    public final Long totalBytes;
    public final kotlin.jvm.functions.Function0 clock;
    public Long lastEmitTime;
    public long lastBytes;

    public ProgressThrottle(Long totalBytes) {
        LambdaGroup clock = new LambdaGroup(9);
        this.totalBytes = totalBytes;
        this.clock = clock;
    }

    // Emits on completion, on the first report, after 1% more progress or after 100 clock units.
    public final boolean shouldEmit(long bytesReported, boolean isFinal) {
        // Runs before the isFinal check, so a report with no new bytes never emits, not even the
        // final one; since lastBytes starts at 0, a report of 0 never emits.
        if (bytesReported <= this.lastBytes) {
            return false;
        }
        long now = ((Number) this.clock.invoke()).longValue();
        Long lastTime = this.lastEmitTime;
        boolean emit;
        if (isFinal) {
            emit = true;
        } else {
            Long total = this.totalBytes;
            emit = (total != null && bytesReported == total.longValue())
                    || lastTime == null
                    || (total != null && (bytesReported - this.lastBytes) * 100 >= total.longValue())
                    || now - lastTime.longValue() >= 100;
        }
        if (emit) {
            this.lastBytes = bytesReported;
            this.lastEmitTime = Long.valueOf(now);
        }
        return emit;
    }
}
