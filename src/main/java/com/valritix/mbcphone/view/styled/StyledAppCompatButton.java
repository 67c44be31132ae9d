/*
 * Styles a button from pairs of layout attributes: background color, text colors for enabled and
 * disabled, four compound drawables, a background drawable with its own tint, and localized text.
 * Each pair holds a styled key and a default resource, resolved through ThemeResources. init runs
 * only in the constructors that take attributes, and each pair takes effect only when its default
 * resource id is nonzero.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledAppCompatButton extends AppCompatButton {

    public StyledAppCompatButton(Context context) {
        super(context);
    }

    public StyledAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StyledAppCompatButton(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);

        init(attrs);
    }

    /**
     * A default of 0 means the attribute is absent, so no drawable is loaded and null is returned.
     */
    private Drawable getDrawable(int styledResId, int defaultResId) {
        if (defaultResId == 0) {
            return null;
        }

        return ThemeResources.loadThemeDrawable(getContext(), styledResId, defaultResId, false, false);
    }

    private void init(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledAppCompatButton);

        int i18nTextResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_i18nText, 0);
        int styledResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledBackgroundColor, 0);
        int defaultResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultBackgroundColor, 0);
        // The background color is applied first, so a background drawable set further down
        // replaces it.
        if (defaultResId != 0) {
            setBackgroundColor(ThemeResources.getThemeColor(getContext(), styledResId, defaultResId));
        }

        styledResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledTextColor, 0);
        defaultResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultTextColor, 0);
        int styledResIdDisabled = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledTextColorDisabled, 0);
        int defResIdDisabled = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultTextColorDisabled, 0);
        // createStateColorList gets the enabled and disabled pairs; a null result leaves the XML
        // text color in place.
        ColorStateList colors = ThemeResources.createStateColorList(getContext(), styledResId, defaultResId, styledResIdDisabled, defResIdDisabled);
        if (colors != null) {
            setTextColor(colors);
        }

        Drawable drawable;
        Drawable drawableLeft = getDrawable(ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledDrawableLeft, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultDrawableLeft, 0));
        Drawable drawableTop = getDrawable(ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledDrawableTop, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultDrawableTop, 0));
        Drawable drawableRight = getDrawable(ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledDrawableRight, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultDrawableRight, 0));
        Drawable drawableBottom = getDrawable(ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledDrawableBottom, 0),
                ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultDrawableBottom, 0));
        // This call runs on every path, so any side without a default drawable id ends up with no
        // compound drawable.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

        styledResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledBackgroundDrawable, 0);
        defaultResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultBackgroundDrawable, 0);
        if (defaultResId != 0) {
            drawable = getDrawable(styledResId, defaultResId);
            setBackground(drawable);

            // The tint is applied only when a background drawable was loaded; the color background
            // above cannot take it.
            if (drawable != null) {
                styledResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledDrawableTint, 0);
                defaultResId = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultDrawableTint, 0);
                styledResIdDisabled = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_styledDrawableTintDisabled, 0);
                defResIdDisabled = ta.getResourceId(StyleableAttrs.StyledAppCompatButton_defaultDrawableTintDisabled, 0);
                colors = ThemeResources.createStateColorList(getContext(), styledResId, defaultResId, styledResIdDisabled, defResIdDisabled);

                if (colors != null) {
                    setBackgroundTintList(colors);
                }
            }
        }

        // The localized text is set after the styling and replaces any android:text from the
        // layout.
        if (i18nTextResId != 0) {
            setText(LocalizationUtils.getLocalizedString(getContext(), i18nTextResId));
        }

        // The TypedArray is recycled only after the last getResourceId call.
        ta.recycle();
    }
}
