package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * The surface of a texture-view preview while it is in use: surfaceReleaseFuture ends when the
 * camera releases it, surfaceRequest is the request it was provided for, notInUseListener is told
 * once it is free.
 */
public final class TextureSurfaceInUse {

    public ListenableFuture surfaceReleaseFuture;
    public SurfaceRequest surfaceRequest;
    public SurfaceNotInUseListener notInUseListener;
}
