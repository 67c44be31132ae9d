package v2;

import java.util.Collections;
import java.util.List;

/**
 * Default arguments of a masked input.
 */
public final class MaskDefaults {

    /**
     * No affine formats: only the primary format is used.
     */
    public static final List<String> EMPTY = Collections.emptyList();

    private MaskDefaults() {
    }
}
