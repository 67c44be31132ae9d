package parsing;

/**
 * The number parsers under the name the document lists call them by; see {@link ValueParser},
 * which this class extends.
 */
public final class NumberParser extends ValueParser {

    private NumberParser() {
    }
}
