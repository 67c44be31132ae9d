/*
 * Slides the bottom navigation down as content scrolls down and back up as it scrolls up. It
 * follows vertical nested scrolls and clamps the offset between fully shown and fully hidden.
 */
package com.valritix.mbcphone.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are followed; other axes are declined.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // Example: height 56, translation 40, dy 30 gives 70, clamped to 56, so the bar is fully
        // off-screen; dy of -100 is clamped to 0, fully shown.
        float translationValue = child.getTranslationY();
        translationValue += dy;
        translationValue = Math.min(child.getHeight(), translationValue);
        translationValue = Math.max(0.0f, translationValue);
        child.setTranslationY(translationValue);
    }
}
