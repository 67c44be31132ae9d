/*
 * Keeps two BarChart views as final fields. No separate container is held, and getRoot returns
 * chartPrimary.
 */
package app.ui.binding;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

import viewbinding.ViewBinding;

public final class ChartBinding implements ViewBinding {
    public final BarChart chartPrimary;
    public final BarChart chartSecondary;

    public ChartBinding(BarChart chartPrimary, BarChart chartSecondary) {
        this.chartPrimary = chartPrimary;
        this.chartSecondary = chartSecondary;
    }

    @Override
    public View getRoot() {
        // chartPrimary doubles as the root handed to callers.
        return chartPrimary;
    }
}
