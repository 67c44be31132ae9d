package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout with theme-aware background color and drawable attributes.
 */
public class StyledFrameLayout extends FrameLayout {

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
        StyledBackground.apply(this, ta,
                StyleableAttrs.StyledFrameLayout_styledBackgroundColor, StyleableAttrs.StyledFrameLayout_defaultBackgroundColor,
                StyleableAttrs.StyledFrameLayout_styledBackgroundDrawable, StyleableAttrs.StyledFrameLayout_defaultBackgroundDrawable);
        ta.recycle();
    }
}
