package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * A capture session below API 28: its capture callbacks run on the handler of params, handed on in
 * the form the base implementation builds for it.
 */
public final class CaptureSessionCompatBelowApi28 extends CameraCaptureSessionCompatBaseImpl {

    public CaptureSessionCompatBelowApi28(CameraCaptureSession session, CompatHandlerParams params) {
        super(session, ((CameraCaptureSessionCompatBaseImpl) create(session, params.handler)).mObject);
    }
}
