package helpers;

import java.util.Locale;

import app.format.AmountFormatter;

/**
 * The app's number locale under the name the investment deals' list reads it by; see
 * {@link AmountFormatter#locale}.
 */
public final class Formats {
    public static final Locale locale = AmountFormatter.locale;

    private Formats() {
    }
}
