// Stand-in for CameraDeviceSetupCompat.SupportQueryResult: 0 undefined, 1 supported, 2 unsupported (Q).
package i6;

public final class c0_2 {
    public final int Q;

    public c0_2(int supported) {
        this.Q = supported;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c0_2 && ((c0_2) other).Q == this.Q;
    }

    @Override
    public int hashCode() {
        return this.Q;
    }

    @Override
    public String toString() {
        return "SupportQueryResult(" + this.Q + ")";
    }
}
