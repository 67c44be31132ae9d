package androidx.camera.camera2.internal.compat;

import android.os.Handler;

/**
 * The handler (a) on which camera callbacks run below API 28, where camera2 takes no executor.
 */
public final class j_2 {

    public final Handler a;

    public j_2(Handler handler) {
        a = handler;
    }
}
