/*
 * Wraps the AppCompat alert dialog so that its title, message and button texts come out in colors
 * taken from the app's theme resources. The nested Builder works out three color ints when it is
 * built. Its setters then wrap each text in a foreground color span before handing it to the base
 * builder. create() registers the builder as the dialog's show listener, so the button text color
 * and ripple are applied again once the button views exist. The static helpers resolve the theme's
 * accent resource id and build the colored spans.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StringIds;
import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.android.material.button.MaterialButton;

/**
 * The dialog class adds only pass-through constructors; the coloring lives in the static helpers
 * and in Builder.
 */
public class StyledAlertDialog extends AlertDialog {

    public StyledAlertDialog(Context context) {
        super(context);
    }

    public StyledAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public StyledAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns a resource id, not a color int, so callers pass it on as a fallback resource (as
     * Builder does with ThemeResources.getThemeColor) rather than using it as a color.
     */
    public static int accentColor(Context context) {
        int accentColorResId = getAccentColor(context);
        return accentColorResId;
    }

    // Resource id of the theme's colorAccent
    private static int getAccentColor(Context context) {
        TypedValue values = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs true, the TypedValue ends at the final value, and resourceId is 0 when
        // the theme has no colorAccent or holds a literal color instead of a resource reference.
        theme.resolveAttribute(android.R.attr.colorAccent, values, true);
        return values.resourceId;
    }

    /**
     * One span covers the whole text, so the color travels with the CharSequence into any TextView
     * the dialog uses. A null source gives null back, so an unset title or message stays unset.
     * The color argument is a color int, such as the Builder fields, not a resource id.
     */
    public static CharSequence getStyledText(CharSequence source, int color) {
        if (source == null) {
            return null;
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(source);
        spBuilder.setSpan(colorSpan, 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spBuilder;
    }

    /**
     * Every text setter colors its argument at the time of the call, using the fields fixed by the
     * constructor. Because each setter returns this, chained calls still reach these overrides
     * even though the declared return type is the base builder.
     */
    public static class Builder extends AlertDialog.Builder implements DialogInterface.OnShowListener {
        /**
         * Color ints, set once by one of the init overloads and read by the setters and by
         * setButtonTextColor.
         */
        private int titleColor;
        private int buttonColor;
        private int messageTextColor;

        public Builder(Context context) {
            super(context);

            init();
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);

            init(themeResId);
        }

        /**
         * The three colors are taken as ready color ints and stored without any theme lookup.
         */
        public Builder(Context context, int themeId, int titleColor, int buttonColor, int messageColor) {
            super(context, themeId);

            init(titleColor, buttonColor, messageColor);
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();

            // The dialog keeps a single show listener, so a caller that sets its own listener on
            // the returned dialog replaces this one, and the button recoloring in onShow is then
            // skipped.
            dialog.setOnShowListener(this);

            return dialog;
        }

        // Dialog buttons can only be styled once the dialog is shown
        @Override
        public void onShow(DialogInterface dialog) {
            applyButtonColor((AlertDialog) dialog);
        }

        /**
         * Each color is looked up through ThemeResources under a dialog key. The title and button
         * colors fall back to the theme's accent resource, and the message color falls back to
         * black.
         */
        private void init() {
            titleColor = ThemeResources.getThemeColor(getContext(), StringIds.key_dialogTitleTextColor, StyledAlertDialog.accentColor(getContext()));
            buttonColor = ThemeResources.getThemeColor(getContext(), StringIds.key_dialogButtonTextColor, StyledAlertDialog.accentColor(getContext()));
            messageTextColor = ThemeResources.getThemeColor(getContext(), StringIds.key_dialogMessageTextColor, android.R.color.black);
        }

        /**
         * Reads the fallback resources from the given theme instead: textColorPrimary for the
         * message, colorAccent for the buttons, and the text color of windowTitleStyle for the
         * title. Each value still passes through ThemeResources.getThemeColor under the same keys
         * that init() uses.
         */
        private void init(int themeResId) {
            TypedArray ta = getContext().obtainStyledAttributes(themeResId, StyleableAttrs.StyledAlertDialog);

            int colorResId = ta.getResourceId(StyleableAttrs.StyledAlertDialog_android_textColorPrimary, 0);
            // getResourceId returns the default 0 when the attribute is absent, so 0 chooses the
            // fixed fallback.
            if (colorResId == 0) {
                colorResId = android.R.color.black;
            }
            messageTextColor = ThemeResources.getThemeColor(getContext(), StringIds.key_dialogMessageTextColor, colorResId);

            colorResId = ta.getResourceId(StyleableAttrs.StyledAlertDialog_colorAccent, 0);
            if (colorResId == 0) {
                colorResId = StyledAlertDialog.accentColor(getContext());
            }
            buttonColor = ThemeResources.getThemeColor(getContext(), StringIds.key_dialogButtonTextColor, colorResId);

            int titleResId = ta.getResourceId(StyleableAttrs.StyledAlertDialog_android_windowTitleStyle, 0);
            // The first TypedArray is recycled before the next one is obtained into the same
            // variable; only the title style id is needed after this point.
            ta.recycle();

            if (titleResId != 0) {
                // The title style is a separate style resource, so its textColor is read from that
                // style with the same styleable array.
                ta = getContext().obtainStyledAttributes(titleResId, StyleableAttrs.StyledAlertDialog);
                colorResId = ta.getResourceId(StyleableAttrs.StyledAlertDialog_android_textColor, 0);
                if (colorResId == 0) {
                    colorResId = StyledAlertDialog.accentColor(getContext());
                }
                ta.recycle();
            } else {
                colorResId = StyledAlertDialog.accentColor(getContext());
            }
            titleColor = ThemeResources.getThemeColor(getContext(), StringIds.key_dialogTitleTextColor, colorResId);
        }

        private void init(int titleColor, int buttonColor, int messageColor) {
            this.titleColor = titleColor;
            this.buttonColor = buttonColor;
            this.messageTextColor = messageColor;
        }

        /**
         * All three buttons are recolored whether or not the caller set them.
         */
        private void applyButtonColor(AlertDialog dialog) {
            setButtonTextColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            setButtonTextColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            setButtonTextColor(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        }

        private void setButtonTextColor(Button button) {
            // setTextColor covers any button text that carries no span; text set through this
            // builder already carries its own color span.
            button.setTextColor(buttonColor);

            if (button instanceof MaterialButton) {
                final float rippleAlpha = 0.2F;
                MaterialButton materialButton = (MaterialButton) button;
                // The ripple color comes from buttonColor passed through
                // ThemeResources.adjustColorBrightness with the factor in rippleAlpha. Only
                // MaterialButton instances get it.
                ColorStateList rippleColor = ColorStateList.valueOf(ThemeResources.adjustColorBrightness(rippleAlpha, buttonColor));
                materialButton.setRippleColor(rippleColor);
            }
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            // The id goes through LocalizationUtils instead of the base builder's own resource
            // lookup, so the colored span can be added before the text is stored.
            CharSequence message = LocalizationUtils.getLocalizedString(getContext(), messageId);
            super.setMessage(StyledAlertDialog.getStyledText(message, messageTextColor));
            return this;
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            super.setMessage(StyledAlertDialog.getStyledText(message, messageTextColor));
            return this;
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, OnClickListener listener) {
            CharSequence text = LocalizationUtils.getLocalizedString(getContext(), textId);
            super.setNegativeButton(StyledAlertDialog.getStyledText(text, buttonColor), listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            super.setNegativeButton(StyledAlertDialog.getStyledText(text, buttonColor), listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setNeutralButton(int textId, OnClickListener listener) {
            CharSequence text = LocalizationUtils.getLocalizedString(getContext(), textId);
            super.setNeutralButton(StyledAlertDialog.getStyledText(text, buttonColor), listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            super.setNeutralButton(StyledAlertDialog.getStyledText(text, buttonColor), listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, OnClickListener listener) {
            CharSequence text = LocalizationUtils.getLocalizedString(getContext(), textId);
            super.setPositiveButton(StyledAlertDialog.getStyledText(text, buttonColor), listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            super.setPositiveButton(StyledAlertDialog.getStyledText(text, buttonColor), listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            super.setTitle(StyledAlertDialog.getStyledText(title, titleColor));
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            CharSequence title = LocalizationUtils.getLocalizedString(getContext(), titleId);
            super.setTitle(StyledAlertDialog.getStyledText(title, titleColor));
            return this;
        }
    }
}
