/*
 * Enlarges a view's touch area by installing a TouchDelegate on its parent. Run it after layout,
 * because the hit rectangle is read from the view's current bounds.
 */
package com.valritix.mbcphone.toolset.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class TouchAreaExpander implements Runnable {

    public final View target;
    public final int extraLeft;
    public final int extraTop;
    public final int extraRight;

    public TouchAreaExpander(final View target, final int extraLeft, final int extraTop, final int extraRight) {
        this.target = target;
        this.extraLeft = extraLeft;
        this.extraTop = extraTop;
        this.extraRight = extraRight;
    }

    @Override
    public void run() {
        final View delegate = target;
        if (delegate.getParent() instanceof View) {
            final View parent = (View) delegate.getParent();
            final Rect bounds = new Rect();
            delegate.getHitRect(bounds);
            // Offsets are added to the edges, so a negative extraLeft or extraTop widens the area;
            // for example, left 40 with extraLeft -20 becomes 20. The bottom edge always grows by
            // a fixed 100.
            bounds.left += extraLeft;
            bounds.top += extraTop;
            bounds.right += extraRight;
            bounds.bottom += 100;
            final TouchDelegate touchDelegate = new TouchDelegate(bounds, delegate);
            parent.setTouchDelegate(touchDelegate);
        }
    }
}
