/*
 * Declares the config option under which an I/O Executor is stored and looked up in a CameraX
 * config.
 */
package app.camera;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

import java.util.concurrent.Executor;

public interface ExecutorOptions extends ReadableConfig {
    Config.Option<Executor> IO_EXECUTOR =
            Config.Option.create("camerax.core.io.ioExecutor", Executor.class);
}
