// Replaces ValueFormatter of the MPAndroidChart chart library (com.github.mikephil.charting), which
// Maven Central does not serve (JitPack, which builds it, cannot be reached here): turns an axis or
// entry value into its label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    /**
     * Text of a value; by default the value itself.
     */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /**
     * Text of an axis label; by default the formatted value.
     */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
