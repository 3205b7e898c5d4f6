/*
 * Holds the context module and thread configuration for the camera code and builds a fixed table
 * of providers, each tied to this module and to a number matching its field name. Most come from
 * u.b_2.a(this, n). Numbers 7 and 18 are instead SingleCheck objects holding an i_2 factory, and number
 * 4 is a bare i_2 with no wrapper. getContext reads the Context out of the context module.
 */
package app.camera;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import i1.i_2;

import s6.q_2;

public final class CameraModule {

    public final CameraModule self;
    public final q_2 contextModule;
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
    public final i_2 provider4;
    public final Provider provider3;
    public final Provider provider2;
    public final Provider provider21;
    public final Provider provider22;
    public final Provider provider23;

    public CameraModule(q_2 contextModule, ThreadConfig threadConfig) {
        this.self = this;
        this.contextModule = contextModule;
        this.threadConfig = threadConfig;
        this.provider1 = u.b_2.a(this, 1);
        this.provider0 = u.b_2.a(this, 0);
        this.provider5 = u.b_2.a(this, 5);
        // Providers 7 and 18 are made by SingleCheck instead of through u.b_2.a: the i_2 factory
        // is called once, but without the lock DoubleCheck takes.
        this.provider7 = SingleCheck.provider(new i_2(7, this));
        this.provider8 = u.b_2.a(this, 8);
        this.provider9 = u.b_2.a(this, 9);
        this.provider10 = u.b_2.a(this, 10);
        this.provider6 = u.b_2.a(this, 6);
        this.provider12 = u.b_2.a(this, 12);
        this.provider13 = u.b_2.a(this, 13);
        this.provider11 = u.b_2.a(this, 11);
        this.provider17 = u.b_2.a(this, 17);
        this.provider16 = u.b_2.a(this, 16);
        this.provider18 = SingleCheck.provider(new i_2(18, this));
        this.provider19 = u.b_2.a(this, 19);
        this.provider15 = u.b_2.a(this, 15);
        this.provider20 = u.b_2.a(this, 20);
        this.provider14 = u.b_2.a(this, 14);
        // Unlike the others, provider4 is typed as i_2 and stored without any wrapper.
        this.provider4 = new i_2(4, this);
        this.provider3 = u.b_2.a(this, 3);
        this.provider2 = u.b_2.a(this, 2);
        this.provider21 = u.b_2.a(this, 21);
        this.provider22 = u.b_2.a(this, 22);
        this.provider23 = u.b_2.a(this, 23);
    }

    public final Context getContext() {
        return Preconditions.checkNotNullFromProvides(this.contextModule.R.a);
    }
}
