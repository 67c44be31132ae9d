package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Plain view, such as a divider or a color strip, whose background color comes from a theme key
 * with a resource default.
 */
public class StyledView extends View {

    public StyledView(Context context) {
        super(context);
    }

    public StyledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledView);
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledView_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledView_defaultBackgroundColor, 0);
        if (bgColorDefaultId != 0) {
            int color = ThemeResources.getThemeColor(getContext(), bgColorStyledId, bgColorDefaultId);
            // A background shape from the layout keeps its form and only takes the color.
            if (getBackground() != null) {
                getBackground().setTint(color);
            } else {
                setBackgroundColor(color);
            }
        }
        ta.recycle();
    }
}
