package androidx.camera.camera2.internal;

import android.hardware.camera2.TotalCaptureResult;

/**
 * The zoom of a camera: the largest and the smallest zoom ratio, each capture result, and the
 * reset of the zoom.
 */
public interface CameraZoom {

    float getMaxZoom();

    float getMinZoom();

    void onCaptureResult(TotalCaptureResult totalCaptureResult);

    void resetZoom();
}
