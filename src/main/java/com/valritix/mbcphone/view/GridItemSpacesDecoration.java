/*
 * Gives grid items even gaps: each target item gets the full space below it, and left and right
 * insets chosen by its column, which comes from its layout position.
 * setViewHolderClassesForDivider limits this to holders of the given classes or their subclasses;
 * with none set, every holder is a target.
 */
package com.valritix.mbcphone.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemSpacesDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spansCount;
    private Class[] targetClassesForDivider;

    public GridItemSpacesDecoration(int space, int spansCount) {
        this.space = space;
        this.spansCount = spansCount;
    }


    private boolean isTargetViewHolder(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }

        if (targetClassesForDivider == null || targetClassesForDivider.length == 0) {
            return true; // all view
        }

        for (Class viewHolderClass : targetClassesForDivider) {
            if (viewHolderClass.isAssignableFrom(viewHolder.getClass())) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        boolean shouldApplyGridDecorator;

        if (parent.getAdapter() == null) {
            shouldApplyGridDecorator = false;
        } else {
            shouldApplyGridDecorator = isTargetViewHolder(
                    parent.findContainingViewHolder(view)
            );
        }

        if (! shouldApplyGridDecorator) {
            return;
        }

        int frameNum = parent.getChildLayoutPosition(view) + 1;
        // Column 1 is the first column, 0 is the last and any other value is a middle column; span
        // sizes are not read. For example, with space 12 and spansCount 3, the first column gets
        // left 12 and right 4, a middle column gets (4+12)/2 = 8 on both sides, and the last gets
        // left 4 and right 12. With spansCount 1 every item lands on 0 and gets the full space on
        // both sides, while spansCount 0 throws ArithmeticException.
        int columnNum = frameNum % spansCount;
        outRect.bottom = space;
        int leftNum = 0;
        switch (columnNum) {
            case 0:
                leftNum = space / spansCount;
                break;
            case 1: leftNum = space;
                break;
            default:
                    leftNum = space / spansCount;
                    leftNum = (leftNum+space) / 2;
        }

        outRect.left = leftNum;

        int rightNum = 0;
        switch (columnNum) {
            case 0: rightNum = space;
                break;

            case 1: rightNum = space / spansCount;
                break;
            default:
                rightNum = space / spansCount;
                rightNum = (rightNum+space) / 2;
        }
        outRect.right = rightNum;
    }


    /**
     * @return Returns same instance of decoration.
     */
    public GridItemSpacesDecoration setViewHolderClassesForDivider(Class... classes) {
        // The array is stored as given; calling with no classes leaves an empty array, which
        // matches every holder.
        targetClassesForDivider = classes;
        return this;
    }

}
