package util;

import app.format.AmountFormatter;

/**
 * Amounts under the name the restrictions list reads them by; see {@link AmountFormatter}.
 */
public final class AmountHelper {

    private AmountHelper() {
    }

    /**
     * See {@link AmountFormatter#formatAmount(String)}: the bank's form, as the other list workers send their range.
     */
    public static String formatAmount(String amount) {
        return AmountFormatter.formatAmount(amount);
    }
}
