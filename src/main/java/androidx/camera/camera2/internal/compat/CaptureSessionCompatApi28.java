package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * A capture session on API 28 and later, where requests take an executor; the parameters are null
 * there.
 */
public final class CaptureSessionCompatApi28 extends CameraCaptureSessionCompatApi28Impl {

    public CaptureSessionCompatApi28(CameraCaptureSession session, Object implParams) {
        super(session);
    }
}
