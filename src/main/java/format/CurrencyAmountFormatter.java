package format;

import android.widget.TextView;

/**
 * CurrencyFormatter under the name CorpCardLimitsFieldWidgetRVAdapter imports it by; see {@link app.format.CurrencyFormatter}, which
 * this class extends.
 */
public abstract class CurrencyAmountFormatter extends app.format.CurrencyFormatter {

    /**
     * See {@link app.format.AmountViewFormatter#setAmountWithCode(TextView, double, String, String)}.
     */
    public static void formatTo(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }
}
