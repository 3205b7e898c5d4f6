/*
 * Float comparisons of the zoom math: a value counts as zero when it lies within two ulps of zero,
 * which is how a difference of two equal ratios comes out after float rounding.
 */
package platform;

public final class FloatChecks {
    private FloatChecks() {
    }

    public static boolean isZero(float value) {
        float magnitude = Math.abs(value);
        return magnitude < 2.0f * Math.ulp(magnitude);
    }
}
