package androidx.camera.camera2.internal;

/**
 * The state of a capture session being opened: lock guards state changes, opener opens the camera
 * session, state is the session's state. finishClose() finishes the close.
 */
public final class OpeningCaptureSession {

    /**
     * The states of a session, in the order they are entered.
     */
    public enum State {
        UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED
    }

    public final Object lock = new Object();
    public final SynchronizedCaptureSession.Opener opener;
    public State state = State.UNINITIALIZED;

    public OpeningCaptureSession(SynchronizedCaptureSession.Opener opener) {
        this.opener = opener;
    }

    /**
     * Ends the session for good; a released session stays released. Callers hold lock.
     */
    public void finishClose() {
        if (state == State.RELEASED) {
            return;
        }
        state = State.RELEASED;
    }
}
