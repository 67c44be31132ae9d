package parsers;

/**
 * ValueParser under the name its callers in this package's name import it by; see {@link parsing.ValueParser}, which
 * this class extends.
 */
public abstract class ValueParser extends parsing.ValueParser {
}
