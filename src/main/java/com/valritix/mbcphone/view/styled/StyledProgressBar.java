/*
 * Recolors a progress bar's indeterminate drawable at inflation with a theme color resolved from a
 * styled/default pair.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledProgressBar extends ProgressBar {
    public StyledProgressBar(Context context) {
        super(context);
    }

    public StyledProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StyledProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledProgressBar);

        int colorProgressId = ta.getResourceId(StyleableAttrs.StyledProgressBar_styledProgressColor, 0);
        int colorProgressDefaultId = ta.getResourceId(StyleableAttrs.StyledProgressBar_defaultProgressColor, 0);
        // With a 0 default id, the bar keeps the colors of its style.
        if (colorProgressDefaultId != 0) {
            int color = ThemeResources.getThemeColor(getContext(), colorProgressId, colorProgressDefaultId);
            // SRC_IN keeps the drawable's alpha and replaces its color, so every visible pixel of
            // the spinner takes the theme color. Only the indeterminate drawable is changed.
            getIndeterminateDrawable()
                    .setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        ta.recycle();
    }
}
