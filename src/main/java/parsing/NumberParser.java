package parsing;

/**
 * The number parsers under the name the document lists call them by; see {@link ValueParser},
 * which this class extends.
 */
public class NumberParser extends ValueParser {

    protected NumberParser() {
    }
}
