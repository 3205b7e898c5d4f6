// Stand-in for CameraX's ImageAnalysis (androidx.camera.core), the camera being the host: the bound camera
// hands each frame to deliver, which runs the analyzer on its executor; the analyzer must close the frame.
// Without an analyzer the frame is closed at once.
package androidx.camera.core;

import java.util.concurrent.Executor;

import androidx.camera.core.ImageProxy;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final int backpressureStrategy;
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(int backpressureStrategy) {
        this.backpressureStrategy = backpressureStrategy;
    }

    public int getBackpressureStrategy() {
        return backpressureStrategy;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    // The camera host's entry: one frame from the bound camera.
    public void deliver(ImageProxy frame) {
        Executor currentExecutor;
        Analyzer currentAnalyzer;
        synchronized (this) {
            currentExecutor = executor;
            currentAnalyzer = analyzer;
        }
        if (currentAnalyzer == null) {
            frame.close();
            return;
        }
        currentExecutor.execute(() -> currentAnalyzer.analyze(frame));
    }

    public static final class Builder {
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(backpressureStrategy);
        }
    }
}
