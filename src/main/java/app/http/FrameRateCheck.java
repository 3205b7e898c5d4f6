// Owner of the frame-rate question SuspendWorker 2 answers: whether the use cases' merged
// frame-rate range reaches above 30 fps.
package app.http;

public final class FrameRateCheck {
}
