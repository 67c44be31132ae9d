package numbers;

/**
 * NumberParser under the name its callers in this package's name import it by; see {@link parsing.NumberParser}, which
 * this class extends.
 */
public abstract class NumberParser extends parsing.NumberParser {
}
