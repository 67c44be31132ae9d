package androidx.camera.camera2.internal;

/**
 * A capture session and the repository (b) that lists it while it is being created.
 */
public class ListedCaptureSession {

    public final CameraCaptureSessions b;

    public ListedCaptureSession(CameraCaptureSessions repository) {
        b = repository;
    }
}
