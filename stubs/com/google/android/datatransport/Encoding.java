// Stand-in for Google datatransport's Encoding (com.google.android.datatransport): a named wire format; two
// encodings are equal when their names are.
package com.google.android.datatransport;

public final class Encoding {

    public final String name;

    public Encoding(String name) {
        name.getClass();
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Encoding && name.equals(((Encoding) other).name);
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
