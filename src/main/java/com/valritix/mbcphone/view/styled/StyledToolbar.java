package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Toolbar whose background, title and subtitle colors come from theme keys with resource
 * defaults.
 */
public class StyledToolbar extends Toolbar {

    public StyledToolbar(Context context) {
        super(context);
    }

    public StyledToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledToolbar);

        int styledId = ta.getResourceId(StyleableAttrs.StyledToolbar_styledBackgroundColor, 0);
        int defaultId = ta.getResourceId(StyleableAttrs.StyledToolbar_defaultBackgroundColor, 0);
        if (defaultId != 0) {
            setBackgroundColor(ThemeResources.getThemeColor(getContext(), styledId, defaultId));
        }

        styledId = ta.getResourceId(StyleableAttrs.StyledToolbar_styledTextColor, 0);
        defaultId = ta.getResourceId(StyleableAttrs.StyledToolbar_defaultTextColor, 0);
        if (defaultId != 0) {
            setTitleTextColor(ThemeResources.getThemeColor(getContext(), styledId, defaultId));
        }

        styledId = ta.getResourceId(StyleableAttrs.StyledToolbar_styledSecondaryTextColor, 0);
        defaultId = ta.getResourceId(StyleableAttrs.StyledToolbar_defaultSecondaryTextColor, 0);
        if (defaultId != 0) {
            setSubtitleTextColor(ThemeResources.getThemeColor(getContext(), styledId, defaultId));
        }

        ta.recycle();
    }
}
