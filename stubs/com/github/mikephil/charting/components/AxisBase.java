// Replaces AxisBase of the MPAndroidChart chart library, which Maven Central does not serve
// (JitPack, which builds it, cannot be reached here): the range, label count and label formatter of
// a chart axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean centerAxisLabels;
    private float axisMinimum;
    private float axisMaximum;
    private boolean customMinimum;
    private boolean customMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * The formatter set by the caller, or one that prints the value as is.
     */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
            };
        }
        return valueFormatter;
    }

    public void setLabelCount(int count) {
        this.labelCount = Math.max(count, 1);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /**
     * Labels drawn in the middle between their positions, under grouped bars.
     */
    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
        this.customMinimum = true;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
        this.customMaximum = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public boolean isAxisMinCustom() {
        return customMinimum;
    }

    public boolean isAxisMaxCustom() {
        return customMaximum;
    }

    /**
     * Takes the range of the data for the ends the caller did not set.
     */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) {
            axisMinimum = dataMin;
        }
        if (!customMaximum) {
            axisMaximum = dataMax;
        }
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1f;
        }
    }
}
