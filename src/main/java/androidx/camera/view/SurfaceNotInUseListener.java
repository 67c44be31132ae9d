package androidx.camera.view;

/**
 * Told once (onSurfaceNotInUse) when the preview's surface is no longer in use and may be given to another
 * request.
 */
public interface SurfaceNotInUseListener {

    void onSurfaceNotInUse();
}
