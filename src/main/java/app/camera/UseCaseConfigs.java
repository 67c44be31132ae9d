package app.camera;

import androidx.camera.core.impl.UseCaseConfig;

/**
 * Holds a primary and a secondary use case config.
 */
public final class UseCaseConfigs {
    public UseCaseConfig primary;
    public UseCaseConfig secondary;
}
