/*
 * Holds the context module and thread configuration for the camera code and builds a fixed table
 * of providers, each tied to this module and to a number matching its field name. Most come from
 * u.b_2.a(this, n). Numbers 7 and 18 are instead a6.d_2 objects holding an i_2 factory, and number
 * 4 is a bare i_2 with no wrapper. getContext reads the Context out of the context module.
 */
package app.camera;

import app.platform.k0_2;

import android.content.Context;

import i1.i_2;

import s6.q_2;

import t.v_2;

public final class CameraModule {

    public final CameraModule self;
    public final q_2 contextModule;
    public final ThreadConfig threadConfig;

    public final a6.b_2 provider1;
    public final a6.b_2 provider0;
    public final a6.b_2 provider5;
    public final a6.b_2 provider7;
    public final a6.b_2 provider8;
    public final a6.b_2 provider9;
    public final a6.b_2 provider10;
    public final a6.b_2 provider6;
    public final a6.b_2 provider12;
    public final a6.b_2 provider13;
    public final a6.b_2 provider11;
    public final a6.b_2 provider17;
    public final a6.b_2 provider16;
    public final a6.b_2 provider18;
    public final a6.b_2 provider19;
    public final a6.b_2 provider15;
    public final a6.b_2 provider20;
    public final a6.b_2 provider14;
    public final i_2 provider4;
    public final a6.b_2 provider3;
    public final a6.b_2 provider2;
    public final a6.b_2 provider21;
    public final a6.b_2 provider22;
    public final a6.b_2 provider23;

    public CameraModule(q_2 contextModule, ThreadConfig threadConfig) {
        this.self = this;
        this.contextModule = contextModule;
        this.threadConfig = threadConfig;
        this.provider1 = u.b_2.a(this, 1);
        this.provider0 = u.b_2.a(this, 0);
        this.provider5 = u.b_2.a(this, 5);
        // Providers 7 and 18 are put together by hand instead of through u.b_2.a: the i_2 factory
        // goes in Q, and R starts as the shared a6.d_2.S value.
        i_2 factory7 = new i_2(7, this);
        a6.d_2 cached7 = new a6.d_2();
        cached7.R = a6.d_2.S;
        cached7.Q = factory7;
        this.provider7 = cached7;
        this.provider8 = u.b_2.a(this, 8);
        this.provider9 = u.b_2.a(this, 9);
        this.provider10 = u.b_2.a(this, 10);
        this.provider6 = u.b_2.a(this, 6);
        this.provider12 = u.b_2.a(this, 12);
        this.provider13 = u.b_2.a(this, 13);
        this.provider11 = u.b_2.a(this, 11);
        this.provider17 = u.b_2.a(this, 17);
        this.provider16 = u.b_2.a(this, 16);
        i_2 factory18 = new i_2(18, this);
        a6.d_2 cached18 = new a6.d_2();
        cached18.R = a6.d_2.S;
        cached18.Q = factory18;
        this.provider18 = cached18;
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
        // Throws ClassCastException if contextModule.R is not a v_2; the Context is its field a,
        // which is passed to k0_2.a before being returned.
        Context context = ((v_2) this.contextModule.R).a;
        k0_2.a(context);
        return context;
    }
}
