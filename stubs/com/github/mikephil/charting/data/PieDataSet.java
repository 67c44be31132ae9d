// Replaces PieDataSet of the MPAndroidChart chart library, which Maven Central does not serve
// (JitPack, which builds it, cannot be reached here): the slices of a pie, one color each, with a
// gap between them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * Gap between the slices in dp.
     */
    public void setSliceSpace(float space) {
        this.sliceSpace = Math.max(0f, Math.min(space, 20f));
    }

    @Override
    public float getSliceSpace() {
        return sliceSpace;
    }
}
