// Stand-in for the constant StorageTask's kind 10 keeps (an unidentified library): one shared key object.
package z;

public final class d_2 {

    public static final Object a = new Object();

    private d_2() {
    }
}
