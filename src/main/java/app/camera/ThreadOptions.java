/*
 * Declares the CameraX config option, keyed by its id string, that holds the background Executor.
 */
package app.camera;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

import java.util.concurrent.Executor;

public interface ThreadOptions extends ReadableConfig {
    Config.Option<Executor> BACKGROUND_EXECUTOR =
            Config.Option.create("camerax.core.thread.backgroundExecutor", Executor.class);
}
