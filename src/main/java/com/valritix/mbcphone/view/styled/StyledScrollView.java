/*
 * Colors a ScrollView's background at inflation from a styled/default theme color pair. It tints
 * an existing background, or sets a flat color when there is none.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledScrollView extends ScrollView {

    /**
     * Marks that no color was resolved. init applies a background only when the value differs from
     * it.
     */
    private final static int INVALID_COLOR_INT = 1;

    public StyledScrollView(Context context) {
        super(context);
    }

    public StyledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StyledScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledScrollView);

        int bgColorValue = INVALID_COLOR_INT;
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledScrollView_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledScrollView_defaultBackgroundColor, 0);
        // With a 0 default id, the value stays at the sentinel and nothing is changed.
        if (bgColorDefaultId != 0) {
            bgColorValue = ThemeResources.getThemeColor(getContext(), bgColorStyledId, bgColorDefaultId);
        }
        if (bgColorValue != INVALID_COLOR_INT) {
            // Tinting after mutate() keeps the shape of an XML background and leaves other views
            // sharing that resource unchanged. Otherwise a plain color background is set.
            if (getBackground() != null) {
                getBackground().mutate().setTint(bgColorValue);
            } else {
                setBackgroundColor(bgColorValue);
            }
        }

        ta.recycle();
    }
}
