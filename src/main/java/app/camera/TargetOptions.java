/*
 * Declares the two CameraX config options, keyed by their id strings, that carry a target's name
 * and its Class.
 */
package app.camera;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

public interface TargetOptions extends ReadableConfig {
    Config.Option<String> TARGET_NAME =
            Config.Option.create("camerax.core.target.name", String.class);

    Config.Option<Class> TARGET_CLASS =
            Config.Option.create("camerax.core.target.class", Class.class);
}
