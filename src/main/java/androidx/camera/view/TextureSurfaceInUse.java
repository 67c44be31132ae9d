package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * The surface of a texture-view preview while it is in use: g the future that ends when the camera
 * releases it, h the request it was provided for, l_2 the listener to tell once it is free.
 */
public final class TextureSurfaceInUse {

    public ListenableFuture g;
    public SurfaceRequest h;
    public SurfaceNotInUseListener l_2;
}
