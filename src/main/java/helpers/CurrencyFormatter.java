package helpers;

/**
 * CurrencyFormatter under the name its callers in this package's name import it by; see {@link app.format.CurrencyFormatter}, which
 * this class extends.
 */
public abstract class CurrencyFormatter extends app.format.CurrencyFormatter {
}
