package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Constraint layout with theme-aware background color and drawable attributes.
 */
public class StyledConstraintLayout extends ConstraintLayout {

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
        StyledBackground.apply(this, ta,
                StyleableAttrs.StyledConstraintLayout_styledBackgroundColor, StyleableAttrs.StyledConstraintLayout_defaultBackgroundColor,
                StyleableAttrs.StyledConstraintLayout_styledBackgroundDrawable, StyleableAttrs.StyledConstraintLayout_defaultBackgroundDrawable);
        ta.recycle();
    }
}
