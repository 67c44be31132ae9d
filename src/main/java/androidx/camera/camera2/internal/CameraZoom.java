package androidx.camera.camera2.internal;

import android.hardware.camera2.TotalCaptureResult;

/**
 * The zoom of a camera: c the largest and d the smallest zoom ratio, a takes each capture result,
 * h resets the zoom.
 */
public interface CameraZoom {

    float c();

    float d();

    void a(TotalCaptureResult totalCaptureResult);

    void h();
}
