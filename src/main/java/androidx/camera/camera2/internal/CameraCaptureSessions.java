package androidx.camera.camera2.internal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The capture sessions of one camera: creatingSessions holds those being created, in the order
 * they were started; lock guards it.
 */
public final class CameraCaptureSessions {

    public final Object lock = new Object();
    public final Set<ListedCaptureSession> creatingSessions = new LinkedHashSet<>();

    /**
     * The sessions being created, oldest first, as a copy.
     */
    public ArrayList<ListedCaptureSession> getCreatingSessions() {
        synchronized (lock) {
            return new ArrayList<>(creatingSessions);
        }
    }
}
