package utils;

import parsing.ValueParser;

/**
 * The value helpers under the name the contractor workers call them by; see {@link ValueParser},
 * which this class extends.
 */
public final class App_Utilities extends ValueParser {

    private App_Utilities() {
    }

    /**
     * See {@link ValueParser#valueOrDefault(Object, Object)}.
     */
    public static <T> T orDefault(T value, T defaultValue) {
        return valueOrDefault(value, defaultValue);
    }
}
