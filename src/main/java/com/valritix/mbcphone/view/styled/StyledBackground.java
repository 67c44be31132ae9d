package com.valritix.mbcphone.view.styled;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * The background attributes the styled views share: a color from a theme key with a resource
 * default, then a drawable from a theme key with a resource default.
 */
final class StyledBackground {

    private StyledBackground() {
    }

    /**
     * A background shape from the layout keeps its form and only takes the color; without one the
     * color becomes the background. A drawable given afterwards replaces either. An index below 0
     * means the view has no such attribute.
     */
    static void apply(View view, TypedArray ta, int colorStyledIndex, int colorDefaultIndex,
            int drawableStyledIndex, int drawableDefaultIndex) {
        int bgColorDefaultId = ta.getResourceId(colorDefaultIndex, 0);
        if (bgColorDefaultId != 0) {
            int color = ThemeResources.getThemeColor(view.getContext(), ta.getResourceId(colorStyledIndex, 0), bgColorDefaultId);
            if (view.getBackground() != null) {
                view.getBackground().mutate().setTint(color);
            } else {
                view.setBackgroundColor(color);
            }
        }
        if (drawableDefaultIndex < 0) {
            return;
        }
        int bgDrawableDefaultId = ta.getResourceId(drawableDefaultIndex, 0);
        if (bgDrawableDefaultId != 0) {
            Drawable drawable = ThemeResources.loadThemeDrawable(view.getContext(), ta.getResourceId(drawableStyledIndex, 0),
                    bgDrawableDefaultId, true, false);
            view.setBackground(drawable);
        }
    }
}
