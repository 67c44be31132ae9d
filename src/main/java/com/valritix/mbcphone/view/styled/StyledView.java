package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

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
        StyledBackground.apply(this, ta, StyleableAttrs.StyledView_styledBackgroundColor,
                StyleableAttrs.StyledView_defaultBackgroundColor, -1, -1);
        ta.recycle();
    }
}
