/*
 * One shared Function0 whose invoke() always returns Unit.
 */
package app.filesaver;

public final class UnitSupplier implements kotlin.jvm.functions.Function0 {

    public static final UnitSupplier INSTANCE = new UnitSupplier();

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
