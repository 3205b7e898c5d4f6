// Stand-in for the constant StorageTask's kind 10 keeps (an unidentified library): one shared key object.
package app.platform;

public final class SharedKey {

    public static final Object KEY = new Object();

    private SharedKey() {
    }
}
