package androidx.camera.camera2.internal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The capture sessions of one camera: e holds those being created, in the order they were
 * started; b is the lock that guards e.
 */
public final class CameraCaptureSessions {

    public final Object b = new Object();
    public final Set<ListedCaptureSession> e = new LinkedHashSet<>();

    /**
     * The sessions being created, oldest first, as a copy.
     */
    public ArrayList<ListedCaptureSession> b() {
        synchronized (b) {
            return new ArrayList<>(e);
        }
    }
}
