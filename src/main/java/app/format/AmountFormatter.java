package app.format;

import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import parsing.ValueParser;

/**
 * Formats monetary amounts the way the application shows them ("1 234,56": groups of three
 * separated by a space, a decimal comma) and turns amounts typed by the user into the form the
 * server takes ("1234.56"). The class cannot be instantiated.
 */
public final class AmountFormatter {

    /** Locale of numbers shown to the user. */
    public static final Locale locale = new Locale("ru", "RU");

    /** Same as {@link #locale}. */
    public static final Locale LOCALE = locale;

    /** Same as {@link #locale}. */
    public static final Locale FORMAT_LOCALE = locale;

    public static final char decimalSeparator = ',';

    /** Same as {@link #decimalSeparator}. */
    public static final char DECIMAL_SEPARATOR = decimalSeparator;

    private static final char GROUPING_SEPARATOR = ' ';

    /** An amount as the user types it: "1 234,5". */
    public static final Pattern amountPattern = Pattern.compile("^-?\\d{1,3}( ?\\d{3})*(,\\d{0,2})?$");

    /** Shown instead of an amount that is not known. */
    public static final String placeholder = "-" + decimalSeparator + "--";

    /** Same as {@link #placeholder}. */
    public static final String DEFAULT_TEXT = placeholder;

    /** Same as {@link #placeholder}. */
    public static final String PLACEHOLDER = placeholder;

    /** Same as {@link #placeholder}. */
    public static final String defaultValue = placeholder;

    private AmountFormatter() {
    }

    /**
     * Formats an amount with two decimals, or with at most the given number of them. Example:
     * 1234.5 with prefix "+" gives "+1 234,50".
     *
     * @param facePrefix text put before the amount (a sign), or null
     * @param maxIntegerDigits digits of the whole part shown at most (an amount field's length); -1 for no limit
     * @param maxFractionDigits decimals shown at most; -1 for two
     */
    public static String format(double amount, String facePrefix, int maxIntegerDigits, int maxFractionDigits) {
        int max = maxFractionDigits < 0 ? 2 : maxFractionDigits;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(GROUPING_SEPARATOR);
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        format.setMinimumFractionDigits(Math.min(2, max));
        format.setMaximumFractionDigits(max);
        if (maxIntegerDigits > 0) {
            format.setMaximumIntegerDigits(maxIntegerDigits);
        }
        format.setRoundingMode(RoundingMode.HALF_UP);
        String text = format.format(amount);
        return facePrefix != null ? facePrefix + text : text;
    }

    /**
     * An amount in the form the bank reads it: two decimals after a point and no group separators
     * ("150000.00").
     */
    public static String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** Same as {@link #format(double, String, int, int)}. */
    public static String formatAmount(double amount, String facePrefix, int maxIntegerDigits, int maxFractionDigits) {
        return format(amount, facePrefix, maxIntegerDigits, maxFractionDigits);
    }

    /** Same as {@link #format(double, String, int, int)}. */
    public static String toDecimal(double amount, String facePrefix, int maxIntegerDigits, int maxFractionDigits) {
        return format(amount, facePrefix, maxIntegerDigits, maxFractionDigits);
    }

    /** Shows an amount with its currency's sign; same as {@link AmountViewFormatter#setAmountWithCode}. */
    public static void setFormattedAmount(TextView view, double amount, String facePrefix, String currencyCode) {
        AmountViewFormatter.setAmountWithCode(view, amount, facePrefix, currencyCode);
    }

    /** Same as {@link #setFormattedAmount}. */
    public static void setAmount(TextView view, double amount, String facePrefix, String currencyCode) {
        setFormattedAmount(view, amount, facePrefix, currencyCode);
    }

    /**
     * Formats an amount sent as text ("1234.5"); text that is not a number gives "".
     */
    public static String format(String amount) {
        Double value = ValueParser.parseDouble(amount, null);
        return value == null ? "" : format(value, null, -1, -1);
    }

    /**
     * An amount sent as text ("30000", "1234.5") in the form the bank reads it: two decimals after a
     * point and no group separators ("30000.00"); text that is not a number gives "".
     */
    public static String formatAmount(String amount) {
        Double value = ValueParser.parseDouble(amount, null);
        return value == null ? "" : format(value);
    }

    /**
     * Turns an amount as the user sees or types it ("1 234,50 ₽") into the form of a request
     * ("1234.50"): group spaces and currency signs are dropped, the decimal comma becomes a point.
     * Empty text gives null.
     */
    public static String toRequestFormat(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        String text = amount.replaceAll("[^0-9,.\\-]", "").replace(decimalSeparator, '.');
        return text.isEmpty() ? null : text;
    }

    /** Same as {@link #toRequestFormat}: a filter amount in the form the bank reads. */
    public static String normalizeAmount(String amount) {
        return toRequestFormat(amount);
    }

    /** Same as {@link #toRequestFormat}. */
    public static String cleanAmount(String amount) {
        return toRequestFormat(amount);
    }

    /** Same as {@link #toRequestFormat}; the text is then read as a number. */
    public static String parseAmount(String amount) {
        return toRequestFormat(amount);
    }

    /**
     * Same as {@link #stripZeros}: a number's text without zero decimals, its separator kept (a
     * rate of "20,50" gives "20,5", a filter amount of "30000.00" gives "30000"); null stays null.
     */
    public static String normalize(String amount) {
        return stripZeros(amount);
    }

    /**
     * Drops zeros at the end of the decimals of an amount, after a decimal comma or point: "20,00"
     * gives "20" and "12,50" gives "12,5".
     */
    public static String stripZeros(String formatted) {
        if (formatted == null || !formatted.matches(".*[,.]\\d*")) {
            return formatted;
        }
        return formatted.replaceAll("0+$", "").replaceAll("[,.]$", "");
    }

    /** Same as {@link #stripZeros}: a rate shown without zero decimals. */
    public static String formatRate(String formatted) {
        return stripZeros(formatted);
    }

    /** Same as {@link #stripZeros}. */
    public static String formatPercent(String formatted) {
        return stripZeros(formatted);
    }

    /** Same as {@link #stripZeros}. */
    public static String formatDecimal(String formatted) {
        return stripZeros(formatted);
    }

    /**
     * Rounds to two decimals, half up; null stays null.
     */
    public static Double roundValue(Double value) {
        if (value == null) {
            return null;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Same as {@link #roundValue}. */
    public static Double normalize(Double value) {
        return roundValue(value);
    }
}
