/*
 * Turns chart values into short amount strings. getAmountRange buckets a value by its absolute
 * size into under a thousand, thousands or millions, and getAmountRangeCoefficient gives that
 * bucket's divisor. formatAmount divides the value by the divisor, rounds it to at most one
 * decimal and, for thousands or millions, puts the result into a localized pattern. Both patterns
 * are read from the app context once, when the class loads.
 */
package com.valritix.mbcphone.charts;

import app.resources.StringIds;

import app.analytics.AmountRange;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class AmountValueFormatter extends ValueFormatter {
    private static final String THOUSAND_PATTERN =
            LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.amountThousandPatternTmpl);
    private static final String MILLION_PATTERN =
            LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.amountMillionPatternTmpl);
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    static {
        // With grouping off and zero minimum fraction digits, 2000 in the thousands bucket prints
        // as "2", not "2.0" or with a separator.
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(1);
    }

    @Override
    public String getFormattedValue(float value) {
        return formatAmount(value);
    }

    /**
     * Возвращает сумму в коротком формате
     *
     * @param amount сумма
     * @return если единицы, то исходное значение с округлением до десятых
     * если тысячи, то значение до десятых по шаблону тысяч
     * если миллионы, то значение до десятых по шаблону миллионов
     */
    private static String formatAmount(float amount) {
        // For example, 1500 falls into THOUSANDS with coefficient 1000, so 1.5 is formatted as
        // "1.5" and placed into the thousands pattern.
        AmountRange amountRange = getAmountRange(amount);
        float amountRangeCoefficient = getAmountRangeCoefficient(amountRange);

        String value = decimalFormat.format(amount / amountRangeCoefficient);
        switch (amountRange) {
            case LESS_THOUSAND:
                break;
            case THOUSANDS:
                value = String.format(THOUSAND_PATTERN, value);
                break;
            case MILLIONS:
                value = String.format(MILLION_PATTERN, value);
                break;
        }

        return value;
    }

    public static AmountRange getAmountRange(float amount) {
        // Because the absolute value is compared, -2500000 is also MILLIONS and is shown as "-2.5"
        // in the millions pattern; exactly 1000 already counts as thousands.
        if (Float.compare(Math.abs(amount), 1_000_000) >= 0) {
            return AmountRange.MILLIONS;
        } else if (Float.compare(Math.abs(amount), 1_000) >= 0) {
            return AmountRange.THOUSANDS;
        }

        return AmountRange.LESS_THOUSAND;
    }

    public static float getAmountRangeCoefficient(AmountRange amountRange) {

        switch (amountRange) {
            case MILLIONS:
                return 1_000_000;
            case THOUSANDS:
                return 1_000;
            case LESS_THOUSAND:
            default:
                return 1;
        }
    }
}
