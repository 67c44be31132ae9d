package app.camera;

import androidx.camera.core.impl.U0;

/**
 * Holds a primary and a secondary U0 config.
 */
public final class UseCaseConfigs {
    public U0 primary;
    public U0 secondary;
}
