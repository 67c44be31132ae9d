package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * A capture session on API 28 and later, where requests take an executor; the parameters are null
 * there.
 */
public final class i_2 extends CameraCaptureSessionCompatApi28Impl {

    public i_2(CameraCaptureSession session, Object implParams) {
        super(session);
    }
}
