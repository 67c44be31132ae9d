package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

/**
 * A camera device below API 28: its sessions call back on the handler of params.
 */
public final class DeviceCompatBelowApi28 extends CameraDeviceCompatBaseImpl {

    public DeviceCompatBelowApi28(CameraDevice device, CompatHandlerParams params) {
        super(device, new CameraDeviceCompatBaseImpl.CameraDeviceCompatParamsApi21(params.handler));
    }
}
