package format;

import android.widget.TextView;

import java.util.regex.Pattern;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;

/**
 * The amount pattern, coloured amount text and currency sign under the names the credit calculator's result reads
 * them by; each hands on to {@link AmountFormatter} or {@link AmountViewFormatter}.
 */
public final class MoneyUtils {
    public static final Pattern amountPattern = AmountFormatter.amountPattern;

    private MoneyUtils() {
    }

    /**
     * See {@link AmountViewFormatter#setAmountColoredSized(TextView, double, String, String, int, int, float)}.
     */
    public static void setAmountText(TextView tv, double amount, String myFacePrefix, String iso4217code,
                                     int colorId0, int colorId1, float proportion) {
        AmountViewFormatter.setAmountColoredSized(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1, proportion);
    }

    /**
     * See {@link AmountViewFormatter#currencySymbol(String)}.
     */
    public static String getCurrencySymbol(String currencyCode) {
        return AmountViewFormatter.currencySymbol(currencyCode);
    }
}
