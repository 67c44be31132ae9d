package androidx.camera.camera2.internal;

/**
 * A capture session and the repository that lists it while it is being created.
 */
public class ListedCaptureSession {

    public final CameraCaptureSessions repository;

    public ListedCaptureSession(CameraCaptureSessions repository) {
        this.repository = repository;
    }
}
