package util;

import parsing.ValueParser;

/**
 * Value conversions under the names the screens, adapters and parsers call; each reads the value as
 * the {@link ValueParser} method it names does, defaultValue standing for a missing or unreadable
 * value.
 */
public class ValueConverter {

    protected ValueConverter() {
    }

    /**
     * The value as a whole number; see {@link ValueParser#parseInt(Object, Integer)}.
     */
    public static Integer parseInt(Object value, Integer defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    /**
     * The value as a whole number; see {@link ValueParser#parseInt(Object, Integer)}.
     */
    public static Integer toInteger(Object value, Integer defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    /**
     * The value as a whole number; see {@link ValueParser#parseInt(Object, Integer)}.
     */
    public static Integer parseInteger(Object value, Integer defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    /**
     * The value as a whole number; see {@link ValueParser#parseInt(Object, Integer)}.
     */
    public static Integer toInt(Object value, Integer defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    /**
     * The value as a whole number; see {@link ValueParser#parseInt(Object, Integer)}.
     */
    public static Integer parseStatus(Object value, Integer defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    /**
     * The value as a long number; see {@link ValueParser#parseLong(Object, Long)}.
     */
    public static Long parseLong(Object value, Long defaultValue) {
        return ValueParser.parseLong(value, defaultValue);
    }

    /**
     * The value as a long number; see {@link ValueParser#parseLong(Object, Long)}.
     */
    public static Long toLong(Object value, Long defaultValue) {
        return ValueParser.parseLong(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double parseDouble(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double toDouble(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double parseNullableDouble(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double parseDoubleOrNull(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double parseDoubleValue(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double parseSize(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a decimal number; see {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double convert(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }

    /**
     * The value as a float number; see {@link ValueParser#parseFloat(Object, Float)}.
     */
    public static Float parseFloat(Object value, Float defaultValue) {
        return ValueParser.parseFloat(value, defaultValue);
    }

    /**
     * The value as a float number; see {@link ValueParser#parseFloat(Object, Float)}.
     */
    public static Float toFloat(Object value, Float defaultValue) {
        return ValueParser.parseFloat(value, defaultValue);
    }

    /**
     * The value as a float number; see {@link ValueParser#parseFloat(Object, Float)}.
     */
    public static Float parseOrDefault(Object value, Float defaultValue) {
        return ValueParser.parseFloat(value, defaultValue);
    }

    /**
     * The value as a date in milliseconds; see {@link ValueParser#parseDate(Object, Long)}.
     */
    public static Long parseDate(Object value, Long defaultValue) {
        return ValueParser.parseDate(value, defaultValue);
    }

    /**
     * The value as a date in milliseconds; see {@link ValueParser#parseDate(Object, Long)}.
     */
    public static Long parseDateMillis(Object value, Long defaultValue) {
        return ValueParser.parseDate(value, defaultValue);
    }

    /**
     * The value as a date in milliseconds; see {@link ValueParser#parseDate(Object, Long)}.
     */
    public static Long toDate(Object value, Long defaultValue) {
        return ValueParser.parseDate(value, defaultValue);
    }

    /**
     * The value as a date in milliseconds; see {@link ValueParser#parseDate(Object, Long)}.
     */
    public static Long parseDateTime(Object value, Long defaultValue) {
        return ValueParser.parseDate(value, defaultValue);
    }

    /**
     * The value as a text; see {@link ValueParser#parseString(Object, String)}.
     */
    public static String parseString(Object value, String defaultValue) {
        return ValueParser.parseString(value, defaultValue);
    }

    /**
     * The value as a text; see {@link ValueParser#parseString(Object, String)}.
     */
    public static String toStringValue(Object value, String defaultValue) {
        return ValueParser.parseString(value, defaultValue);
    }
}
