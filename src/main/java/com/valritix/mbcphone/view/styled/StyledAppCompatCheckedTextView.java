/*
 * Styles a checked text view from layout attributes: a themed text color, and a check mark that is
 * shown only when the view is checked. Both values are resolved through ThemeResources from a
 * styled key and a default resource, and init runs only in the constructors that take attributes.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledAppCompatCheckedTextView extends AppCompatCheckedTextView {

    public StyledAppCompatCheckedTextView(Context context) {
        super(context);
    }

    public StyledAppCompatCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StyledAppCompatCheckedTextView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledAppCompatCheckedTextView);

        int styledTextColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckedTextView_styledTextColor, 0);
        int defaultTextColorResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckedTextView_defaultTextColor, 0);
        // With no default text color resource, the text color from the layout stays.
        if (defaultTextColorResId != 0) {
            int color = ThemeResources.getThemeColor(getContext(), styledTextColorResId, defaultTextColorResId);
            setTextColor(color);
        }

        int styledCheckMarkResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckedTextView_styledCheckMark, 0);
        int defaultCheckMarkResId = ta.getResourceId(StyleableAttrs.StyledAppCompatCheckedTextView_defaultCheckMark, 0);
        if (defaultCheckMarkResId != 0) {
            // Check mark is visible only in the checked state; otherwise a transparent drawable is used
            Drawable drawableChecked = ThemeResources.loadThemeDrawable(getContext(), styledCheckMarkResId,
                    defaultCheckMarkResId,
                    false, false);
            // getThemeColor is called with key 0 and the transparent resource; its result, a color
            // int despite the variable's name, fills the ColorDrawable.
            int transparentColorResId = ThemeResources.getThemeColor(getContext(), 0, android.R.color.transparent);
            ColorDrawable drawableUnchecked = new ColorDrawable(transparentColorResId);
            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable uses the first entry that matches, so checked is tested before
            // unchecked.
            drawable.addState(new int[]{android.R.attr.state_checked}, drawableChecked);
            drawable.addState(new int[]{-android.R.attr.state_checked}, drawableUnchecked);
            drawable.addState(new int[]{android.R.attr.stateNotNeeded}, drawableUnchecked);
            setCheckMarkDrawable(drawable);
        }

        ta.recycle();
    }
}
