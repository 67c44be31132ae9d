package com.valritix.mbcphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView, который умеет проскролливать сам себя в нужный край (вверх либо вниз в зависимости
 * от текущей позиции скролла: вниз, если она ниже половины, либо вверх, если выше).
 */

public  class AutoNestedScrollView extends NestedScrollView {

    public AutoNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isScrolledDown() {
        return getScrollY() == getMaxScrollY();
    }


    private Runnable autoScrollRunnable;

    private Runnable getAutoScrollRunnable() {

        // lazy init:
        if(autoScrollRunnable ==null){
            // Created once, so post and removal calls always see the same Runnable instance.
            autoScrollRunnable = () -> AutoNestedScrollView.this.scrollToNearestEdge();
        }
        return autoScrollRunnable;
    }

    /**
     * Возвращает максимальное значение getScrollY() для этого ScrollView.
     *
     * @return максимальное значение.
     */
    private int getMaxScrollY() {
        // Assumes at least one child; an empty view makes getChildAt return null and this throws.
        View child = getChildAt(getChildCount() - 1);
        return child.getBottom() - getHeight();
    }

    /**
     * Прокручивает ScrollView к соответствующему краю на автомате.
     */
    private void scrollToNearestEdge() {
        // The midpoint decides the direction; with a max of 400, scrollY 201 goes down and 200
        // goes up.
        boolean isBottom = getScrollY() > getMaxScrollY() / 2;
        fullScroll(isBottom ? View.FOCUS_DOWN : View.FOCUS_UP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Жест завершён или отменён? Тогда прокручиваем к ближайшему краю
        int tmpVar = getMaxScrollY() / 2;
        // Skipped when the content barely exceeds the view, because a max scroll under 2 gives a
        // half of 0.
        if (tmpVar > 0) {
            int tmpVar1 = ev.getAction();
            if (tmpVar1 == MotionEvent.ACTION_CANCEL || tmpVar1 == MotionEvent.ACTION_UP) {
                // Posted so the scroll to the edge runs after the base class has processed the
                // release.
                post(getAutoScrollRunnable());
            }
        }
        return super.onTouchEvent(ev);
    }
}
