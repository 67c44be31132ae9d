/*
 * Styles a Material TabLayout from XML: the selected-tab indicator and its ripple, the bar
 * background, and the selected and unselected tab text colors. Every color arrives as a styled
 * attribute id plus a default color id. Each group is applied only when its default ids are
 * nonzero. addTab re-pushes the current text color list after each insertion so that tabs created
 * after init use it too.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.android.material.tabs.TabLayout;

public class StyledTabLayout extends TabLayout {

    /**
     * Without attributes init is skipped and all TabLayout defaults remain.
     */
    public StyledTabLayout(Context context) {
        super(context);
    }

    public StyledTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledTabLayout);

        int styledIndicatorColorRes = a
                .getResourceId(StyleableAttrs.StyledTabLayout_styledIndicatorColor, 0);
        int defaultIndicatorColorRes =
                a.getResourceId(StyleableAttrs.StyledTabLayout_defaultIndicatorColor, 0);

        // The indicator and the tab ripple are driven by the same resolved color, so one default
        // id controls both.
        if (defaultIndicatorColorRes != 0) {
            int currentColor = ThemeResources.getThemeColor(
                    getContext(),
                    styledIndicatorColorRes,
                    defaultIndicatorColorRes);
            setSelectedTabIndicatorColor(currentColor);

            // The ripple uses the indicator color with its alpha scaled by 0.5, as a single color
            // for every state.
            ColorStateList rippleColorStateList =
                    ColorStateList.valueOf(ThemeResources.withScaledAlpha(0.5f, currentColor));
            setTabRippleColor(rippleColorStateList);
        }

        int styledBackgroundColorRes = a
                .getResourceId(StyleableAttrs.StyledTabLayout_styledBackgroundColor, 0);
        int defaultBackgroundColorRes =
                a.getResourceId(StyleableAttrs.StyledTabLayout_defaultBackgroundColor, 0);

        if (defaultBackgroundColorRes != 0) {
            setBackgroundColor(
                    ThemeResources.getThemeColor(
                            getContext(),
                            styledBackgroundColorRes,
                            defaultBackgroundColorRes));
        }

        int styledCheckedTextColorRes =
                a.getResourceId(StyleableAttrs.StyledTabLayout_styledCheckedTextColor, 0);
        @AttrRes int defaultCheckedTextColorRes =
                a.getResourceId(StyleableAttrs.StyledTabLayout_defaultCheckedTextColor, 0);

        @AttrRes int styledUncheckedTextColorRes =
                a.getResourceId(StyleableAttrs.StyledTabLayout_styledUncheckedTextColor, 0);
        @AttrRes int defaultUncheckedTextColorRes =
                a.getResourceId(StyleableAttrs.StyledTabLayout_defaultUncheckedTextColor, 0);

        // Both defaults are required; setTabTextColors(normal, selected) takes the unselected
        // color first, so the arguments appear in the opposite order to the reads above.
        if (defaultCheckedTextColorRes != 0 &&
                defaultUncheckedTextColorRes != 0) {
            int checkedContextColor = ThemeResources
                    .getThemeColor(getContext(), styledCheckedTextColorRes, defaultCheckedTextColorRes);
            int uncheckedContextColor = ThemeResources.getThemeColor(
                    getContext(),
                    styledUncheckedTextColorRes,
                    defaultUncheckedTextColorRes);

            setTabTextColors(uncheckedContextColor, checkedContextColor);
        }

        a.recycle();
    }

    /**
     * Re-applies the tab text colors after a tab is added.
     */
    @Override
    public void addTab(@NonNull TabLayout.Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Setting null and then the saved list makes the setter see a changed value on the second
        // call, so it pushes the list to every tab, including the one just added.
        ColorStateList colors = getTabTextColors();
        setTabTextColors(null);
        setTabTextColors(colors);
    }

}
