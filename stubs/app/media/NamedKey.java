// Stand-in for camera-pipe's named key (tag CXCP): a key compared by its name.
package app.media;

public final class NamedKey {
    public final String name;

    public NamedKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamedKey && name.equals(((NamedKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "NamedKey(" + name + ")";
    }
}
