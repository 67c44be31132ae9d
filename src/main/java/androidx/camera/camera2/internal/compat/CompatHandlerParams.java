package androidx.camera.camera2.internal.compat;

import android.os.Handler;

/**
 * The handler on which camera callbacks run below API 28, where camera2 takes no executor.
 */
public final class CompatHandlerParams {

    public final Handler handler;

    public CompatHandlerParams(Handler handler) {
        this.handler = handler;
    }
}
