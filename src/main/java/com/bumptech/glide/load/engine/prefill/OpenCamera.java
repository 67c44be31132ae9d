package com.bumptech.glide.load.engine.prefill;

import android.hardware.Camera;

/**
 * A camera opened by the QR scanner: its index, facing, sensor orientation in degrees and
 * the android.hardware.Camera itself, which the owner releases.
 */
public final class OpenCamera {

    public final int index;
    public final int facing;
    public final int orientation;
    public final Camera camera;

    public OpenCamera(int index, int facing, int orientation, Camera camera) {
        this.index = index;
        this.facing = facing;
        this.orientation = orientation;
        this.camera = camera;
    }
}
