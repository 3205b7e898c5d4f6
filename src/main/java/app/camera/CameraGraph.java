/*
 * Builds one fixed set of objects for the camera graph from a CameraModule and a Config kept
 * as-is. Every provider is made the same way: a GraphSwitchingProvider is given its own number, the
 * constant 4, the module and this graph, and the result of DoubleCheck.provider is stored in a final
 * field. Three DelegateFactory delegates are created before the rest and filled in later with
 * setDelegate, so the order of the constructor's steps matters.
 */
package app.camera;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import androidx.camera.camera2.pipe.CameraGraph.Config;

public final class CameraGraph {

    public final Config config;

    public final Provider provider2;
    public final Provider provider1;
    public final Provider provider4;
    public final DelegateFactory delegate3;
    public final DelegateFactory delegate7;
    public final DelegateFactory delegate8;
    public final Provider provider9;
    public final Provider provider10;
    public final Provider provider11;
    public final Provider provider6;
    public final Provider provider5;
    public final Provider provider13;
    public final Provider provider14;
    public final Provider provider12;
    public final Provider provider15;
    public final Provider provider17;
    public final Provider provider16;
    public final Provider provider0;

    public CameraGraph(CameraModule cameraModule, Config config) {
        this.config = config;
        // Each GraphSwitchingProvider gets a reference to this graph while the constructor is still
        // running, so any field assigned further down is still null at that moment.
        this.provider2 = DoubleCheck.provider(new GraphSwitchingProvider(2, 4, cameraModule, this));
        this.provider1 = DoubleCheck.provider(new GraphSwitchingProvider(1, 4, cameraModule, this));
        this.provider4 = DoubleCheck.provider(new GraphSwitchingProvider(4, 4, cameraModule, this));
        // Delegates are created empty and pointed at their providers further down.
        this.delegate3 = new DelegateFactory();
        this.delegate7 = new DelegateFactory();
        this.delegate8 = new DelegateFactory();
        // All three delegates already exist when provider9 and every later provider are built, and
        // they are filled in the order delegate8, delegate7, delegate3.
        this.provider9 = DoubleCheck.provider(new GraphSwitchingProvider(9, 4, cameraModule, this));
        DelegateFactory.setDelegate(this.delegate8, DoubleCheck.provider(new GraphSwitchingProvider(8, 4, cameraModule, this)));
        DelegateFactory.setDelegate(this.delegate7, DoubleCheck.provider(new GraphSwitchingProvider(7, 4, cameraModule, this)));
        this.provider10 = DoubleCheck.provider(new GraphSwitchingProvider(10, 4, cameraModule, this));
        this.provider11 = DoubleCheck.provider(new GraphSwitchingProvider(11, 4, cameraModule, this));
        this.provider6 = DoubleCheck.provider(new GraphSwitchingProvider(6, 4, cameraModule, this));
        this.provider5 = DoubleCheck.provider(new GraphSwitchingProvider(5, 4, cameraModule, this));
        DelegateFactory.setDelegate(this.delegate3, DoubleCheck.provider(new GraphSwitchingProvider(3, 4, cameraModule, this)));
        this.provider13 = DoubleCheck.provider(new GraphSwitchingProvider(13, 4, cameraModule, this));
        this.provider14 = DoubleCheck.provider(new GraphSwitchingProvider(14, 4, cameraModule, this));
        this.provider12 = DoubleCheck.provider(new GraphSwitchingProvider(12, 4, cameraModule, this));
        this.provider15 = DoubleCheck.provider(new GraphSwitchingProvider(15, 4, cameraModule, this));
        this.provider17 = DoubleCheck.provider(new GraphSwitchingProvider(17, 4, cameraModule, this));
        this.provider16 = DoubleCheck.provider(new GraphSwitchingProvider(16, 4, cameraModule, this));
        this.provider0 = DoubleCheck.provider(new GraphSwitchingProvider(0, 4, cameraModule, this));
    }
}
