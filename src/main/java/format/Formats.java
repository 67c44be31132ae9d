package format;

import java.util.Locale;

import app.format.AmountFormatter;

/**
 * The app's number locale under the name the investment calculator's result reads it by; see
 * {@link AmountFormatter#locale}.
 */
public final class Formats {
    public static final Locale NUMBER_LOCALE = AmountFormatter.locale;

    private Formats() {
    }
}
