/*
 * Holds the context module and thread configuration for the camera code and builds a fixed table
 * of providers, each tied to this module and to a number matching its field name. Most come from
 * ModuleSwitchingProvider.scoped(this, n). Numbers 7 and 18 are instead SingleCheck objects holding a
 * ModuleSwitchingProvider, and number 4 is a bare ModuleSwitchingProvider with no wrapper. getContext
 * reads the Context out of the context module.
 */
package app.camera;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import androidx.camera.camera2.pipe.config.CameraPipeConfigModule;

public final class CameraModule {

    public final CameraModule self;
    public final CameraPipeConfigModule contextModule;
    public final ThreadConfig threadConfig;

    public final Provider provider1;
    public final Provider provider0;
    public final Provider provider5;
    public final Provider provider7;
    public final Provider provider8;
    public final Provider provider9;
    public final Provider provider10;
    public final Provider provider6;
    public final Provider provider12;
    public final Provider provider13;
    public final Provider provider11;
    public final Provider provider17;
    public final Provider provider16;
    public final Provider provider18;
    public final Provider provider19;
    public final Provider provider15;
    public final Provider provider20;
    public final Provider provider14;
    public final ModuleSwitchingProvider provider4;
    public final Provider provider3;
    public final Provider provider2;
    public final Provider provider21;
    public final Provider provider22;
    public final Provider provider23;

    public CameraModule(CameraPipeConfigModule contextModule, ThreadConfig threadConfig) {
        this.self = this;
        this.contextModule = contextModule;
        this.threadConfig = threadConfig;
        this.provider1 = ModuleSwitchingProvider.scoped(this, 1);
        this.provider0 = ModuleSwitchingProvider.scoped(this, 0);
        this.provider5 = ModuleSwitchingProvider.scoped(this, 5);
        // Providers 7 and 18 are made by SingleCheck instead of through scoped: the factory is called
        // once, but without the lock DoubleCheck takes.
        this.provider7 = SingleCheck.provider(new ModuleSwitchingProvider(7, this));
        this.provider8 = ModuleSwitchingProvider.scoped(this, 8);
        this.provider9 = ModuleSwitchingProvider.scoped(this, 9);
        this.provider10 = ModuleSwitchingProvider.scoped(this, 10);
        this.provider6 = ModuleSwitchingProvider.scoped(this, 6);
        this.provider12 = ModuleSwitchingProvider.scoped(this, 12);
        this.provider13 = ModuleSwitchingProvider.scoped(this, 13);
        this.provider11 = ModuleSwitchingProvider.scoped(this, 11);
        this.provider17 = ModuleSwitchingProvider.scoped(this, 17);
        this.provider16 = ModuleSwitchingProvider.scoped(this, 16);
        this.provider18 = SingleCheck.provider(new ModuleSwitchingProvider(18, this));
        this.provider19 = ModuleSwitchingProvider.scoped(this, 19);
        this.provider15 = ModuleSwitchingProvider.scoped(this, 15);
        this.provider20 = ModuleSwitchingProvider.scoped(this, 20);
        this.provider14 = ModuleSwitchingProvider.scoped(this, 14);
        // Unlike the others, provider4 is typed as ModuleSwitchingProvider and stored without any
        // wrapper.
        this.provider4 = new ModuleSwitchingProvider(4, this);
        this.provider3 = ModuleSwitchingProvider.scoped(this, 3);
        this.provider2 = ModuleSwitchingProvider.scoped(this, 2);
        this.provider21 = ModuleSwitchingProvider.scoped(this, 21);
        this.provider22 = ModuleSwitchingProvider.scoped(this, 22);
        this.provider23 = ModuleSwitchingProvider.scoped(this, 23);
    }

    public final Context getContext() {
        return Preconditions.checkNotNullFromProvides(this.contextModule.config.appContext);
    }
}
