/*
 * Sets an image view's drawable at inflation from a styled/default resource pair, and tints it
 * with a theme color when a default tint id is also given.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledImageView extends AppCompatImageView {
    public StyledImageView(Context context) {
        super(context);
    }

    public StyledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Without a default source id, no attribute here has any effect, including the tint pair,
     * because the tint is read only inside that branch.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledImageView);

        int styledSrcResId = ta.getResourceId(StyleableAttrs.StyledImageView_styledSrc, 0);
        int defaultSrcResId = ta.getResourceId(StyleableAttrs.StyledImageView_defaultSrc, 0);
        if (defaultSrcResId != 0) {
            // As in StyledImageButton, this drawable is mutated before tinting, so the tint
            // does not reach other holders of the same drawable.
            Drawable drawable = ThemeResources.loadThemeDrawable(getContext(), styledSrcResId, defaultSrcResId, false, false);
            // The drawable is attached before it is tinted. mutate() returns this same drawable,
            // so the tint set afterwards shows on the attached image.
            setImageDrawable(drawable);

            int colorDrawableStyledId = ta.getResourceId(StyleableAttrs.StyledImageView_styledDrawableTint, 0);
            int colorDrawableDefaultId = ta.getResourceId(StyleableAttrs.StyledImageView_defaultDrawableTint, 0);
            if (colorDrawableDefaultId != 0) {
                int color = ThemeResources.getThemeColor(getContext(), colorDrawableStyledId, colorDrawableDefaultId);
                drawable.mutate().setTint(color);
            }
        }

        ta.recycle();
    }
}
