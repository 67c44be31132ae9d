package format;

/**
 * Text joining under the name the PayControl transactions' list joins its load errors by.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /**
     * See {@link String#join(CharSequence, CharSequence...)}.
     */
    public static String join(CharSequence delimiter, CharSequence... elements) {
        return String.join(delimiter, elements);
    }
}
