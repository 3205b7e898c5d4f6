// Stand-in for Google datatransport's Encoding (com.google.android.datatransport): a named wire format; two
// encodings are equal when their names are.
package w3;

public final class b_2 {

    public final String name;

    public b_2(String name) {
        name.getClass();
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && name.equals(((b_2) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
