/*
 * Sets an image button's drawable at inflation from a styled/default resource pair, optionally
 * tinting it with a theme color from a second pair.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledImageButton extends AppCompatImageButton {
    public StyledImageButton(Context context) {
        super(context);
    }

    public StyledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Nothing changes unless a default source id is present. A source with no default tint id is
     * shown in its own colors.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledImageButton);

        int styledSrcResId = ta.getResourceId(StyleableAttrs.StyledImageButton_styledSrc, 0);
        int defaultSrcResId = ta.getResourceId(StyleableAttrs.StyledImageButton_defaultSrc, 0);
        if (defaultSrcResId != 0) {
            // mutate() runs straight after loading and before any tint, so setTint changes only
            // this button's drawable state and not other holders of the same resource. When a tint
            // is given, it is applied before the drawable is attached.
            Drawable drawable = ThemeResources.loadThemeDrawable(getContext(), styledSrcResId, defaultSrcResId, false, true).mutate();
            int colorStyledId = ta.getResourceId(StyleableAttrs.StyledImageButton_styledDrawableTint, 0);
            int colorDefaultId = ta.getResourceId(StyleableAttrs.StyledImageButton_defaultDrawableTint, 0);
            if (colorDefaultId != 0) {
                int color = ThemeResources.getThemeColor(getContext(), colorStyledId, colorDefaultId);
                drawable.setTint(color);
            }
            setImageDrawable(drawable);
        }

        ta.recycle();
    }
}
