package app.camera;

import androidx.camera.core.impl.Q0_2;
import androidx.camera.core.impl.r_2;

import n.CryptoUtil;

public final class CameraStateWrapper implements CryptoUtil {
    public final r_2 delegate;

    public CameraStateWrapper(r_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int getRotationDegrees() {
        // Rotation is always reported as 0; the tag bundle and timestamp come from the delegate.
        return 0;
    }

    @Override
    public final Q0_2 getTagBundle() {
        return delegate.c();
    }

    @Override
    public final long getTimestamp() {
        return delegate.d();
    }
}
