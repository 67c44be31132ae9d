package androidx.camera.camera2.internal;

/**
 * A capture session and the repository (b) that lists it while it is being created.
 */
public class i0_2 {

    public final T_2 b;

    public i0_2(T_2 repository) {
        b = repository;
    }
}
