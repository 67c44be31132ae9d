package com.bumptech.glide.load.engine.prefill;

/**
 * A camera opened by the QR scanner: its index (a), facing (b), sensor orientation in degrees
 * (c) and the android.hardware.Camera itself (d), which the owner releases.
 */
public final class c_2 {

    public final int a;
    public final int b;
    public final int c;
    public final Object d;

    public c_2(int index, int facing, int orientation, Object camera) {
        this.a = index;
        this.b = facing;
        this.c = orientation;
        this.d = camera;
    }
}
