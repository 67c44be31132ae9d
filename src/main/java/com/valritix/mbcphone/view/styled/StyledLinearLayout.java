/*
 * Colors a LinearLayout's background at inflation from a styled/default theme color pair. It tints
 * an existing background, or sets a flat color when there is none.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledLinearLayout extends LinearLayout {

    /**
     * Marks that no color was resolved. init applies a background only when the value differs from
     * it.
     */
    private final static int INVALID_COLOR_INT = 1;

    public StyledLinearLayout(Context context) {
        super(context);
    }

    public StyledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StyledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledLinearLayout);

        int bgColorValue = INVALID_COLOR_INT;
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledLinearLayout_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledLinearLayout_defaultBackgroundColor, 0);
        // With a 0 default id, the value stays at the sentinel and the background is left
        // untouched.
        if (bgColorDefaultId != 0) {
            bgColorValue = ThemeResources.getThemeColor(getContext(), bgColorStyledId, bgColorDefaultId);
        }
        if (bgColorValue != INVALID_COLOR_INT) {
            // An XML background is tinted after mutate(), so its shape, such as rounded corners,
            // stays and other views using that resource keep their colors. Without one, a flat
            // color background is set.
            if (getBackground() != null) {
                getBackground().mutate().setTint(bgColorValue);
            } else {
                setBackgroundColor(bgColorValue);
            }
        }

        ta.recycle();
    }
}
