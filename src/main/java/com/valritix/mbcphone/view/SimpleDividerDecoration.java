/*
 * Adds a fixed gap after RecyclerView items: below each item for vertical lists, to its right for
 * horizontal ones. The last item can optionally be skipped.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean addToLastItem;
    private final int orientation;

    public SimpleDividerDecoration(Context context, int spaceId, boolean addToLastItem, int orientation) {
        // getDimension gives pixels as a float; the cast truncates, so 8.6 becomes 8.
        space = (int) context.getResources().getDimension(spaceId);
        this.addToLastItem = addToLastItem;
        this.orientation = orientation;

        // Only VERTICAL or HORIZONTAL is accepted; anything else throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
    }

    private void addSpace(Rect outRect) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (addToLastItem) {
            addSpace(outRect);
        } else {
            // With 5 items the last adapter position is 4, so only that item gets no gap.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                addSpace(outRect);
            }
        }
    }
}
