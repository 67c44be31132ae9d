/*
 * Snaps a horizontal RecyclerView page by page, but settles the target item with its left edge on
 * the list's start padding instead of centring it as PagerSnapHelper does. Vertical distance is
 * always zero.
 */
package com.valritix.mbcphone.toolset;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSnapHelper extends PagerSnapHelper {

    /**
     * Cached and rebuilt only when the layout manager passed in changes.
     */
    private OrientationHelper horizontalHelper;

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if(horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        OrientationHelper horizontalHelper = getHorizontalHelper(layoutManager);
        // Example: a target whose decorated start is at 120 px, in a list with 16 px start
        // padding, gives a scroll of 104 px; a negative value scrolls back.
        out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        out[1] = 0;
        return out;
    }


}
