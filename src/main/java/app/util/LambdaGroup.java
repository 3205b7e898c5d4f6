/*
 * The clock lambda ProgressThrottle is built with (kind 9): each call returns the milliseconds
 * since boot, which keep counting while the device sleeps and never jump back.
 */
package app.util;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

public final class LambdaGroup implements Function0<Long> {

    public final int kind;

    public LambdaGroup(int kind) {
        this.kind = kind;
    }

    @Override
    public final Long invoke() {
        return SystemClock.elapsedRealtime();
    }
}
