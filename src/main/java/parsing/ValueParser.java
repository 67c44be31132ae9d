package parsing;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.toolset.StyleCache;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns field and attribute values into numbers, dates and strings. Every parser takes the value
 * as an Object (text from XML or a form, or a value already stored in a field) and returns the
 * given default when the value is missing or does not parse. The class is not instantiated; the
 * other names callers give these parsers (NumberParser, ParseUtils, App_Utilities) extend it.
 */
public class ValueParser {

    /**
     * Date texts accepted besides milliseconds, tried in this order.
     */
    private static final String[] DATE_PATTERNS = {
            "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    protected ValueParser() {
    }

    /**
     * Example: " 42 " gives 42, "4.2" or null gives defaultValue; a Number gives its int value.
     */
    public static Integer parseInt(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = trimmed(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Long parseLong(Object value, Long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        String text = trimmed(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Accepts amounts as the user sees them: spaces are dropped and a decimal comma is read as a
     * point, so "1 234,50" gives 1234.5.
     */
    public static Double parseDouble(Object value, Double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = numberText(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Float parseFloat(Object value, Float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = numberText(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the amount typed by the user as an exact number, so that toString() gives its plain
     * internal form ("1 234,50" gives 1234.50). Text that is not a number gives zero.
     */
    public static BigDecimal parseAmount(String value) {
        String text = numberText(value);
        if (text == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns a date in milliseconds. The server sends dates as milliseconds; dates shown to the
     * user ("dd.MM.yyyy", optionally with the time) and ISO dates are read too.
     */
    public static Long parseDate(Object value, Long defaultValue) {
        if (value instanceof Number || value instanceof Date) {
            return parseLong(value, defaultValue);
        }
        String text = trimmed(value);
        if (text == null) {
            return defaultValue;
        }
        if (text.matches("-?\\d+")) {
            return parseLong(text, defaultValue);
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // The whole text must match: "01.02.2024 10:00" is not taken as "01.02.2024".
            if (date != null && position.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        return defaultValue;
    }

    /**
     * See {@link #parseInt(Object, Integer)}.
     */
    public static Integer parseIntegerOrDefault(Object value, Integer defaultValue) {
        return parseInt(value, defaultValue);
    }

    /**
     * See {@link #parseInt(Object, Integer)}.
     */
    public static Integer parseIntOrDefault(Object value, Integer defaultValue) {
        return parseInt(value, defaultValue);
    }

    /**
     * See {@link #parseInt(Object, Integer)}.
     */
    public static Integer parseOptionalInt(Object value, Integer defaultValue) {
        return parseInt(value, defaultValue);
    }

    /**
     * See {@link #parseDate(Object, Long)}.
     */
    public static Long parseDateMillis(Object value, Long defaultValue) {
        return parseDate(value, defaultValue);
    }

    /**
     * See {@link #parseDouble(Object, Double)}.
     */
    public static Double parseDoubleOrDefault(Object value, Double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    /**
     * See {@link #parseLong(Object, Long)}.
     */
    public static Long parseLongOrDefault(Object value, Long defaultValue) {
        return parseLong(value, defaultValue);
    }

    /**
     * See {@link #parseString(Object, String)}.
     */
    public static String toStringOrDefault(Object value, String defaultValue) {
        return parseString(value, defaultValue);
    }

    /**
     * Returns the value as text, or defaultValue when there is none; a finite double in plain decimals
     * (50000000, not 5.0E7).
     */
    public static String parseString(Object value, String defaultValue) {
        if (value instanceof Double && !((Double) value).isNaN() && !((Double) value).isInfinite()) {
            return java.math.BigDecimal.valueOf((Double) value).toPlainString();
        }
        return value == null ? defaultValue : value.toString();
    }

    /**
     * Returns a row id as an int: a negative id (failed insert) or one beyond the int range gives
     * defaultValue.
     */
    public static int valueOrDefault(long value, int defaultValue) {
        return value < 0 || value > Integer.MAX_VALUE ? defaultValue : (int) value;
    }

    /**
     * Returns defaultValue for null and for empty text.
     */
    public static <T> T valueOrDefault(T value, T defaultValue) {
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Colour of a contractor check ("#RRGGBB", "RRGGBB" or "#AARRGGBB"); null when there is none or
     * it does not parse.
     */
    public static Integer parseColor(String color) {
        return StyleCache.parseColor(color);
    }

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * A check result with a readable colour can be opened as a report.
     */
    public static boolean isActiveColor(String color) {
        return parseColor(color) != null;
    }

    /**
     * A contractor whose check gave a colour has a full report.
     */
    public static boolean hasFullReport(String colorCode) {
        return isActiveColor(colorCode);
    }

    /**
     * Whether the server lets the application fill in counterpart data by INN.
     */
    public static boolean isCounterpartDataEnabled() {
        ServerSettings settings = MBSClient.getAppContext().getSettings().getServerSettings();
        return settings != null && settings.isCounterpartDataLoadingAllowed();
    }

    private static String trimmed(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : text;
    }

    private static String numberText(Object value) {
        String text = trimmed(value);
        if (text == null) {
            return null;
        }
        text = text.replaceAll("[\\s\\u00A0\\u2007\\u202F]", "").replace(',', '.');
        return text.isEmpty() ? null : text;
    }

    /**
     * See {@link #parseLong(Object, Long)}.
     */
    public static Long toLong(Object value, Long defaultValue) {
        return parseLong(value, defaultValue);
    }

    /**
     * See {@link #parseInt(Object, Integer)}.
     */
    public static Integer parseInteger(Object value, Integer defaultValue) {
        return parseInt(value, defaultValue);
    }

    /**
     * See {@link #parseDouble(Object, Double)}.
     */
    public static Double toDouble(Object value, Double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    /**
     * See {@link #parseFloat(Object, Float)}.
     */
    public static Float toFloat(Object value, Float defaultValue) {
        return parseFloat(value, defaultValue);
    }

    /**
     * See {@link #parseInt(Object, Integer)}.
     */
    public static Integer toInt(Object value, Integer defaultValue) {
        return parseInt(value, defaultValue);
    }
}
