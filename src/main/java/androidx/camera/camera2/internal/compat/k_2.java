package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * A capture session below API 28: its capture callbacks run on the handler of params, handed on in
 * the form the base implementation builds for it.
 */
public final class k_2 extends CameraCaptureSessionCompatBaseImpl {

    public k_2(CameraCaptureSession session, j_2 params) {
        super(session, ((CameraCaptureSessionCompatBaseImpl) create(session, params.a)).mObject);
    }
}
