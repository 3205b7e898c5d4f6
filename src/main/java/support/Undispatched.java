// Starts a scope body undispatched through kotlinx's startUndispatchedOrReturn; alwaysThrow picks
// it over the variant that lets a timeout of the scope itself pass.
package support;

import coroutines.ScopeCoroutine;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public final class Undispatched {
    private Undispatched() {
    }

    public static Object startUndispatchedOrReturn(ScopeCoroutine coroutine, boolean alwaysThrow, Object receiver,
            Function2 block) {
        return alwaysThrow
                ? UndispatchedKt.startUndispatchedOrReturn(coroutine, receiver, block)
                : UndispatchedKt.startUndispatchedOrReturnIgnoreTimeout(coroutine, receiver, block);
    }
}
