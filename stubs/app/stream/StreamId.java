// Stand-in for camera2-pipe's StreamId: a stream's number, value-equal.
package app.stream;

public final class StreamId {
    public final int value;

    public StreamId(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StreamId && ((StreamId) other).value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "Stream-" + this.value;
    }
}
