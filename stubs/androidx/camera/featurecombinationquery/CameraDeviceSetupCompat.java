// Stand-in for camera-feature-combination-query's CameraDeviceSetupCompat: only its SupportQueryResult,
// whose supported is 0 (undefined), 1 (supported) or 2 (unsupported).
package androidx.camera.featurecombinationquery;

public interface CameraDeviceSetupCompat {
    final class SupportQueryResult {
        public final int supported;

        /**
         * Only the supported value is kept here, while the library's result also records the
         * query's source and a timestamp.
         */
        public SupportQueryResult(int supported) {
            this.supported = supported;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof SupportQueryResult && ((SupportQueryResult) other).supported == this.supported;
        }

        @Override
        public int hashCode() {
            return this.supported;
        }

        @Override
        public String toString() {
            return "SupportQueryResult(" + this.supported + ")";
        }
    }
}
