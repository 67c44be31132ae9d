package util;

import parsing.ValueParser;

/**
 * The number parsers under the name the credit petition calls them by; see {@link ValueParser},
 * which this class extends.
 */
public final class NumberParser extends ValueParser {

    private NumberParser() {
    }

    /**
     * The value as a float number; see {@link ValueParser#parseFloat(Object, Float)}.
     */
    public static Float parseNumber(Object value, Float defaultValue) {
        return parseFloat(value, defaultValue);
    }
}
