// Replaces YAxis of the MPAndroidChart chart library, which Maven Central does not serve (JitPack,
// which builds it, cannot be reached here): a vertical axis on the left or right side of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }
}
