/*
 * Kotlin's FunctionReferenceImpl under the name the function-reference classes extend: the
 * constructors hand on to it, and d keeps the bound receiver for the subclasses' bodies.
 */
package p7;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class f_2 extends FunctionReferenceImpl {
    /**
     * The bound receiver, or CallableReference.NO_RECEIVER for an unbound reference.
     */
    protected final Object d;

    public f_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        super(arity, receiver, owner, name, signature, flags);
        this.d = receiver;
    }

    public f_2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        this.d = NO_RECEIVER;
    }
}
