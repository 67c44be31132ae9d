package utils;

/**
 * ParseUtils under the name its callers in this package's name import it by; see {@link util.ParseUtils}, which
 * this class extends.
 */
public abstract class ParseUtils extends util.ParseUtils {
}
