// Replaces IPieDataSet of the MPAndroidChart chart library, which Maven Central does not serve
// (JitPack, which builds it, cannot be reached here): the slices of a pie with the gap between
// them.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    float getSliceSpace();
}
