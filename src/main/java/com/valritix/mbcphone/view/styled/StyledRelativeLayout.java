/*
 * Sets a RelativeLayout's background at inflation from theme-resolved pairs. A color pair tints
 * the existing background or sets a flat color, and a drawable pair replaces the background
 * outright.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledRelativeLayout extends RelativeLayout {

    /**
     * Marks that no color was resolved. The color step acts only when the value differs from it.
     */
    private final static int INVALID_COLOR_INT = 1;

    public StyledRelativeLayout(Context context) {
        super(context);
    }

    public StyledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledRelativeLayout);
        int bgColorValue = INVALID_COLOR_INT;
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledRelativeLayout_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledRelativeLayout_defaultBackgroundColor, 0);
        if (bgColorDefaultId != 0) {
            bgColorValue = ThemeResources.getThemeColor(getContext(), bgColorStyledId, bgColorDefaultId);
        }
        if (bgColorValue != INVALID_COLOR_INT) {
            // An existing background is tinted after mutate(), keeping its shape and leaving other
            // users of the resource unchanged.
            if (getBackground() != null) {
                getBackground().mutate().setTint(bgColorValue);
            } else {
                setBackgroundColor(bgColorValue);
            }
        }

        int bgDrawableStyledId = ta.getResourceId(StyleableAttrs.StyledRelativeLayout_styledBackgroundDrawable, 0);
        int bgDrawableDefaultId = ta.getResourceId(StyleableAttrs.StyledRelativeLayout_defaultBackgroundDrawable, 0);
        // This runs after the color step, so the loaded drawable replaces whatever that step
        // produced. Example: with both defaultBackgroundColor and defaultBackgroundDrawable set,
        // only the drawable remains.
        if (bgDrawableDefaultId != 0) {
            Drawable drawable = ThemeResources.loadThemeDrawable(getContext(), bgDrawableStyledId, bgDrawableDefaultId, true, false);
            setBackground(drawable);
        }

        ta.recycle();
    }
}
