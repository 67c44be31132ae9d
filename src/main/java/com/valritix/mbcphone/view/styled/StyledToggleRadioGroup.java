/*
 * Turns a RadioGroup into a segmented toggle. Every child added is given an equal share of the
 * width and centered. Once background colors are configured, a radio button child also loses its
 * button drawable and gets a state-based background. init resolves colors and sizes from XML into
 * fields and tints the divider. addView then applies those fields to each child as it arrives. The
 * public update methods rewrite the fields and walk the children already present, so restyling
 * also reaches existing views.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyledToggleRadioGroup extends RadioGroup {

    /**
     * Shared state specs: index 0 checked, index 1 not checked. Both the background
     * StateListDrawable and the text ColorStateList rely on this order, and checked must come
     * first because the first matching spec wins.
     */
    private int[][] childStates = {
            new int[]{android.R.attr.state_checked},
            new int[]{-android.R.attr.state_checked},
    };

    /**
     * Built by setupTextColor; while it is null, setupChildText leaves each child's text color
     * alone.
     */
    private ColorStateList childTextColor;
    /**
     * Pixel size from toggleButtonTextSize, or -1 when the attribute is absent.
     */
    @Dimension private float childTextSize;
    /**
     * Start and end colors of the checked gradient. It stays null until background colors are
     * configured, and while null, children get no custom background.
     */
    private int[] checkedColors;
    /**
     * Flat fill color for the unchecked background; it is only read once checkedColors is
     * non-null, which guarantees it has been set.
     */
    private int uncheckedColor;
    /**
     * -1 when toggleButtonMinHeight is absent; setupChildSize then leaves the minimum height
     * unchanged.
     */
    @Px private int childMinHeight;

    /**
     * Ripple color for the checked background, always set to the first checked color.
     */
    private ColorStateList rippleColorStateList;

    /**
     * The only constructor, so init runs before any child can be added and addView always sees the
     * configured fields.
     */
    public StyledToggleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    /**
     * Builds a new drawable for every call, because a Drawable instance keeps state and bounds for
     * one view. The checked state is a bottom-left to top-right gradient of checkedColors, wrapped
     * in a ripple with no mask. The unchecked state is a flat GradientDrawable in uncheckedColor.
     * It must only be called when checkedColors is non-null.
     */
    private Drawable createBackgroundDrawable() {

        GradientDrawable activeDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                checkedColors
        );
        Drawable checkedDrawable =
                new RippleDrawable(rippleColorStateList, activeDrawable, null);

        GradientDrawable unCheckedDrawable = new GradientDrawable();
        unCheckedDrawable.setColor(uncheckedColor);

        StateListDrawable drawable = new StateListDrawable();
        // The checked spec is tested first; the negated spec then matches every unchecked child.
        drawable.addState(childStates[0], checkedDrawable);
        drawable.addState(childStates[1], unCheckedDrawable);

        return drawable;
    }

    private void init(@Nullable AttributeSet attrs) {

        TypedArray a =
                getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledToggleRadioGroup);

        int styledCheckedFirstBgColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_styledCheckedFirstBgColor,
                        0);
        int defaultCheckedFirstBgColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_defaultCheckedFirstBgColor,
                        0);

        int styledUncheckedBgColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_styledUncheckedBgColor,
                        0);
        int defaultUncheckedBgColorRes = a.getResourceId(
                StyleableAttrs.StyledToggleRadioGroup_defaultUncheckedBgColor,
                0);

        // Both the first checked and the unchecked defaults are required; without them
        // checkedColors stays null and children keep their own backgrounds.
        if (defaultCheckedFirstBgColorRes != 0 && defaultUncheckedBgColorRes != 0) {
            // Если будет указан StyledCheckedSecondBgColor, то берём оттуда цвет, если нет, то
            // берём цвет из StyledCheckedFirstBgColor
            int styledCheckedSecondBgColorRes = a.getResourceId(
                    StyleableAttrs.StyledToggleRadioGroup_styledCheckedSecondBgColor,
                    0);
            int defaultCheckedSecondBgColorRes = a.getResourceId(
                    StyleableAttrs.StyledToggleRadioGroup_defaultCheckedSecondBgColor,
                    0);

            // When the second color is copied from the first, the gradient runs from a color to
            // itself and draws as one solid color.
            if (defaultCheckedSecondBgColorRes == 0) {
                styledCheckedSecondBgColorRes = styledCheckedFirstBgColorRes;
                defaultCheckedSecondBgColorRes = defaultCheckedFirstBgColorRes;
            }

            setupChildrenBackgroundColors(
                    styledCheckedFirstBgColorRes,
                    defaultCheckedFirstBgColorRes,
                    styledCheckedSecondBgColorRes,
                    defaultCheckedSecondBgColorRes,
                    styledUncheckedBgColorRes,
                    defaultUncheckedBgColorRes);
        }

        int styledCheckedTextColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_styledCheckedTextColor,
                        0);
        int defaultCheckedTextColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_defaultCheckedTextColor,
                        0);

        // If only the checked default is set, both entries of the resulting text color list are
        // equal, so text color does not change with selection.
        if (defaultCheckedTextColorRes != 0) {
            int styledUncheckedTextColorRes =
                    a.getResourceId(
                            StyleableAttrs.StyledToggleRadioGroup_styledUncheckedTextColor,
                            0);
            int defaultUncheckedTextColorRes = a.getResourceId(
                    StyleableAttrs.StyledToggleRadioGroup_defaultUncheckedTextColor,
                    0);

            // Если будет указан StyledUncheckedTextColorRes, то берём оттуда цвет, если нет, то
            // берём цвет из StyledCheckedTextColor для обоих состояний (checked, unchecked)
            if (defaultUncheckedTextColorRes == 0) {
                styledUncheckedTextColorRes = styledCheckedTextColorRes;
                defaultUncheckedTextColorRes = defaultCheckedTextColorRes;
            }

            setupTextColor(
                    styledCheckedTextColorRes,
                    defaultCheckedTextColorRes,
                    styledUncheckedTextColorRes,
                    defaultUncheckedTextColorRes);
        }

        int styledDividerColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_styledDividerColor,
                        0);
        int defaultDividerColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledToggleRadioGroup_defaultDividerColor,
                        0);

        // Tints only a divider drawable that already exists at this point.
        if (defaultDividerColorRes != 0)
            setupDividerColor(styledDividerColorRes, defaultDividerColorRes);

        // Read after the color setup because it only fills fields; children are sized later in
        // addView.
        childMinHeight =
                a.getDimensionPixelSize(
                        StyleableAttrs.StyledToggleRadioGroup_toggleButtonMinHeight,
                        -1);

        // getDimension returns pixels, which matches the COMPLEX_UNIT_PX unit used when the size
        // is applied in setupChildText.
        childTextSize =
                a.getDimension(StyleableAttrs.StyledToggleRadioGroup_toggleButtonTextSize, -1);

        a.recycle();
    }

    /**
     * The button drawable is cleared so that only the segment background marks the checked state.
     */
    private void setupChildBackground(final View view) {
        if (checkedColors != null) {

            if (view instanceof RadioButton) {
                ((RadioButton) view).setButtonDrawable(null);
            }

            view.setBackground(createBackgroundDrawable());
        }
    }

    private void setupChildSize(final View view) {
        if (childMinHeight != -1) {
            view.setMinimumHeight(childMinHeight);
        }
    }

    /**
     * Only TextView children (RadioButton is one) receive text color and size; other views are
     * skipped, and each part is applied only when it is configured.
     */
    private void setupChildText(final View view) {
        if (view instanceof TextView) {

            if (childTextColor != null) {
                ((TextView) view).setTextColor(childTextColor);
            }

            if (childTextSize != -1) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, childTextSize);
            }
        }
    }

    /**
     * Resolves and stores colors without touching children, so init can call it before any child
     * exists. The public overload follows it with a pass over the current children. The array is
     * allocated on the first call and overwritten in place afterwards.
     */
    private void setupChildrenBackgroundColors(
            @AttrRes int styledCheckedFirstBgColorRes,
            @ColorRes int defaultCheckedFirstBgColorRes,
            @AttrRes int styledCheckedSecondBgColorRes,
            @ColorRes int defaultCheckedSecondBgColorRes,
            @AttrRes int styledUncheckedBgColorRes,
            @ColorRes int defaultUnCheckedBgColorRes) {

        if (checkedColors == null) {
            checkedColors = new int[2];
        }

        checkedColors[0] =
                ThemeResources.getThemeColor(
                        getContext(),
                        styledCheckedFirstBgColorRes,
                        defaultCheckedFirstBgColorRes);
        checkedColors[1] =
                ThemeResources.getThemeColor(
                        getContext(),
                        styledCheckedSecondBgColorRes,
                        defaultCheckedSecondBgColorRes);
        uncheckedColor =
                ThemeResources.getThemeColor(
                        getContext(),
                        styledUncheckedBgColorRes,
                        defaultUnCheckedBgColorRes);

        // The ripple uses the first checked color as a single color for all states.
        rippleColorStateList = ColorStateList.valueOf(checkedColors[0]);
    }

    /**
     * With no divider drawable this is a no-op, and a divider set afterwards is not tinted.
     */
    private void setupDividerColor(@AttrRes int styledColorRes, @ColorRes int defaultColorRes) {

        if (getDividerDrawable() != null) {
            @ColorInt
            int tintColor =
                    ThemeResources.getThemeColor(getContext(), styledColorRes, defaultColorRes);
            getDividerDrawable().setTint(tintColor);
        }
    }

    private void setupTextColor(
            @AttrRes int styledCheckedTextColorRes,
            @ColorRes int defaultCheckedTextColorRes,
            @AttrRes int styledUncheckedTextColorRes,
            @ColorRes int defaultUnCheckedTextColorRes) {
        // Order matches childStates: checked color at index 0, unchecked at index 1.
        int[] colors = {
                ThemeResources.getThemeColor(
                        getContext(),
                        styledCheckedTextColorRes,
                        defaultCheckedTextColorRes),
                ThemeResources.getThemeColor(
                        getContext(),
                        styledUncheckedTextColorRes,
                        defaultUnCheckedTextColorRes),
        };
        childTextColor = new ColorStateList(childStates, colors);
    }

    /**
     * Forces width 0 and weight 1 on every child, so children share the width equally in a
     * horizontal group; this overrides any width or weight from XML. super.addView has already
     * converted params to RadioGroup.LayoutParams through checkLayoutParams and
     * generateLayoutParams, so the cast holds.
     */
    @Override
    public void addView(
            @NonNull View child,
            int index,
            @NonNull ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) child.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;

        if (child instanceof TextView) {
            ((TextView) child).setGravity(Gravity.CENTER);
        }

        // Each helper checks its own unset marker (null colors, -1 sizes), so an unconfigured
        // aspect leaves the child as it is.
        setupChildBackground(child);
        setupChildSize(child);
        setupChildText(child);
    }

    /**
     * Two-color overload: passes the first checked color as the second as well, which gives a flat
     * checked background.
     */
    public void updateChildrenBackgroundColors(
            @AttrRes int styledCheckedFirstBgColorRes,
            @ColorRes int defaultCheckedFirstBgColorRes,
            @AttrRes int styledUncheckedBgColorRes,
            @ColorRes int defaultUnCheckedBgColorRes) {
        updateChildrenBackgroundColors(
                styledCheckedFirstBgColorRes,
                defaultCheckedFirstBgColorRes,
                styledCheckedFirstBgColorRes,
                defaultCheckedFirstBgColorRes,
                styledUncheckedBgColorRes,
                defaultUnCheckedBgColorRes);
    }

    /**
     * Rebuilds childTextColor and reapplies it to existing children; children added later get it
     * through addView.
     */
    public void updateChildrenTextColor(
            @AttrRes int styledCheckedTextColorRes,
            @ColorRes int defaultCheckedTextColorRes,
            @AttrRes int styledUncheckedTextColorRes,
            @ColorRes int defaultUnCheckedTextColorRes) {
        setupTextColor(
                styledCheckedTextColorRes,
                defaultCheckedTextColorRes,
                styledUncheckedTextColorRes,
                defaultUnCheckedTextColorRes);
        updateChildrenTextColor();
    }

    /**
     * Same tint as in init; it only affects a divider that is already set.
     */
    public void updateDividerColor(@AttrRes int styledColorRes, @ColorRes int defaultColorRes) {
        setupDividerColor(styledColorRes, defaultColorRes);
    }

    /**
     * Stores the new colors, then gives every existing child a newly built background.
     */
    public void updateChildrenBackgroundColors(
            @AttrRes int styledCheckedFirstBgColorRes,
            @ColorRes int defaultCheckedFirstBgColorRes,
            @AttrRes int styledCheckedSecondBgColorRes,
            @ColorRes int defaultCheckedSecondBgColorRes,
            @AttrRes int styledUncheckedBgColorRes,
            @ColorRes int defaultUnCheckedBgColorRes) {

        setupChildrenBackgroundColors(
                styledCheckedFirstBgColorRes,
                defaultCheckedFirstBgColorRes,
                styledCheckedSecondBgColorRes,
                defaultCheckedSecondBgColorRes,
                styledUncheckedBgColorRes,
                defaultUnCheckedBgColorRes);

        updateChildrenBackgroundColors();
    }

    /**
     * Walks all current children; non-TextView children are skipped inside setupChildText.
     */
    private void updateChildrenTextColor() {

        for (int i = 0; i < getChildCount(); i++) {
            setupChildText(getChildAt(i));
        }
    }

    /**
     * Walks all current children; each one gets its own new drawable from
     * createBackgroundDrawable.
     */
    private void updateChildrenBackgroundColors() {

        for (int i = 0; i < getChildCount(); i++) {
            setupChildBackground(getChildAt(i));
        }
    }
}
