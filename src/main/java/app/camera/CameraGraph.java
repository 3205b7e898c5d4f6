/*
 * Builds one fixed set of objects for the camera graph from a CameraModule and a p_2 config kept
 * as-is. Every provider is made the same way: a g_2 is given its own number, the constant 4, the
 * module and this graph, and the result of a6.a_2.a is stored in a final field. Three a0.a_2
 * delegates are created before the rest and filled in later with a0.a_2.u, so the order of the
 * constructor's steps matters.
 */
package app.camera;

import app.platform.g_2;

import o4.p_2;

public final class CameraGraph {

    public final p_2 config;

    public final a6.b_2 provider2;
    public final a6.b_2 provider1;
    public final a6.b_2 provider4;
    public final a0.a_2 delegate3;
    public final a0.a_2 delegate7;
    public final a0.a_2 delegate8;
    public final a6.b_2 provider9;
    public final a6.b_2 provider10;
    public final a6.b_2 provider11;
    public final a6.b_2 provider6;
    public final a6.b_2 provider5;
    public final a6.b_2 provider13;
    public final a6.b_2 provider14;
    public final a6.b_2 provider12;
    public final a6.b_2 provider15;
    public final a6.b_2 provider17;
    public final a6.b_2 provider16;
    public final a6.b_2 provider0;

    public CameraGraph(CameraModule cameraModule, p_2 config) {
        this.config = config;
        // Each g_2 gets a reference to this graph while the constructor is still running, so any
        // field assigned further down is still null at that moment.
        this.provider2 = a6.a_2.a(new g_2(2, 4, cameraModule, this));
        this.provider1 = a6.a_2.a(new g_2(1, 4, cameraModule, this));
        this.provider4 = a6.a_2.a(new g_2(4, 4, cameraModule, this));
        // Delegates are created empty and pointed at their providers further down.
        this.delegate3 = new a0.a_2(8, false);
        this.delegate7 = new a0.a_2(8, false);
        this.delegate8 = new a0.a_2(8, false);
        // All three delegates already exist when provider9 and every later provider are built, and
        // they are filled in the order delegate8, delegate7, delegate3.
        this.provider9 = a6.a_2.a(new g_2(9, 4, cameraModule, this));
        a0.a_2.u(this.delegate8, a6.a_2.a(new g_2(8, 4, cameraModule, this)));
        a0.a_2.u(this.delegate7, a6.a_2.a(new g_2(7, 4, cameraModule, this)));
        this.provider10 = a6.a_2.a(new g_2(10, 4, cameraModule, this));
        this.provider11 = a6.a_2.a(new g_2(11, 4, cameraModule, this));
        this.provider6 = a6.a_2.a(new g_2(6, 4, cameraModule, this));
        this.provider5 = a6.a_2.a(new g_2(5, 4, cameraModule, this));
        a0.a_2.u(this.delegate3, a6.a_2.a(new g_2(3, 4, cameraModule, this)));
        this.provider13 = a6.a_2.a(new g_2(13, 4, cameraModule, this));
        this.provider14 = a6.a_2.a(new g_2(14, 4, cameraModule, this));
        this.provider12 = a6.a_2.a(new g_2(12, 4, cameraModule, this));
        this.provider15 = a6.a_2.a(new g_2(15, 4, cameraModule, this));
        this.provider17 = a6.a_2.a(new g_2(17, 4, cameraModule, this));
        this.provider16 = a6.a_2.a(new g_2(16, 4, cameraModule, this));
        this.provider0 = a6.a_2.a(new g_2(0, 4, cameraModule, this));
    }
}
