package parsers;

/**
 * CustomFieldParser under the name its callers in this package's name import it by; see {@link parsing.CustomFieldParser}, which
 * this class extends.
 */
public abstract class CustomFieldParser extends parsing.CustomFieldParser {
}
