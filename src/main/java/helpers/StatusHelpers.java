package helpers;

import app.format.StatusUtils;

/**
 * A document status's name under the name the custom dictionary reads it by; see
 * {@link StatusUtils#statusLabel(long, String)}.
 */
public final class StatusHelpers {

    private StatusHelpers() {
    }

    public static String getStatusName(long status, String documentType) {
        return StatusUtils.statusLabel(status, documentType);
    }
}
