package app.format;

/**
 * Currency signs and amounts under the name the SBP screens, invoices and account fields call them
 * by; see {@link AmountViewFormatter}, which this class extends.
 */
public abstract class CurrencyFormatter extends AmountViewFormatter {

    /**
     * See {@link AmountViewFormatter#currencySymbol(String)}.
     */
    public static String getCurrencyName(String currencyCode) {
        return currencySymbol(currencyCode);
    }

    /**
     * See {@link AmountViewFormatter#currencySymbol(String)}.
     */
    public static String getCurrencySign(String currencyCode) {
        return currencySymbol(currencyCode);
    }

    /**
     * See {@link AmountViewFormatter#currencySymbol(String)}.
     */
    public static String formatCurrency(String currencyCode) {
        return currencySymbol(currencyCode);
    }
}
