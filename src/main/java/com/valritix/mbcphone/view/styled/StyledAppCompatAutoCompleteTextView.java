/*
 * Gives an autocomplete text field its text color and its focus-dependent background tint from
 * paired layout attributes. Each pair holds a styled key and a default resource, and both go to
 * ThemeResources.getThemeColor. init reads them only when an AttributeSet is given, and
 * updateColors can be called again later to restyle the field.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

import util.HandlerInvoker;

public class StyledAppCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public StyledAppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Only the constructors that take attributes run init; the context-only constructor leaves the
     * AppCompat defaults in place.
     */
    public StyledAppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StyledAppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledAppCompatAutoCompleteTextView);

        int styledTextColor = ta.getResourceId(StyleableAttrs.StyledAppCompatAutoCompleteTextView_styledTextColor, 0);
        int defaultTextColor = ta.getResourceId(StyleableAttrs.StyledAppCompatAutoCompleteTextView_defaultTextColor, 0);
        // A missing default resource (0) leaves the text color untouched, whatever the styled
        // attribute holds.
        if (defaultTextColor != 0) {
            int color = ThemeResources.getThemeColor(getContext(), styledTextColor, defaultTextColor);
            setTextColor(color);
        }

        int styleAccentColor = ta.getResourceId(StyleableAttrs.StyledAppCompatAutoCompleteTextView_styledAccentColor, 0);
        int defaultAccentColor = ta.getResourceId(StyleableAttrs.StyledAppCompatAutoCompleteTextView_defaultAccentColor, 0);
        int styleIdleColor = ta.getResourceId(StyleableAttrs.StyledAppCompatAutoCompleteTextView_styledIdleColor, 0);
        int defaultIdleColor = ta.getResourceId(StyleableAttrs.StyledAppCompatAutoCompleteTextView_defaultIdleColor, 0);
        updateColors(styleAccentColor, defaultAccentColor,
                styleIdleColor, defaultIdleColor);

        ta.recycle();
    }

    // Background tint: accent color when focused, idle color otherwise
    public void updateColors(int styleAccentColor, int defaultAccentColor,
                             int styleIdleColor, int defaultIdleColor) {
        int[][] states = null;
        int[] colors = null;

        if (defaultIdleColor != 0 && defaultAccentColor != 0) {
            states = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_focused}};
            int color1 = ThemeResources.getThemeColor(getContext(), styleAccentColor, defaultAccentColor);
            int color2 = ThemeResources.getThemeColor(getContext(), styleIdleColor, defaultIdleColor);
            colors = new int[]{color1, color2};
            // Only the focused (accent) color goes to HandlerInvoker.applyAccentColor; the
            // idle-only branch skips that call.
            HandlerInvoker.applyAccentColor(this, color1);
        } else if (defaultAccentColor != 0) {
            states = new int[][]{new int[]{android.R.attr.state_focused}};
            int color = ThemeResources.getThemeColor(getContext(), styleAccentColor, defaultAccentColor);
            colors = new int[]{color};
            HandlerInvoker.applyAccentColor(this, color);
        } else if (defaultIdleColor != 0) {
            states = new int[][]{new int[]{-android.R.attr.state_focused}};
            int color = ThemeResources.getThemeColor(getContext(), styleIdleColor, defaultIdleColor);
            colors = new int[]{color};
        }

        if (states != null) {
            final ColorStateList tintList = new ColorStateList(states, colors);
            // The tint goes through the AppCompat support setter, not setBackgroundTintList.
            setSupportBackgroundTintList(tintList);
        }
    }
}
