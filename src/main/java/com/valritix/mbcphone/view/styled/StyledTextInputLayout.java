/*
 * Styles a Material TextInputLayout from XML with a focused hint color, an idle hint color, an end
 * icon tint and a localized hint, and can remove the end icon's ripple background. The two hint
 * colors are handed to HandlerInvoker.setColorField together with a field name, and then
 * drawableStateChanged makes the layout re-evaluate its state colors. Ripple removal happens in
 * onMeasure, once after construction and again after each setEndIconMode call.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.android.material.textfield.TextInputLayout;

import helpers.HandlerInvoker;

public class StyledTextInputLayout extends TextInputLayout {

    /**
     * True while the end icon still has its background; onMeasure clears it after stripping the
     * background, and setEndIconMode sets it back to true.
     */
    private boolean isEndIconRippleEnabled = true;
    /**
     * From the endIconRippleEnabled attribute, default true; false requests removal of the end
     * icon's background.
     */
    private boolean shouldEndIconRippleEnabled;

    public StyledTextInputLayout(@NonNull Context context) {
        super(context);
    }

    public StyledTextInputLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public StyledTextInputLayout(@NonNull Context context,
                                 @Nullable AttributeSet attributeSet,
                                 int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(attributeSet);
    }

    private void init(@Nullable AttributeSet attrs) {

        TypedArray a =
                getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledTextInputLayout);
        this.shouldEndIconRippleEnabled = a.getBoolean(
                StyleableAttrs.StyledTextInputLayout_endIconRippleEnabled,
                true);

        int accentColorRes = a.getResourceId(StyleableAttrs.StyledTextInputLayout_styledAccentColor, 0);
        int defaultAccentColorRes =
                a.getResourceId(StyleableAttrs.StyledTextInputLayout_defaultAccentColor, 0);

        if (defaultAccentColorRes != 0) {
            updateAccentColor(accentColorRes, defaultAccentColorRes);
        }

        int idleColorRes = a.getResourceId(StyleableAttrs.StyledTextInputLayout_styledIdleColor, 0);
        int defaultIdleColorRes =
                a.getResourceId(StyleableAttrs.StyledTextInputLayout_defaultIdleColor, 0);

        if (defaultIdleColorRes != 0) {
            updateIdleColor(idleColorRes, defaultIdleColorRes);
        }

        int endIconTintStyledRes = a.getResourceId(
                StyleableAttrs.StyledTextInputLayout_styledEndIconTint,
                0);
        int endIconTintDefaultRes = a.getResourceId(
                StyleableAttrs.StyledTextInputLayout_defaultEndIconTint,
                0);

        // Tints only the end icon drawable present now; a drawable that a later end icon mode
        // installs is not tinted by this call.
        if (endIconTintDefaultRes != 0)
            updateEndIconTintColor(endIconTintStyledRes, endIconTintDefaultRes);

        int i18nHintRes = a.getResourceId(StyleableAttrs.StyledTextInputLayout_i18nHint, 0);

        // 0 means no i18nHint attribute was set and the existing hint stays.
        if (i18nHintRes != 0)
            setHint(LocalizationUtils.getLocalizedString(getContext(), i18nHintRes));

        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The inner flag limits the removal to once per end icon mode instead of every measure
        // pass. Example: with the attribute false, the first measure clears the background and
        // sets the flag to false, so later passes skip it. After setEndIconMode the flag is true
        // again, and the next measure clears the new icon's background.
        if (!shouldEndIconRippleEnabled) {
            if (isEndIconRippleEnabled) {
                isEndIconRippleEnabled = false;
                View endIconView = findViewById(com.google.android.material.R.id.text_input_end_icon);

                // No view with that id exists when the layout has no end icon, so the null check
                // skips the reset.
                if (endIconView != null)
                    endIconView.setBackground(null);
            }
        }
    }

    @Override
    public void setEndIconMode(int endIconMode) {
        super.setEndIconMode(endIconMode);
        // A new mode may bring a new end icon view, so removal is rearmed for the next measure.
        this.isEndIconRippleEnabled = true;
    }

    public void updateAccentColor(
            @AttrRes int accentColorRes,
            @ColorRes int defaultAccentColorRes) {
        @ColorInt
        int color = ThemeResources.getThemeColor(getContext(), accentColorRes, defaultAccentColorRes);
        // The resolved color and the field name focusedTextColor go to
        // HandlerInvoker.setColorField; drawableStateChanged is then called so the layout
        // recomputes its state-dependent colors.
        HandlerInvoker.setColorField(this, "focusedTextColor", color);
        drawableStateChanged();
    }

    public void updateEndIconTintColor(@AttrRes int styledColorRes,
                                       @ColorRes int defaultColorRes) {
        @ColorInt
        int color = ThemeResources.getThemeColor(getContext(), styledColorRes, defaultColorRes);

        // With no end icon this is a no-op.
        if (getEndIconDrawable() != null) {
            getEndIconDrawable().setTint(color);
        }
    }

    public void updateIdleColor(@AttrRes int idleColorRes, @ColorRes int defaultIdleColorRes) {
        @ColorInt
        int color = ThemeResources.getThemeColor(getContext(), idleColorRes, defaultIdleColorRes);
        // Same as updateAccentColor but with the field name defaultHintTextColor, which is the
        // color used when the field is not focused.
        HandlerInvoker.setColorField(this, "defaultHintTextColor", color);
        drawableStateChanged();
    }
}
