package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

/**
 * A camera device on API 28 and later, where sessions take an executor; the parameters are null
 * there.
 */
public final class DeviceCompatApi28 extends CameraDeviceCompatApi28Impl {

    public DeviceCompatApi28(CameraDevice device, Object implParams) {
        super(device);
    }
}
