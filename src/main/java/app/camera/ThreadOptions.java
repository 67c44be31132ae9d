package app.camera;

import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.y0_2;

import java.util.concurrent.Executor;

public interface ThreadOptions extends y0_2 {
    /**
     * Option key for the background executor, with no default.
     */
    c_2 BACKGROUND_EXECUTOR =
            new c_2("camerax.core.thread.backgroundExecutor", Executor.class, null);
}
