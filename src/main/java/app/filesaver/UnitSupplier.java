/*
 * One shared o7.a_2 whose b() always returns b7.m_2.a.
 */
package app.filesaver;

public final class UnitSupplier implements o7.a_2 {

    public static final UnitSupplier INSTANCE = new UnitSupplier();

    @Override
    public final Object b() {
        return b7.m_2.a;
    }
}
