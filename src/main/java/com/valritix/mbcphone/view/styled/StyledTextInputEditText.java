/*
 * Extends the Material TextInputEditText with a themed text color, a focus-based background tint,
 * a compound drawable tint and a localized hint, all read from XML in init. updateColors builds
 * the background tint list from whichever accent and idle defaults are present, and also hands the
 * accent to HandlerInvoker.setAccentColor. The public update methods can be called again later to
 * restyle the field. Key events are offered to an optional listener before the input method sees
 * them, and on some older devices the hint is read by reflection.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.Field;

import helpers.HandlerInvoker;

public class StyledTextInputEditText extends TextInputEditText {

    /**
     * Optional; while it is null, onKeyPreIme only delegates to super.
     */
    @Nullable private OnKeyPreImeListener onKeyPreImeListener;

    @Px private int savedPaddingLeft;
    @Px private int savedPaddingTop;
    @Px private int savedPaddingRight;
    @Px private int savedPaddingBottom;

    /**
     * No attributes are available, so init is not run and no styling is applied.
     */
    public StyledTextInputEditText(@NonNull Context context) {
        super(context);
    }

    public StyledTextInputEditText(@NonNull Context context,
                                   @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledTextInputEditText(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {

        TypedArray a =
                getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledTextInputEditText);

        // Hint
        int i18nHintRes = a.getResourceId(StyleableAttrs.StyledTextInputEditText_i18nHint, 0);

        int styledTextColorRes = a
                .getResourceId(
                        StyleableAttrs.StyledTextInputEditText_styledTextColor,
                        0);
        int defaultTextColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledTextInputEditText_defaultTextColor,
                        0);

        // Text color is applied only when a default color id exists; the styled id alone is not
        // enough.
        if (defaultTextColorRes != 0)
            updateTextColor(styledTextColorRes, defaultTextColorRes);

        int accentColorRes = a.getResourceId(StyleableAttrs.StyledTextInputEditText_styledAccentColor,
                0);
        int defaultAccentColorRes =
                a.getResourceId(
                        StyleableAttrs.StyledTextInputEditText_defaultAccentColor,
                        0);
        int idleColorRes = a.getResourceId(StyleableAttrs.StyledTextInputEditText_styledIdleColor, 0);
        int defaultIdleColorRes = a
                .getResourceId(
                        StyleableAttrs.StyledTextInputEditText_defaultIdleColor,
                        0);

        // Called unconditionally because updateColors itself checks which default ids are nonzero
        // and leaves the tint unchanged when both are 0.
        updateColors(accentColorRes, defaultAccentColorRes, idleColorRes, defaultIdleColorRes);

        int compoundDrawableTintStyledRes = a
                .getResourceId(
                        StyleableAttrs.StyledTextInputEditText_styledCompoundDrawableTint,
                        0);
        int compoundDrawableTintDefaultRes =
                a.getResourceId(
                        StyleableAttrs.StyledTextInputEditText_defaultCompoundDrawableTint,
                        0);

        // The tint only reaches compound drawables already set from XML at this point; drawables
        // assigned later keep their own tint.
        if (compoundDrawableTintDefaultRes != 0)
            updateCompoundDrawablesTint(
                    compoundDrawableTintStyledRes,
                    compoundDrawableTintDefaultRes);

        // 0 means no i18nHint attribute; otherwise the hint text comes from LocalizationUtils for
        // that id.
        if (i18nHintRes != 0)
            setHint(LocalizationUtils.getLocalizedString(getContext(), i18nHintRes));
        a.recycle();

        savePaddingIfNeeded(super.getPaddingLeft(), super.getPaddingTop(), super.getPaddingRight(),
                super.getPaddingBottom());
    }

    /**
     * getCompoundDrawables and getCompoundDrawablesRelative return four slots, and unused slots
     * are null, so each entry is checked before it is tinted.
     */
    private void setDrawablesTint(@Nullable Drawable[] drawables, @ColorInt int color) {
        if (drawables == null)
            return;

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setTint(color);
            }
        }
    }

    @Override
    public CharSequence getHint() {

        // На устройствах Meizu до API 28 читаем поле mHint напрямую
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            // Any exception from the reflective lookup, access or cast is caught and answered with
            // super.getHint(), so a missing or renamed field does not propagate an error.
            try {
                Field hintField = TextView.class.getDeclaredField("mHint");
                hintField.setAccessible(true);
                return (CharSequence) hintField.get(this);
            } catch (Exception exception) {
                return super.getHint();
            }
        } else {
            return super.getHint();
        }
    }

    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom();
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight();
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    /**
     * The listener only observes the key: its method returns void, so the value returned here is
     * always super's result and the listener cannot consume the event.
     */
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {

        if (onKeyPreImeListener != null)
            onKeyPreImeListener.onPreImeKey(keyCode, event);

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updatePaddingIfNeeded();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null removes a previously set listener.
     */
    public void setOnKeyPreImeListener(@Nullable OnKeyPreImeListener onKeyPreImeListener) {
        this.onKeyPreImeListener = onKeyPreImeListener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        savePaddingIfNeeded(left, top, right, bottom);
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Picks the background tint by which default ids are set. Both set gives focused to accent and
     * unfocused to idle; only accent gives a single focused entry; only idle gives a single
     * unfocused entry; neither leaves the current tint untouched. Example: accent set and idle 0
     * takes the second branch, so states is {{focused}} and colors is {accentColor}.
     */
    public void updateColors(
            @AttrRes int accentColorRes,
            @ColorRes int defaultAccentColorRes,
            @AttrRes int idleColorRes,
            @ColorRes int defaultIdleColorRes) {
        int[][] states = null;
        int[] colors = null;

        if (defaultIdleColorRes != 0 && defaultAccentColorRes != 0) {
            states = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{-android.R.attr.state_focused},
            };
            @ColorInt int accentContextColor = ThemeResources.getThemeColor(
                    getContext(),
                    accentColorRes,
                    defaultAccentColorRes);
            colors = new int[]{
                    accentContextColor,
                    ThemeResources.getThemeColor(getContext(), idleColorRes, defaultIdleColorRes),
            };

            // The accent also goes to HandlerInvoker.setAccentColor in both branches that have an
            // accent; the idle-only branch makes no such call.
            HandlerInvoker.setAccentColor(this, accentContextColor);
        } else if (defaultAccentColorRes != 0) {
            states = new int[][]{
                    new int[]{android.R.attr.state_focused},
            };
            @ColorInt int accentContextColor = ThemeResources.getThemeColor(
                    getContext(),
                    accentColorRes,
                    defaultAccentColorRes);
            colors = new int[]{
                    accentContextColor,
            };

            HandlerInvoker.setAccentColor(this, accentContextColor);
        } else if (defaultIdleColorRes != 0) {
            states = new int[][]{
                    new int[]{-android.R.attr.state_focused},
            };
            colors = new int[]{
                    ThemeResources.getThemeColor(getContext(), idleColorRes, defaultIdleColorRes),
            };
        }
        // states and colors are always assigned together with equal lengths, so a non-null states
        // always has a matching colors array.
        if (states != null)
            setSupportBackgroundTintList(new ColorStateList(states, colors));
    }

    /**
     * Tints both the absolute and the relative drawable arrays with one color; only drawables
     * present at call time are affected.
     */
    public void updateCompoundDrawablesTint(@AttrRes int styledColorRes,
                                            @ColorRes int defaultColorRes) {
        @ColorInt
        int tintColor =
                ThemeResources.getThemeColor(getContext(), styledColorRes, defaultColorRes);
        setDrawablesTint(getCompoundDrawables(), tintColor);
        setDrawablesTint(getCompoundDrawablesRelative(), tintColor);
    }

    public void updateTextColor(@AttrRes int styledColorRes, @ColorRes int defaultColorRes) {
        @ColorInt int currentColor =
                ThemeResources.getThemeColor(getContext(), styledColorRes, defaultColorRes);
        setTextColor(currentColor);
    }

    private void savePaddingIfNeeded(
            @Px int newPaddingLeft,
            @Px int newPaddingTop,
            @Px int newPaddingRight,
            @Px int newPaddingBottom) {
    }

    private void updatePaddingIfNeeded() {
    }

    /**
     * Callback for keys arriving before the input method; it receives the key code and event but
     * cannot stop them reaching super.
     */
    public interface OnKeyPreImeListener {

        void onPreImeKey(int keyCode, KeyEvent event);
    }
}
