package util;

import parsing.ValueParser;

/**
 * The value parsers under the name the structure parser and the forms call them by; see
 * {@link ValueParser}, which this class extends.
 */
public class ParseUtils extends ValueParser {

    protected ParseUtils() {
    }

    /**
     * See {@link ValueParser#parseInt(Object, Integer)}.
     */
    public static Integer toInteger(Object value, Integer defaultValue) {
        return parseInt(value, defaultValue);
    }

    /**
     * See {@link ValueParser#parseLong(Object, Long)}.
     */
    public static Long toLong(Object value, Long defaultValue) {
        return parseLong(value, defaultValue);
    }
}
