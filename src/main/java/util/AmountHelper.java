package util;

import app.format.AmountFormatter;

/**
 * Amounts under the name the restrictions list reads them by; see {@link AmountFormatter}.
 */
public final class AmountHelper {

    private AmountHelper() {
    }

    /**
     * See {@link AmountFormatter#format(String)}.
     */
    public static String formatAmount(String amount) {
        return AmountFormatter.format(amount);
    }
}
