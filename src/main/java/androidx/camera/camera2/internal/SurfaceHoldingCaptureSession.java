package androidx.camera.camera2.internal;

import androidx.camera.camera2.internal.compat.workaround.RequestMonitor;

import java.util.List;

/**
 * A capture session that holds its surfaces: a is the lock, k the surfaces it holds (null once they
 * are released), u the monitor of its repeating requests.
 */
public class SurfaceHoldingCaptureSession extends ListedCaptureSession {

    public final Object a = new Object();
    public List k;
    public final RequestMonitor u;

    public SurfaceHoldingCaptureSession(CameraCaptureSessions repository, RequestMonitor monitor) {
        super(repository);
        u = monitor;
    }
}
