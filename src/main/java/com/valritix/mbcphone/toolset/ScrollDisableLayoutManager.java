/*
 * A linear layout manager whose scrolling can be switched off in both directions at run time,
 * while the layout itself stays as it is.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Менеджер LayoutManager, умеющий отключать прокрутку содержимого.
 */
public class ScrollDisableLayoutManager extends LinearLayoutManager {

    /**
     * Флаг включения прокрутки элементов
     */
    private boolean scrollEnabled = true;

    public ScrollDisableLayoutManager(Context context) {
        // This constructor lays items out horizontally and not reversed.
        super(context, RecyclerView.HORIZONTAL, false);
    }

    public ScrollDisableLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollDisableLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        // When scrolling is disabled, both checks report false, so RecyclerView ignores scroll
        // gestures. When it is enabled, the orientation still decides which direction can scroll.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * Отключение/включение прокрутки
     *
     * @param flag true/false
     */
    public void setScrollEnabled(boolean flag) {
        // Takes effect at the next scroll check, and no relayout is requested.
        this.scrollEnabled = flag;
    }

}
