/*
 * Stacks every adapter item directly in a vertical LinearLayout nested in a FrameLayout, so all
 * rows are built at once with no recycling or scrolling of their own. setAdapter registers the
 * inner observer, clears the rows and rebuilds them. Each row is an adapter view wrapped in a
 * vertical LinearLayout frame, tagged with the item type and its index and given the shared click
 * listener. When the adapter reports a change, the observer refreshes one queued position or
 * rebuilds everything. Invalidation only removes the rows.
 */
package com.valritix.mbcphone.view;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;

import app.callbacks.Updatable;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;

import java.util.LinkedList;
import java.util.Queue;

public class NonScrollableListView extends FrameLayout {
    private DataSetObserver observer;

    private LinearLayout itemsRootLayout;

    private boolean hideDivider;
    private boolean addBottomBorder;
    private int dividerColor;
    private ListAdapter adapter;
    private View.OnClickListener itemClickListener;

    public NonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NonScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Wraps adapter.getView(position, null, null) in a frame; passing no convertView means a fresh
     * view every time, and the cast requires adapter views to be ViewGroups.
     */
    private void addItem(int position) {
        LinearLayout frame = new LinearLayout(getContext());
        frame.setOrientation(LinearLayout.VERTICAL);
        ViewGroup v = (ViewGroup) adapter.getView(position, null, null);
        frame.addView(v);
        frame.setTag(ResourceIds.SCROLL_ITEM_TYPE, v.getTag(ResourceIds.SCROLL_ITEM_TYPE));
        // The index tag lets the shared click listener tell which row was tapped, since the same
        // listener is set on every frame.
        frame.setTag(ResourceIds.ITEM_INDEX, position);
        if (itemClickListener != null) {
            frame.setOnClickListener(itemClickListener);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        // Inserting at the given index keeps rows in adapter order both on a full build and when
        // updateView re-adds one row in its old slot.
        itemsRootLayout.addView(frame, position, lp);
    }

    /**
     * Divider flags are read here, not in the setters. With addBottomBorder true and 3 items,
     * dividers appear between rows 1–2 and 2–3 and after row 3; with false, only the two middle
     * ones.
     */
    private void addItems() {
        if (!hideDivider) {
            // A null drawable is still set, leaving the layout without a visible divider.
            Drawable divider = ContextCompat.getDrawable(getContext(), Drawables.divider);
            if (divider != null) {
                divider.setTint(dividerColor);
            }
            itemsRootLayout.setDividerDrawable(divider);

            int showFlag;
            if (addBottomBorder) {
                showFlag = LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END;
            } else {
                showFlag = LinearLayout.SHOW_DIVIDER_MIDDLE;
            }
            itemsRootLayout.setShowDividers(showFlag);
        } else {
            itemsRootLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        // With no adapter set yet, no rows are added.
        int count = adapter == null
            ? 0
            : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addItem(i);
        }
    }

    private void cleanUpItems() {
        itemsRootLayout.removeAllViews();
    }

    private void removeItem(int position) {
        itemsRootLayout.removeViewAt(position);
    }

    /**
     * The TypedArray is recycled only after all four attributes are read. styledColor is 0 when
     * the attribute is absent, and the default color falls back to ColorRes.separator.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.NonScrollableListView);
        hideDivider = typedArray.getBoolean(StyleableAttrs.NonScrollableListView_hideDivider, false);
        addBottomBorder = typedArray.getBoolean(StyleableAttrs.NonScrollableListView_addBottomBorder, false);
        int styledColor = typedArray.getResourceId(StyleableAttrs.NonScrollableListView_styledDividerColor, 0);
        int defaultColor = typedArray.getResourceId(StyleableAttrs.NonScrollableListView_defaultDividerColor, ColorRes.separator);

        dividerColor = ThemeResources.getThemeColor(getContext(), styledColor, defaultColor);

        typedArray.recycle();

        // A single observer instance is kept for the view's lifetime, so setAdapter can unregister
        // it from the previous adapter.
        observer = new NonScrollableListView.DataSetObserver();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        // Hierarchy is this → rootFrame → itemsRootLayout, each matching parent width and wrapping
        // content height.
        itemsRootLayout = new LinearLayout(getContext());
        itemsRootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout rootFrame = new FrameLayout(getContext());
        rootFrame.addView(itemsRootLayout, lp);
        addView(rootFrame, lp);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;

        // Throws on a null adapter; the previous adapter is unregistered first, so it no longer
        // triggers rebuilds of this view.
        adapter.registerDataSetObserver(observer);

        cleanUpItems();
        addItems();
    }

    /**
     * Only stored; it takes effect the next time addItems runs, from setAdapter or a full rebuild.
     */
    public void setAddBottomBorder(boolean addBottomBorder) {
        this.addBottomBorder = addBottomBorder;
    }

    /**
     * Like the bottom-border flag, this applies only on the next rebuild.
     */
    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions queued through addChangedItemPosition are consumed one per onChanged call. To
     * refresh a single row, queue its position before notifying the adapter; an empty queue
     * triggers a full rebuild.
     */
    public class DataSetObserver extends android.database.DataSetObserver {
        private Queue<Integer> changedItems = new LinkedList<>();

        /**
         * Example: queue [2] takes row 2's inner view; if it is Updatable and update() returns
         * true, nothing else runs; form and subgroup widgets resync their data; any other view is
         * replaced with a fresh getView(2).
         */
        private synchronized void updateView() {
            Integer position = changedItems.poll();

            if (position != null) {
                ViewGroup itemContainer = (ViewGroup) itemsRootLayout.getChildAt(position);
                // Child 0 is the adapter view that addItem placed in the frame.
                View item = itemContainer.getChildAt(0);

                if (item instanceof Updatable && ((Updatable) item).update()) {
                    return;
                }
                if (item instanceof FormFieldWidget) {
                    ((FormFieldWidget) item).syncFieldData();
                } else if (item instanceof SubgroupWidget) {
                    ((SubgroupWidget) item).syncFieldData();
                } else {
                    // Removing then re-adding at the same index leaves sibling rows in place.
                    removeItem(position);
                    addItem(position);
                }
            } else {
                cleanUpItems();
                addItems();
            }
        }

        /**
         * Synchronized with updateView so enqueueing and polling do not interleave.
         */
        public synchronized void addChangedItemPosition(Integer position) {
            changedItems.add(position);
        }

        @Override
        public void onChanged() {
            updateView();
        }

        @Override
        public void onInvalidated() {
            cleanUpItems();
        }
    }
}
