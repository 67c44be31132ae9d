/*
 * Styles a SwitchCompat's thumb, track, ripple, label color and label text from XML attributes
 * read at inflation. init reads pairs of ids (a styled attribute and a default color) and forwards
 * them to the two public update methods. Callers can also use those methods later to restyle the
 * switch at runtime. Every ColorStateList built here shares one state array, so index 0 is the
 * checked color and index 1 is the unchecked color.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledSwitchCompat extends SwitchCompat {

    /**
     * No attributes are available here, so init is not called and the switch keeps its theme
     * colors.
     */
    public StyledSwitchCompat(Context context) {
        super(context);
    }

    public StyledSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledSwitchCompat);

        int i18nTextRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_i18nText, 0);
        int styledCheckedColorRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_styledCheckedColor, 0);
        int defaultCheckedColorRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_defaultCheckedColor, 0);
        int styledUnCheckedColorRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_styledUnCheckedColor, 0);
        int defaultUnCheckedColorRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_defaultUnCheckedColor, 0);

        // Both defaults are required because updateSwitchColor always builds a two-entry list; if
        // either is 0, thumb, track and ripple are left as they are.
        if (defaultCheckedColorRes != 0 &&
                defaultUnCheckedColorRes != 0)
            updateSwitchColor(
                    styledCheckedColorRes,
                    defaultCheckedColorRes,
                    styledUnCheckedColorRes,
                    defaultUnCheckedColorRes);

        int styledTextColorRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_styledTextColor, 0);
        int defaultTextColorRes = a.getResourceId(StyleableAttrs.StyledSwitchCompat_defaultTextColor, 0);

        if (defaultTextColorRes != 0)
            updateTextColor(styledTextColorRes, defaultTextColorRes);

        // 0 means no i18nText attribute was given and the existing text stays; otherwise the text
        // comes from LocalizationUtils.getLocalizedString for that id.
        if (i18nTextRes != 0)
            setText(LocalizationUtils.getLocalizedString(getContext(), i18nTextRes));

        a.recycle();
    }

    /**
     * Resolves the checked and unchecked colors once and reuses them for the thumb tint, the
     * ripple and the track, so all three stay in step.
     */
    public void updateSwitchColor(
            @AttrRes int styledCheckedColorRes,
            @ColorRes int defaultCheckedColorRes,
            @AttrRes int styledUnCheckedColorRes,
            @ColorRes int defaultUnCheckedColorRes) {
        // ColorStateList picks the first spec that matches, so the checked spec must precede the
        // negated one; a negative attribute value means "state absent", so index 1 matches every
        // unchecked switch.
        int[][] states = {
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        @ColorInt
        int checkedContextColor = ThemeResources.getThemeColor(getContext(), styledCheckedColorRes, defaultCheckedColorRes);
        @ColorInt
        int unCheckedContextColor = ThemeResources.getThemeColor(getContext(), styledUnCheckedColorRes, defaultUnCheckedColorRes);
        int[] colors = {
                checkedContextColor,
                unCheckedContextColor,
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        setThumbTintList(colorStateList);

        Drawable backDrawable = getBackground();

        // Only a RippleDrawable background takes the thumb color list as its ripple color; any
        // other background is left untouched.
        if (backDrawable instanceof RippleDrawable) {
            ((RippleDrawable) backDrawable).setColor(colorStateList);
        }

        // The track reuses the same two colors with their alpha scaled through withScaledAlpha, by
        // 0.33 for checked and by 0.5 for unchecked, in the same state order as the thumb.
        int[] colorsForTrack = {
                ThemeResources.withScaledAlpha(0.33f, checkedContextColor),
                ThemeResources.withScaledAlpha(0.5f, unCheckedContextColor),
        };

        setTrackTintList(new ColorStateList(states, colorsForTrack));
    }

    public void updateTextColor(@AttrRes int styledColorRes, @ColorRes int defaultColorRes) {
        @ColorInt int textColor = ThemeResources.getThemeColor(getContext(), styledColorRes, defaultColorRes);
        setTextColor(textColor);
    }
}
