/*
 * Tints a rating bar's progress layer and its background layer with theme colors resolved from two
 * independent styled/default pairs.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Only constructors that take an AttributeSet exist, so every instance runs init.
 */
public class StyledRatingBar extends AppCompatRatingBar {
    public StyledRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledRatingBar);
        int progressTintId = ta.getResourceId(StyleableAttrs.StyledRatingBar_styledProgressColor, 0);
        int progressTintColorId = ta.getResourceId(StyleableAttrs.StyledRatingBar_defaultProgressColor, 0);
        if (progressTintColorId != 0) {
            int color = ThemeResources.getThemeColor(getContext(), progressTintId, progressTintColorId);
            // A single color applies to every state of the progress (filled) layer.
            ColorStateList stateList = ColorStateList.valueOf(color);
            setProgressTintList(stateList);
        }

        int progressBackgroundTintId = ta.getResourceId(StyleableAttrs.StyledRatingBar_styledProgressBackgroundColor, 0);
        int progressBackgroundTintColorId = ta.getResourceId(StyleableAttrs.StyledRatingBar_defaultProgressBackgroundColor, 0);
        if (progressBackgroundTintColorId != 0) {
            int color = ThemeResources.getThemeColor(getContext(), progressBackgroundTintId, progressBackgroundTintColorId);
            // The background tint colors the unfilled layer. Either tint is applied without
            // needing the other, each only when its default id is nonzero.
            ColorStateList stateList = ColorStateList.valueOf(color);
            setProgressBackgroundTintList(stateList);
        }

        ta.recycle();
    }
}
