package com.valritix.mbcphone.view.styled;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.StringIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Radio group whose radio buttons look like buttons: no radio circle, a rounded background in the
 * control button color when checked and in the disabled control color otherwise. Buttons added
 * from code get the look when they are added.
 */
public class StyledButtonsRadioGroup extends RadioGroup {

    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] UNCHECKED = {-android.R.attr.state_checked};

    public StyledButtonsRadioGroup(Context context) {
        super(context);
    }

    public StyledButtonsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioButton) {
            styleButton((RadioButton) child);
        }
    }

    private void styleButton(RadioButton button) {
        Context context = getContext();
        Resources res = context.getResources();
        int checkedColor = ThemeResources.getThemeColor(context, StringIds.key_controlButtonFirstColor, ColorRes.radio_button_checked_bg_color);
        int uncheckedColor = ThemeResources.getThemeColor(context, StringIds.key_controlButtonColorDisabled, ColorRes.radio_button_unchecked_bg_color);
        float radius = res.getDimension(Dimens.radio_button_corner_radius);

        // Each button needs its own drawables: one drawable cannot be the background of two views.
        StateListDrawable background = new StateListDrawable();
        background.addState(CHECKED, roundedRect(checkedColor, radius));
        background.addState(UNCHECKED, roundedRect(uncheckedColor, radius));
        button.setBackground(background);
        button.setButtonDrawable(null);

        int textColor = ThemeResources.getThemeColor(context, StringIds.key_primaryTextColor, ColorRes.primary_text_color);
        int checkedTextColor = ThemeResources.getThemeColor(context, StringIds.key_loginButtonTextColor, ColorRes.login_button_text_color);
        button.setTextColor(new ColorStateList(new int[][]{CHECKED, UNCHECKED}, new int[]{checkedTextColor, textColor}));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(Dimens.radio_button_text_size));
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(res.getDimensionPixelSize(Dimens.radio_button_min_height));
        int sidePadding = res.getDimensionPixelSize(Dimens.radio_button_side_padding);
        button.setPadding(sidePadding, 0, sidePadding, 0);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int sideMargin = res.getDimensionPixelSize(Dimens.radio_button_side_margin);
        params.setMargins(sideMargin, 0, sideMargin, 0);
        button.setLayoutParams(params);
    }

    private static GradientDrawable roundedRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
