/*
 * Styles a checkbox from layout attributes: the tint of its box for enabled and disabled states,
 * its text color, and localized text, each resolved through ThemeResources or LocalizationUtils.
 * The two public update methods can restyle the box or the text later with new resource ids.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledAppCompatCheckBox extends AppCompatCheckBox {

    public StyledAppCompatCheckBox(Context context) {
        super(context);
    }

    public StyledAppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StyledAppCompatCheckBox(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledAppCompatCheckBox);

        int styledBgColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_styledBackgroundColor, 0);
        int defaultBgColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_defaultBackgroundColor, 0);
        int styleDisabledColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_styledDisabledColor, 0);
        int defaultDisabledColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_defaultDisabledColor, 0);

        // The box tint is set only when both default ids are present, because createStateColorList
        // needs the enabled default and the disabled default.
        if (defaultBgColorResId != 0 && defaultDisabledColorResId != 0) {
            updateCheckboxColor(styledBgColorResId, defaultBgColorResId, styleDisabledColorResId, defaultDisabledColorResId);
        }

        int styledTextColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_styledTextColor, 0);
        int defaultTextColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_defaultTextColor, 0);
        // The text color is skipped when the default id is 0.
        if (defaultTextColorResId != 0) {
            updateTextColor(styledTextColorResId, defaultTextColorResId);
        }

        int i18nTextResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckBox_i18nText, 0);
        if (i18nTextResId != 0) {
            setText(LocalizationUtils.getLocalizedString(getContext(), i18nTextResId));
        }

        ta.recycle();
    }

    /**
     * Unlike init, this public method does not check for zero ids; it passes them to
     * createStateColorList and sets the result directly as the button tint.
     */
    public void updateCheckboxColor(int styledBgColorResId, int defaultBgColorResId,
                                    int styleDisabledColorResId, int defaultDisabledColorResId) {
        final ColorStateList buttonTint = ThemeResources.createStateColorList(getContext(),
                styledBgColorResId, defaultBgColorResId,
                styleDisabledColorResId, defaultDisabledColorResId);

        setButtonTintList(buttonTint);
    }

    /**
     * The color comes from the styled key, falling back to the default resource, and is set as one
     * color for every state.
     */
    public void updateTextColor(int styledTextColorResId, int defaultTextColorResId) {
        int textColor = ThemeResources.getThemeColor(getContext(), styledTextColorResId, defaultTextColorResId);
        setTextColor(textColor);
    }
}
