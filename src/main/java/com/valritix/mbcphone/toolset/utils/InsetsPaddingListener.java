/*
 * Turns window insets into view padding: each side gets its base value plus, when that side is
 * enabled, the combined system bar, display cutout and keyboard inset.
 */
package com.valritix.mbcphone.toolset.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final boolean applyHorizontal;
    public final Rect basePadding;
    public final boolean applyTop;
    public final boolean applyBottom;

    public InsetsPaddingListener(boolean applyHorizontal, Rect basePadding, boolean applyTop, boolean applyBottom) {
        this.applyHorizontal = applyHorizontal;
        this.basePadding = basePadding;
        this.applyTop = applyTop;
        this.applyBottom = applyBottom;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull final View view, @NonNull final WindowInsetsCompat insets) {
        final androidx.core.graphics.Insets safeDrawingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());

        // Starting from the stored base padding, not the view's current padding, keeps repeated
        // inset dispatches from adding up; for example, base top 8 with a 24 px status bar gives
        // top 32 on every pass.
        final int paddingLeft = (applyHorizontal ? (basePadding.left + safeDrawingInsets.left) : basePadding.left);
        final int paddingTop = (applyTop ? (basePadding.top + safeDrawingInsets.top) : basePadding.top);
        final int paddingRight = (applyHorizontal ? (basePadding.right + safeDrawingInsets.right) : basePadding.right);
        final int paddingBottom = (applyBottom ? (basePadding.bottom + safeDrawingInsets.bottom) : basePadding.bottom);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
