package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Frame layout with theme-aware background color and drawable attributes.
 */
public class StyledFrameLayout extends FrameLayout {

    /**
     * Sentinel for no resolved color. A real color equal to 1 would be skipped.
     */
    private final static int INVALID_COLOR_INT = 1;

    public StyledFrameLayout(Context context) {
        super(context);
    }

    public StyledFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledFrameLayout);
        int bgColorValue = INVALID_COLOR_INT;
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledFrameLayout_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledFrameLayout_defaultBackgroundColor, 0);
        if (bgColorDefaultId != 0) {
            bgColorValue = ThemeResources.getThemeColor(getContext(), bgColorStyledId, bgColorDefaultId);
        }
        if (bgColorValue != INVALID_COLOR_INT) {
            if (getBackground() != null) {
                getBackground().setTint(bgColorValue);
            } else {
                setBackgroundColor(bgColorValue);
            }
        }

        // Applied after the color step, so a background drawable replaces the tinted or colored
        // background set above.
        int bgDrawableStyledId = ta.getResourceId(StyleableAttrs.StyledFrameLayout_styledBackgroundDrawable, 0);
        int bgDrawableDefaultId = ta.getResourceId(StyleableAttrs.StyledFrameLayout_defaultBackgroundDrawable, 0);
        if (bgDrawableDefaultId != 0) {
            Drawable drawable = ThemeResources.loadThemeDrawable(getContext(), bgDrawableStyledId, bgDrawableDefaultId, true, false);
            setBackground(drawable);
        }

        ta.recycle();
    }
}
