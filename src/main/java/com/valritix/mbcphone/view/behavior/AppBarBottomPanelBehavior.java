/*
 * Hides the dependent view once the AppBarLayout has scrolled away at least a quarter of its
 * range, and shows it again below that point. A flag tracks the current state so visibility is
 * changed only on transitions.
 */
package com.valritix.mbcphone.view.behavior;

import support.BiometricSupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarBottomPanelBehavior extends CoordinatorLayout.Behavior<View> {

    private static final float PERCENT_TO_HIDE = 0.25f;

    private boolean isCardVisible = true;

    public AppBarBottomPanelBehavior() {
        super();
    }

    public AppBarBottomPanelBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        int dependencyScrollRange = ((AppBarLayout) dependency).getTotalScrollRange();

        // Example: y of -60 with a range of 200 gives 0.3, which is at least 0.25, so the view is
        // hidden.
        float hiddenPercentage = Math.abs(dependency.getY()) / dependencyScrollRange;

        handleCardVisibility(hiddenPercentage, child);

        // Returning true tells CoordinatorLayout the child was affected.
        return true;
    }

    private void handleCardVisibility(float hiddenPercentage, View child) {
        if (hiddenPercentage >= PERCENT_TO_HIDE) {
            // The flag skips repeated GONE calls while scrolling stays past the threshold.
            if (isCardVisible) {
                BiometricSupport.setVisibilityOf(View.GONE, child);
                isCardVisible = false;
            }
        } else {
            if (!isCardVisible) {
                BiometricSupport.setVisibilityOf(View.VISIBLE, child);
                isCardVisible = true;
            }
        }
    }
}
