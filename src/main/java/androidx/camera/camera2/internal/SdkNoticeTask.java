package androidx.camera.camera2.internal;

import tech.brisavik.sdk.core.PCSDK;

/**
 * Signing SDK notices by kind. 13 starts and 12 stops following the process lifecycle, posted on
 * the main thread when the SDK is set up or reset. All other kinds tell a callback that its
 * request was started (4, 6, 9, 11, 15, 21; result holds the running task) or cancelled (5, 7, 8,
 * 10, 14, 20); the app's callbacks take no action on either, so the target is only checked.
 */
public final class SdkNoticeTask implements Runnable {

    public final Object target;
    public final Object result;
    public final int kind;

    public SdkNoticeTask(int kind) {
        this(null, null, kind);
    }

    public SdkNoticeTask(Object target, int kind) {
        this(target, null, kind);
    }

    public SdkNoticeTask(Object target, Object result, int kind) {
        this.target = target;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12:
                PCSDK.unregisterLifecycleObserver();
                return;
            case 13:
                PCSDK.registerLifecycleObserver();
                return;
            default:
                target.getClass();
        }
    }
}
