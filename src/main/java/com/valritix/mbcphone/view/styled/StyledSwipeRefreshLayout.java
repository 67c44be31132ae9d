/*
 * Applies a themed background color and progress spinner color to a SwipeRefreshLayout from XML
 * attributes when it is inflated. Each color comes as a pair of resource ids, a styled attribute
 * and a default color, which are resolved together through ThemeResources.getThemeColor.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Without an AttributeSet there is nothing to read, so this constructor skips init and keeps
     * the stock colors.
     */
    public StyledSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    private void init(@Nullable AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledSwipeRefreshLayout);
        int styledBkgColorRes = a.getResourceId(StyleableAttrs.StyledSwipeRefreshLayout_styledBackgroundColor, 0);
        int defaultBkgColorRes = a.getResourceId(StyleableAttrs.StyledSwipeRefreshLayout_defaultBackgroundColor, 0);

        // Only the default id gates each color; the styled id may still be 0 and is passed on as
        // it is.
        if (defaultBkgColorRes != 0)
            setBackgroundColor(ThemeResources.getThemeColor(getContext(), styledBkgColorRes, defaultBkgColorRes));

        int styledProgressColorRes = a
                .getResourceId(StyleableAttrs.StyledSwipeRefreshLayout_styledProgressColor, 0);
        int defaultProgressColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledSwipeRefreshLayout_defaultProgressColor,
                        0);

        if (defaultProgressColorRes != 0)
            setColorSchemeColors(ThemeResources.getThemeColor(getContext(), styledProgressColorRes, defaultProgressColorRes));

        // Returns the TypedArray to the framework pool, so every attribute read must happen above
        // this line.
        a.recycle();
    }

    public StyledSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

}
