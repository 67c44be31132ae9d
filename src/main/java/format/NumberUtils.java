package format;

import java.util.Locale;

import app.format.AmountFormatter;

/**
 * The app's number locale and amount text under the names the credit calculator's result reads them by; see
 * {@link AmountFormatter}.
 */
public final class NumberUtils {
    public static final Locale locale = AmountFormatter.locale;

    private NumberUtils() {
    }

    /**
     * See {@link AmountFormatter#format(double, String, int, int)}.
     */
    public static String formatAmount(double amount, String facePrefix, int maxIntegerDigits, int maxFractionDigits) {
        return AmountFormatter.format(amount, facePrefix, maxIntegerDigits, maxFractionDigits);
    }
}
