package app.camera;

import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.y0_2;

public interface TargetOptions extends y0_2 {
    /**
     * Option keys for target name and class, both without default.
     */
    c_2 TARGET_NAME =
            new c_2("camerax.core.target.name", String.class, null);

    c_2 TARGET_CLASS =
            new c_2("camerax.core.target.class", Class.class, null);
}
