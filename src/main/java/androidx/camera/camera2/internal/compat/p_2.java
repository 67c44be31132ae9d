package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

/**
 * A camera device below API 28: its sessions call back on the handler of params.
 */
public final class p_2 extends CameraDeviceCompatBaseImpl {

    public p_2(CameraDevice device, j_2 params) {
        super(device, new CameraDeviceCompatBaseImpl.CameraDeviceCompatParamsApi21(params.a));
    }
}
