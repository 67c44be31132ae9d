package androidx.camera.view;

/**
 * Told once (c) when the preview's surface is no longer in use and may be given to another
 * request.
 */
public interface SurfaceNotInUseListener {

    void c();
}
