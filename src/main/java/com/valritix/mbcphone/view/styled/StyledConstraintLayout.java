package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Constraint layout with theme-aware background color and drawable attributes.
 */
public class StyledConstraintLayout extends ConstraintLayout {

    /**
     * Sentinel for no resolved color. A real color equal to 1 would be skipped.
     */
    private final static int INVALID_COLOR_INT = 1;

    public StyledConstraintLayout(Context context) {
        super(context);
    }

    public StyledConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledConstraintLayout);
        int bgColorValue = INVALID_COLOR_INT;
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledConstraintLayout_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledConstraintLayout_defaultBackgroundColor, 0);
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
        int bgDrawableStyledId = ta.getResourceId(StyleableAttrs.StyledConstraintLayout_styledBackgroundDrawable, 0);
        int bgDrawableDefaultId = ta.getResourceId(StyleableAttrs.StyledConstraintLayout_defaultBackgroundDrawable, 0);
        if (bgDrawableDefaultId != 0) {
            Drawable drawable = ThemeResources.loadThemeDrawable(getContext(), bgDrawableStyledId, bgDrawableDefaultId, true, false);
            setBackground(drawable);
        }

        ta.recycle();
    }
}
