/*
 * Adds spacing between RecyclerView items and draws a divider drawable under chosen items, with
 * all settings resolved once by Builder.build from resource ids into the private fields.
 * getItemOffsets reserves half the space above every item but the first and below target items,
 * and onDraw paints the divider at the bottom of each target child's decorated bounds. Items are
 * chosen by ViewHolder class and by adapter position; an absent or empty list of either matches
 * every item. Offsets accept an item when either check passes, but drawing needs both checks to
 * pass.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Realizes divider that can be constructed by using Builder.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    //region public

    public static class Builder {

        /**
         * A zero resource id or color means the setting is left out; the margin ids are only read
         * when a drawable is set.
         */
        public int drawableRes;
        public int leftMarginRes;
        public int rightMarginRes;
        public int spaceRes;
        public boolean addToLastItem;
        public int tintColor;

        public Class[] targetClassesForDivider;
        public int[] targetPositionsForDivider;

        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public final DividerDecoration build() {
            DividerDecoration dividerDecoration = new DividerDecoration();
            if (drawableRes != 0) {
                Drawable divider = ContextCompat.getDrawable(context, drawableRes);
                if (tintColor != 0 && divider != null) {
                    divider.setTint(tintColor);
                }
                dividerDecoration.divider = divider;
                if (leftMarginRes != 0) {
                    dividerDecoration.leftDividerMargin = context.getResources().getDimensionPixelSize(leftMarginRes);
                }
                if (rightMarginRes != 0) {
                    dividerDecoration.rightDividerMargin = context.getResources().getDimensionPixelSize(rightMarginRes);
                }
            }
            if (spaceRes != 0) {
                // The space is split between the bottom of one item and the top of the next: 16px
                // gives 8 and 8, and an odd 15px gives 7 and 7.
                dividerDecoration.halfSpace = context.getResources().getDimensionPixelSize(spaceRes) / 2;
            }
            dividerDecoration.addToLastItem = addToLastItem;
            dividerDecoration.targetClassesForDivider = targetClassesForDivider;
            if (targetPositionsForDivider != null && targetPositionsForDivider.length > 1) {
                // The array is sorted in place, so the caller's array is reordered; binarySearch
                // in isTargetViewForDrawable relies on this order.
                Arrays.sort(targetPositionsForDivider);
            }
            dividerDecoration.targetPositionsForDivider = targetPositionsForDivider;
            return dividerDecoration;
        }
    }
    //endregion public

    //region private

    private Class[] targetClassesForDivider;
    private int[] targetPositionsForDivider;
    private boolean addToLastItem;
    private Drawable divider;
    private int halfSpace;
    private int leftDividerMargin;
    private int rightDividerMargin;


    /**
     * This is a one-shot flag: getItemOffsets runs on every layout, and without the flag the
     * list's bottom padding would grow by halfSpace on each pass.
     */
    private boolean needAddPaddingToBottom = true;
    /**
     * onDraw reuses this Rect for every child to avoid an allocation per frame.
     */
    private Rect bounds = new Rect();

    private boolean isLastItemVisible(RecyclerView recyclerView) {

        // The cast needs a LinearLayoutManager or a subclass; any other manager throws
        // ClassCastException.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return false;
        }

        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // With an empty adapter both sides are -1, since NO_POSITION is -1, so this returns true.
        return lastVisibleItemPosition >= linearLayoutManager.getItemCount() - 1;
    }

    private boolean isTargetViewForDrawable(RecyclerView recyclerView, View view) {
        if (view == null) {
            return false;
        }

        if (targetPositionsForDivider == null || targetPositionsForDivider.length == 0) {
            return true; // all view
        }

        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        return Arrays.binarySearch(targetPositionsForDivider, childAdapterPosition) > -1;
    }

    private boolean isTargetViewHolderForDrawable(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }

        if (targetClassesForDivider == null || targetClassesForDivider.length == 0) {
            return true; // all view
        }

        for (Class viewHolderClass : targetClassesForDivider) {
            // Matches when the holder's class is a target class or a subclass of it.
            if (viewHolderClass.isAssignableFrom(viewHolder.getClass())) {
                return true; // found assignable Class
            }
        }

        return false;
    }
    //endregion private

    //region RecyclerView.ItemDecoration

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (recyclerView.getAdapter() == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);

        int itemCount = recyclerView.getAdapter().getItemCount();
        int adapterPosition = recyclerView.getChildAdapterPosition(view);

        boolean isTargetViewHolder = isTargetViewHolderForDrawable(viewHolder) || isTargetViewForDrawable(recyclerView, view);

        // The last adapter item gets no bottom space unless addToLastItem is set.
        if (isTargetViewHolder && (adapterPosition != itemCount - 1 || addToLastItem)) {
            outRect.bottom = halfSpace;
        }

        // For example, a bottom padding of 10 with a halfSpace of 8 becomes 18, and this happens
        // once per decoration.
        if (isTargetViewHolder && addToLastItem && needAddPaddingToBottom && adapterPosition == itemCount - 1) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom() + halfSpace);

            needAddPaddingToBottom = false;
        }

        // Every item after the first gets top space, whether or not it is a target.
        if (adapterPosition != 0) {
            outRect.top = halfSpace;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (divider == null) {
            return;
        }

        canvas.save();
        int left;
        int right;

        // With clipToPadding, the divider spans the padded content width minus the margins and
        // drawing is clipped to the padded area; otherwise it spans the full width minus the
        // margins.
        if(recyclerView.getClipToPadding()) {
                left = recyclerView.getPaddingLeft() + leftDividerMargin;
                right = recyclerView.getWidth() - recyclerView.getPaddingRight() - rightDividerMargin;
                canvas.clipRect(left, recyclerView.getPaddingTop(), right, recyclerView.getHeight() - recyclerView.getPaddingBottom());
        } else {
            left = leftDividerMargin;
            right = recyclerView.getWidth() - rightDividerMargin;
        }

        final int childCount;
        // When the last item is on screen and gets no divider, the final child index is left out
        // of the loop.
        if(!addToLastItem && isLastItemVisible(recyclerView)) {
            childCount = recyclerView.getChildCount() - 1;
        } else {
            childCount = recyclerView.getChildCount();
        }

        for (int i = 0; i < childCount; ++i) {
            View child = recyclerView.getChildAt(i);
            if (isTargetViewHolderForDrawable(recyclerView.findContainingViewHolder(child))
                    && isTargetViewForDrawable(recyclerView, child)) {
                recyclerView.getDecoratedBoundsWithMargins(child, this.bounds);
                // Adding translationY keeps the divider with a child that is being animated; the
                // divider ends at the bottom edge of the decorated bounds and rises by its
                // intrinsic height.
                int bottom = this.bounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - this.divider.getIntrinsicHeight();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(canvas);
            }
        }

        // Restoring undoes the clip, so later drawing on the canvas is not cut.
        canvas.restore();
    }

    //endregion RecyclerView.ItemDecoration

    private DividerDecoration() {

    }
}
