/*
 * Draws a button whose background is a two-color diagonal gradient inside a RippleDrawable, with
 * separate gradient pairs for the enabled and disabled states and a state-aware text color.
 * Colors, corner radius and localized text come from styled/default attribute pairs, which are
 * resolved through ThemeResources during inflation. updateEnabledColors rebuilds the whole ripple
 * background. updateDisabledColors and setEnabled only swap the colors of the gradient layer
 * already inside it, so state colors show only once updateRippleColor has built a background.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.ColorRes;
import app.resources.StringIds;
import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class StyledGradientButton extends AppCompatButton {

    /**
     * Corner radius in pixels for the gradient. It stays 0 unless a default radius id is given,
     * and it is read only when updateRippleColor builds a new background.
     */
    private int cornerRadius;

    /**
     * The first and second colors of the enabled gradient, or null when either default id was 0.
     * Null also makes updateRippleColor remove the background entirely.
     */
    private int[] enabledColors;

    /**
     * The first and second colors of the disabled gradient, or null when either default id was 0.
     */
    private int[] disabledColors;

    /**
     * Gives the first enabled gradient color when a pair is set. Otherwise it gives a theme color
     * resolved from StringIds.key_null, with ColorRes.lightGreyBlue as the default.
     */
    private int getColorForRipple() {
        return enabledColors != null ? enabledColors[0] : ThemeResources.getThemeColor(getContext(), StringIds.key_null, ColorRes.lightGreyBlue);
    }

    /**
     * Construction from code alone runs no init, so both color pairs stay null and setEnabled
     * leaves the background as it is.
     */
    public StyledGradientButton(Context context) {
        super(context);
    }

    public StyledGradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every attribute is read as a resource id, where 0 means absent, and the helpers treat a 0
     * default id as no value. The enabled pair is built first because setBackgroundByState needs
     * the RippleDrawable it creates. The radius is read only afterwards, so the background is
     * built again below.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledGradientButton);
        int textId = ta.getResourceId(StyleableAttrs.StyledGradientButton_i18nText, 0);
        updateTextColor(
                ta.getResourceId(StyleableAttrs.StyledGradientButton_styledTextColor, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultTextColor, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_styledTextColorDisabled, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultTextColorDisabled, 0)
        );

        updateEnabledColors(
                ta.getResourceId(StyleableAttrs.StyledGradientButton_styledGradientFirstColor, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultGradientFirstColor, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_styledGradientSecondColor, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultGradientSecondColor, 0)
        );

        updateDisabledColors(
                ta.getResourceId(StyleableAttrs.StyledGradientButton_styledGradientFirstColorDisabled, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultGradientFirstColorDisabled, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_styledGradientSecondColorDisabled, 0),
                ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultGradientSecondColorDisabled, 0)
        );

        int styledId = ta.getResourceId(StyleableAttrs.StyledGradientButton_styledCornerRadius, 0);
        int defaultId = ta.getResourceId(StyleableAttrs.StyledGradientButton_defaultCornerRadius, 0);
        if (defaultId != 0) {
            cornerRadius = ThemeResources.getThemeDimensionPixels(getContext(), styledId, defaultId);
        }

        // Rebuilds the background now that cornerRadius is known, because the drawable made inside
        // updateEnabledColors used radius 0. The fresh gradient starts with the enabled pair, so
        // the state colors are then applied again.
        updateRippleColor();
        setBackgroundByState(isEnabled());

        if (textId != 0) {
            setText(LocalizationUtils.getLocalizedString(getContext(), textId));
        }

        ta.recycle();
    }

    private void setBackgroundByState(boolean enabled) {
        // Returns early when the enabled pair or the color pair for the current state is missing.
        // In that case the previous gradient colors stay in place.
        if (enabledColors == null || !enabled && disabledColors == null) {
            return;
        }

        // These casts rely on enabledColors being non-null here. In that case updateRippleColor
        // has set a RippleDrawable whose layer 0 is the GradientDrawable.
        RippleDrawable rd = (RippleDrawable) getBackground();
        GradientDrawable gd = (GradientDrawable) rd.getDrawable(0);
        gd.setColors(enabled ? enabledColors : disabledColors);
    }

    private void updateRippleColor() {
        if (enabledColors == null) {
            // Without an enabled pair, any existing background, including one from XML, is
            // removed.
            setBackground(null);
            return;
        }

        // The ripple tint is the base color passed through adjustColorBrightness with factor 0.4.
        // The gradient runs bottom-left to top-right, and the null mask makes the ripple clip to
        // the rounded gradient.
        ColorStateList colorStateList = ColorStateList.valueOf(ThemeResources.adjustColorBrightness(0.4f, getColorForRipple()));
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, enabledColors);
        gd.setCornerRadius(cornerRadius);
        RippleDrawable rd = new RippleDrawable(colorStateList, gd, null);
        setBackgroundDrawable(rd);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // After the framework updates the enabled flag, this swaps the gradient to the pair for
        // the new state.
        setBackgroundByState(enabled);
    }

    /**
     * Example: a nonzero first default id with a 0 second default id gives null, so a disabled
     * button keeps the gradient it already shows. The result is applied at once against the
     * current enabled state.
     */
    public void updateDisabledColors(int styledIdFirst, int defaultIdFirst, int styledIdSecond, int defaultIdSecond) {

        if (defaultIdFirst == 0 || defaultIdSecond == 0) {
            disabledColors = null;
        } else {
            disabledColors = new int[]{
                    ThemeResources.getThemeColor(getContext(), styledIdFirst, defaultIdFirst),
                    ThemeResources.getThemeColor(getContext(), styledIdSecond, defaultIdSecond)
            };
        }

        setBackgroundByState(isEnabled());
    }

    public void updateEnabledColors(int styledIdFirst, int defaultIdFirst, int styledIdSecond, int defaultIdSecond) {

        if (defaultIdFirst == 0 || defaultIdSecond == 0) {
            enabledColors = null;
        } else {
            enabledColors = new int[]{
                    ThemeResources.getThemeColor(getContext(), styledIdFirst, defaultIdFirst),
                    ThemeResources.getThemeColor(getContext(), styledIdSecond, defaultIdSecond)
            };
        }

        // The ripple color and the gradient both derive from this pair, so the whole background is
        // rebuilt.
        updateRippleColor();
        setBackgroundByState(isEnabled());
    }

    /**
     * createStateColorList combines the normal and disabled text colors into one list. When it
     * returns null, the current text colors are kept.
     */
    public void updateTextColor(int styledId, int defaultId, int styledIdDisabled, int defaultIdDisabled) {
        ColorStateList colorStateList = ThemeResources.createStateColorList(getContext(), styledId, defaultId, styledIdDisabled, defaultIdDisabled);
        if (colorStateList == null) {
            return;
        }

        setTextColor(colorStateList);
    }

}
