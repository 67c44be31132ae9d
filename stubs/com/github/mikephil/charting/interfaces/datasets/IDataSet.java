// Replaces IDataSet of the MPAndroidChart chart library, which Maven Central does not serve
// (JitPack, which builds it, cannot be reached here): what a chart reads from one series of
// entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /**
     * Color of the entry at the index; the colors repeat when there are fewer of them.
     */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    boolean isHighlightEnabled();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();
}
