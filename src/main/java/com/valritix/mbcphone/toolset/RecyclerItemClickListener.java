package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row of the list to the listener, with the row's adapter position and view.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only a single tap counts as a click; scrolls and flings go on to the list.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // a view of the row that takes clicks itself (a category of a categories panel) keeps its tap
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)
                && !takesClicks(child, e.getX() - child.getLeft(), e.getY() - child.getTop())) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A row that is being removed has no adapter position any more.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position, child);
                return true;
            }
        }
        return false;
    }

    /** Whether a shown view under the point (x, y in the view's coordinates) inside the view takes clicks. */
    private static boolean takesClicks(View view, float x, float y) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            float childX = x + view.getScrollX() - child.getLeft();
            float childY = y + view.getScrollY() - child.getTop();
            if (child.getVisibility() == View.VISIBLE && childX >= 0 && childY >= 0 && childX < child.getWidth()
                    && childY < child.getHeight() && (child.isClickable() || takesClicks(child, childX, childY))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
