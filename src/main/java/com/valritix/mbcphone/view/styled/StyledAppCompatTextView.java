package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Text view whose text, link and background colors, background drawable and text can be set from
 * theme keys and localized strings in layout attributes, and later from code.
 */
public class StyledAppCompatTextView extends AppCompatTextView {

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

        StyledBackground.apply(this, ta,
                StyleableAttrs.StyledAppCompatTextView_styledBackgroundColor, StyleableAttrs.StyledAppCompatTextView_defaultBackgroundColor,
                StyleableAttrs.StyledAppCompatTextView_styledBackgroundDrawable, StyleableAttrs.StyledAppCompatTextView_defaultBackgroundDrawable);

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
