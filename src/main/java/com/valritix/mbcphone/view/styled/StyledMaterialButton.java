/*
 * Applies theme-resolved text colors, corner radius, stroke color and localized text to a Material
 * button at inflation. Buttons inflated with the Material TextButton style also get a ripple
 * derived from their text color. Each value comes from a styled/default attribute pair and is
 * skipped when the default id is 0.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.google.android.material.button.MaterialButton;

public class StyledMaterialButton extends MaterialButton {

    public StyledMaterialButton(Context context) {
        super(context);
    }

    public StyledMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledMaterialButton);
        int resId = ta.getResourceId(StyleableAttrs.StyledMaterialButton_i18nText, 0);

        int styledIdTextColor = ta.getResourceId(StyleableAttrs.StyledMaterialButton_styledTextColor, 0);
        int defaultIdTextColor = ta.getResourceId(StyleableAttrs.StyledMaterialButton_defaultTextColor, 0);
        int styledIdTextColorDisabled = ta.getResourceId(StyleableAttrs.StyledMaterialButton_styledTextColorDisabled, 0);
        int defaultIdTextColorDisabled = ta.getResourceId(StyleableAttrs.StyledMaterialButton_defaultTextColorDisabled, 0);

        // Normal and disabled text colors are combined into one state list. A null result leaves
        // the button's styled text colors in place.
        ColorStateList colorStateList = ThemeResources.createStateColorList(getContext(), styledIdTextColor, defaultIdTextColor,
                styledIdTextColorDisabled, defaultIdTextColorDisabled);
        if (colorStateList != null) {
            setTextColor(colorStateList);
        }

        int styledIdCornerRadius = ta.getResourceId(StyleableAttrs.StyledMaterialButton_styledCornerRadius, 0);
        int defaultIdCornerRadius = ta.getResourceId(StyleableAttrs.StyledMaterialButton_defaultCornerRadius, 0);
        if (defaultIdCornerRadius != 0) {
            // The radius resource is resolved to pixels before it is passed to setCornerRadius.
            setCornerRadius(ThemeResources.getThemeDimensionPixels(getContext(), styledIdCornerRadius, defaultIdCornerRadius));
        }

        int styledIdStrokeColor = ta.getResourceId(StyleableAttrs.StyledMaterialButton_styledStrokeFirstColor, 0);
        int defaultIdStrokeColor = ta.getResourceId(StyleableAttrs.StyledMaterialButton_defaultStrokeFirstColor, 0);
        if (defaultIdStrokeColor != 0) {
            // The color is wrapped in a single-color state list, so the stroke keeps it in every
            // state.
            setStrokeColor(ColorStateList.valueOf(ThemeResources.getThemeColor(getContext(), styledIdStrokeColor, defaultIdStrokeColor)));
        }

        // A button with the TextButton style gets a ripple matching its text color
        if (attrs.getStyleAttribute() == com.google.android.material.R.style.Widget_MaterialComponents_Button_TextButton) {
            // This must follow the text color step because it reads
            // getTextColors().getDefaultColor(). The ripple is that color passed through
            // adjustColorBrightness with factor 0.2. getStyleAttribute returns 0 when the XML has
            // no style attribute, so such buttons keep their default ripple.
            setRippleColor(ColorStateList.valueOf(ThemeResources.adjustColorBrightness(0.2f, getTextColors().getDefaultColor())));
        }

        if (resId != 0) {
            // Localized text is set after styling, and only when i18nText is present.
            setText(LocalizationUtils.getLocalizedString(getContext(), resId));
        }

        ta.recycle();
    }
}
