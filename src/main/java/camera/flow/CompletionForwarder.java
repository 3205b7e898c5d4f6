/*
 * One-argument lambdas merged into one class, the body picked by id. 9 and 10 are completion
 * handlers: when the deferred they are registered on completes, its outcome (normal completion or
 * the failure cause) is passed on to another deferred, the captured one (9) or the captured leaf
 * item's (10). 12 tells whether a file of the given name exists in the captured directory.
 */
package camera.flow;

import app.media.LeafItem;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;

public final class CompletionForwarder implements Function1 {
    public final int id;
    public final Object captured;

    public CompletionForwarder(int id, Object captured) {
        this.id = id;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.id) {
            case 9:
                propagate((CompletableDeferred) this.captured, (Throwable) argument);
                return Unit.INSTANCE;
            case 10:
                propagate(((LeafItem) this.captured).deferred, (Throwable) argument);
                return Unit.INSTANCE;
            default:
                return Boolean.valueOf(new File((File) this.captured, (String) argument).exists());
        }
    }

    // A null cause is a normal completion; any other cause, cancellation included, fails the target.
    private static void propagate(CompletableDeferred target, Throwable cause) {
        if (cause == null) {
            target.complete(Unit.INSTANCE);
        } else {
            target.completeExceptionally(cause);
        }
    }
}
