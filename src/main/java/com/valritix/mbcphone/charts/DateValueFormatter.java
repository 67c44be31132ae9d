/*
 * Produces x-axis labels for charts that put the date list's entries on even x positions, where
 * position 2·i shows dates[i]. The label is the day number or the month name, chosen by the format
 * passed to the constructor.
 */
package com.valritix.mbcphone.charts;

import app.format.DocumentHelper;

import app.analytics.DateAxisFormat;

import com.valritix.mbcphone.application.MBSClient;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class DateValueFormatter extends ValueFormatter {

    private List<Long> dates;

    private DateAxisFormat format;

    public DateValueFormatter(DateAxisFormat format, List<Long> dates) {
        this.format = format;
        this.dates = dates;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // For example, value 4 maps to index 2 and needs at least three dates; 3 or 2.5 leave a
        // non-zero remainder and get no label.
        boolean hasValue = Float.compare(value % 2, 0) == 0 && (int) value >= 0 && (int) (value / 2) < dates.size();
        if (dates.isEmpty() || !hasValue) {
            return "";
        }

        // The day is taken from element 0 of the split parts and the month number from element 1.
        String[] splitedDate = DocumentHelper.splitDateParts(this.dates.get((int) (value / 2)));

        // Any format other than DAY or MONTH falls through to an empty label.
        switch (format) {

            case DAY:
                // Parsing and printing the day part drops its leading zeros.
                return String.valueOf(Integer.parseInt(splitedDate[0]));
            case MONTH:
                return DocumentHelper.getMonthName(MBSClient.getAppContext(),Integer.parseInt(splitedDate[1]));
        }

        return "";
    }
}
