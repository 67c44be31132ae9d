package app.camera;

import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.y0_2;

import java.util.concurrent.Executor;

public interface ExecutorOptions extends y0_2 {
    /**
     * Option key for the IO executor, with no default.
     */
    c_2 IO_EXECUTOR =
            new c_2("camerax.core.io.ioExecutor", Executor.class, null);
}
