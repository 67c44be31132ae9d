/*
 * Styles an edit text from layout attributes: a themed text color, a background tint that depends
 * on focus, and a localized hint. Each color comes from a styled key and a default resource
 * through ThemeResources.getThemeColor. init runs only in the constructors that take attributes,
 * and it reads every value before recycling the TypedArray.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import util.HandlerInvoker;

public class StyledAppCompatEditText extends AppCompatEditText {

    public StyledAppCompatEditText(Context context) {
        super(context);
    }

    /**
     * The two-argument and three-argument constructors call init after super, so the XML
     * attributes are applied over the AppCompat defaults.
     */
    public StyledAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StyledAppCompatEditText(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledAppCompatEditText);

        // The hint id is read first but applied last, after the colors.
        int i18nHintResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_i18nHint, 0);

        int styledTextColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_styledTextColor, 0);
        int defaultTextColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_defaultTextColor, 0);
        if (defaultTextColorResId != 0) {
            int color = ThemeResources.getThemeColor(getContext(), styledTextColorResId, defaultTextColorResId);
            setTextColor(color);
        }

        // A value of 0 in any default id means the attribute is absent, and setupColorStateList
        // uses that to decide which tint entries to build.
        final int styledAccentColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_styledAccentColor, 0);
        final int defaultAccentColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_defaultAccentColor, 0);
        final int styledIdleColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_styledIdleColor, 0);
        final int defaultIdleColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatEditText_defaultIdleColor, 0);
        setupColorStateList(styledAccentColorResId, defaultAccentColorResId,
                styledIdleColorResId, defaultIdleColorResId);

        // The localized hint replaces any android:hint from the layout.
        if (i18nHintResId != 0) {
            setHint(LocalizationUtils.getLocalizedString(getContext(), i18nHintResId));
        }

        ta.recycle();
    }

    // Background tint: accent color when focused, idle color otherwise
    private void setupColorStateList(int styleAccentColorResId, int defaultAccentColorResId,
                                     int styleIdleColorResId, int defaultIdleColorResId) {
        int[][] states = null;
        int[] colors = null;

        // With both defaults set, the focused state maps to the accent color and every other state
        // maps to the idle color. For example, focus moving from the field switches the tint from
        // color1 to color2.
        if (defaultIdleColorResId != 0 && defaultAccentColorResId != 0) {
            states = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_focused}};
            int color1 = ThemeResources.getThemeColor(getContext(), styleAccentColorResId, defaultAccentColorResId);
            int color2 = ThemeResources.getThemeColor(getContext(), styleIdleColorResId, defaultIdleColorResId);
            colors = new int[]{color1, color2};
            // The focused color also goes to HandlerInvoker.applyAccentColor, as in the
            // accent-only branch.
            HandlerInvoker.applyAccentColor(this, color1);
        } else if (defaultAccentColorResId != 0) {
            states = new int[][]{new int[]{android.R.attr.state_focused}};
            int color = ThemeResources.getThemeColor(getContext(), styleAccentColorResId, defaultAccentColorResId);
            colors = new int[]{color};
            HandlerInvoker.applyAccentColor(this, color);
        } else if (defaultIdleColorResId != 0) {
            states = new int[][]{new int[]{-android.R.attr.state_focused}};
            int color = ThemeResources.getThemeColor(getContext(), styleIdleColorResId, defaultIdleColorResId);
            colors = new int[]{color};
        }

        // states stays null only when both default ids are 0, and then the background tint is left
        // as it is.
        if (states != null) {
            final ColorStateList colorList = new ColorStateList(states, colors);
            setBackgroundTintList(colorList);
        }
    }
}
