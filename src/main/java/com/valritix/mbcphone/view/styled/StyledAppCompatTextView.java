package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Text view whose text, link and background colors, background drawable and text can be set from
 * theme keys and localized strings in layout attributes, and later from code.
 */
public class StyledAppCompatTextView extends AppCompatTextView {

    /**
     * Sentinel value meaning no color was resolved.
     */
    private final static int INVALID_COLOR_INT = 1;

    public StyledAppCompatTextView(Context context) {
        super(context);
    }

    public StyledAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledAppCompatTextView);

        updateTextColor(ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_styledTextColor, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_defaultTextColor, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_styledTextColorDisabled, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_defaultTextColorDisabled, 0));

        int bgColorValue = INVALID_COLOR_INT;
        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_defaultBackgroundColor, 0);
        if (bgColorDefaultId != 0) {
            bgColorValue = ThemeResources.getThemeColor(getContext(), bgColorStyledId, bgColorDefaultId);
        }
        if (bgColorValue != INVALID_COLOR_INT) {
            // A background shape from the layout keeps its form and only takes the color.
            if (getBackground() != null) {
                getBackground().setTint(bgColorValue);
            } else {
                setBackgroundColor(bgColorValue);
            }
        }

        int bgDrawableStyledId = ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_styledBackgroundDrawable, 0);
        int bgDrawableDefaultId = ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_defaultBackgroundDrawable, 0);
        if (bgDrawableDefaultId != 0) {
            Drawable drawable = ThemeResources.loadThemeDrawable(getContext(), bgDrawableStyledId, bgDrawableDefaultId, true, false);
            setBackground(drawable);
        }

        // Localized text is set last and replaces any text from the layout.
        int i18nTextResId = ta.getResourceId(StyleableAttrs.StyledAppCompatTextView_i18nText, 0);
        if (i18nTextResId != 0) {
            setText(LocalizationUtils.getLocalizedString(getContext(), i18nTextResId));
        }

        ta.recycle();
    }

    /**
     * Enabled and disabled text colors from theme keys with resource defaults. Leaves the current
     * colors unchanged when no default is given.
     */
    public void updateTextColor(int styledId, int defaultId, int styledIdDisabled, int defaultIdDisabled) {
        ColorStateList colorStateList = ThemeResources.createStateColorList(getContext(), styledId, defaultId, styledIdDisabled, defaultIdDisabled);
        if (colorStateList == null) {
            return;
        }

        setTextColor(colorStateList);
    }

    /**
     * Enabled and disabled link colors from theme keys with resource defaults. Leaves the current
     * link colors unchanged when no default is given.
     */
    public void updateLinkTextColor(int styledId, int defaultId, int styledIdDisabled, int defaultIdDisabled) {
        ColorStateList colorStateList = ThemeResources.createStateColorList(getContext(), styledId, defaultId, styledIdDisabled, defaultIdDisabled);
        if (colorStateList == null) {
            return;
        }

        setLinkTextColor(colorStateList);
    }
}
