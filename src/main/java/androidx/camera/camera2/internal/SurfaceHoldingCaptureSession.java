package androidx.camera.camera2.internal;

import androidx.camera.camera2.internal.compat.workaround.RequestMonitor;

import java.util.List;

/**
 * A capture session that holds its surfaces: lock guards them, heldSurfaces are the surfaces it
 * holds (null once they are released), requestMonitor watches its repeating requests.
 */
public class SurfaceHoldingCaptureSession extends ListedCaptureSession {

    public final Object lock = new Object();
    public List heldSurfaces;
    public final RequestMonitor requestMonitor;

    public SurfaceHoldingCaptureSession(CameraCaptureSessions repository, RequestMonitor monitor) {
        super(repository);
        requestMonitor = monitor;
    }
}
