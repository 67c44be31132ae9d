/*
 * Presents a CameraX capture result as an ImageInfo: each call reads the tag bundle, timestamp and
 * Exif data from the wrapped result, while the rotation is fixed.
 */
package app.camera;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

public final class CameraStateWrapper implements ImageInfo {
    public final CameraCaptureResult delegate;

    public CameraStateWrapper(CameraCaptureResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int getRotationDegrees() {
        return 0;
    }

    @Override
    public final TagBundle getTagBundle() {
        return delegate.getTagBundle();
    }

    @Override
    public final long getTimestamp() {
        return delegate.getTimestamp();
    }

    @Override
    public final void populateExifData(ExifData.Builder exifBuilder) {
        delegate.populateExifData(exifBuilder);
    }
}
