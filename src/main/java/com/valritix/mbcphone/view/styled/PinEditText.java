/*
 * An edit text that draws its own PIN entry: a row of pinCount fixed-width slots, each with an
 * underline. Typed characters appear above the underlines, with a blinking caret in the next empty
 * slot. init reads three colors, removes the background and suppresses the selection menu.
 * setPinsCount sets the slot count, input length limit and width. onDraw lays out the slots and
 * schedules its own redraw so the caret keeps toggling.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

@SuppressWarnings("unused")
public class PinEditText extends StyledAppCompatEditText {

    private float oneCharWidth;
    private int pinCount = 1;

    private int textColor = Color.BLACK;
    private int accentColor = Color.BLUE;
    private int idleColor = Color.GRAY;

    private static final int CURSOR_BLINK_INTERVAL = 500;
    private long lastUpdatedTick;
    private boolean isCursorVisible;
    /**
     * Posted after every draw so the view keeps redrawing and the caret can toggle.
     */
    private final Runnable blinkRunnable = this::invalidate;

    public PinEditText(Context context) {
        super(context);
        init(null);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @SuppressWarnings("ConstantConditions")
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.PinEditText);

        int mainColorRes = typedArray.getResourceId(StyleableAttrs.StyledAppCompatEditText_styledTextColor, 0);
        int mainColorDefRes = typedArray.getResourceId(StyleableAttrs.StyledAppCompatEditText_defaultTextColor, 0);
        if (mainColorDefRes != 0)
            textColor = ThemeResources.getThemeColor(getContext(), mainColorRes, mainColorDefRes);

        int accentColorRes = typedArray.getResourceId(StyleableAttrs.StyledAppCompatEditText_styledAccentColor, 0);
        int accentColorDefRes = typedArray.getResourceId(StyleableAttrs.StyledAppCompatEditText_defaultAccentColor, 0);
        if (accentColorDefRes != 0)
            accentColor = ThemeResources.getThemeColor(getContext(), accentColorRes, accentColorDefRes);

        int idleColorRes = typedArray.getResourceId(StyleableAttrs.StyledAppCompatEditText_styledIdleColor, 0);
        int idleColorDefRes = typedArray.getResourceId(StyleableAttrs.StyledAppCompatEditText_defaultIdleColor, 0);
        if (idleColorDefRes != 0)
            idleColor = ThemeResources.getThemeColor(getContext(), idleColorRes, idleColorDefRes);

        typedArray.recycle();

        // Remove the default background; the pins are drawn in onDraw
        setBackgroundResource(0);
        // Each slot is one and a half times the width of the digit 9 in the current text paint.
        oneCharWidth = getPaint().measureText("9") * 1.5f;
        // Returning false from onCreateActionMode prevents the copy and paste selection menu from
        // appearing.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // A tap moves the cursor after the last character, so typing continues at the end.
        setOnClickListener(v -> setSelection(getText().length()));
    }

    public int getPinCount() {
        return pinCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Gaps are half a slot wide and the row is centered. For example, 4 pins 30 px wide need
        // 3*15 + 120 = 165 px, so a 300 px view gives paddingX 67.
        float extraSpaceSize = oneCharWidth * 0.5f;
        int additionalSpace = (int) ((pinCount - 1) * extraSpaceSize + oneCharWidth * pinCount);
        int paddingX = (getWidth() - additionalSpace) / 2;
        if (paddingX < 0) {
            // Not enough room: shrink the gaps between pins
            extraSpaceSize = (getWidth() - oneCharWidth * pinCount) / pinCount;
            additionalSpace = (int) ((pinCount - 1) * extraSpaceSize + oneCharWidth * pinCount);
            paddingX = (getWidth() - additionalSpace) / 2;
        }
        // super.onDraw is not called, so the field's own text is not drawn; characters appear only
        // through the loop below.
        int bottom = getHeight() - getPaddingBottom();
        int top = getPaddingTop();
        // This offset centers the digit's width within its slot.
        float textPadding = (oneCharWidth - getPaint().measureText("9")) / 2;
        getPaint().setStrokeWidth(5);
        for (int i = 0; i < pinCount; i++) {
            // A filled slot draws its character, and its underline takes textColor. The first
            // empty slot's underline is accentColor, and later empty slots use idleColor.
            if (i < getText().toString().length()) {
                getPaint().setColor(textColor);
                canvas.drawText(getText().toString().substring(i, i + 1), paddingX + i * (oneCharWidth + extraSpaceSize) + textPadding, getHeight() - getHeight() * 0.25f, getPaint());
            } else {
                int drawingColor = i == getText().toString().length()
                        ? accentColor
                        : idleColor;
                getPaint().setColor(drawingColor);
            }
            canvas.drawLine(paddingX + i * (oneCharWidth + extraSpaceSize), bottom, paddingX + i * (oneCharWidth + extraSpaceSize) + oneCharWidth, bottom, getPaint());
        }

        int cursorPosition = getText().length();
        // The caret appears only in the next empty slot, while focused and in its visible phase,
        // as a vertical line at the slot center.
        if (cursorPosition < pinCount && isCursorVisible && isFocused()) {
            getPaint().setColor(accentColor);
            float lineX = paddingX + cursorPosition * (oneCharWidth + extraSpaceSize) + oneCharWidth / 2;
            canvas.drawLine(lineX, top + getHeight() * 0.25f, lineX, bottom - getHeight() * 0.1f, getPaint());
        }

        long currentTick = System.currentTimeMillis();
        // The flag flips only after more than 500 ms since the last flip, so each phase lasts at
        // least that long even when redraws come sooner.
        if (lastUpdatedTick + CURSOR_BLINK_INTERVAL < currentTick) {
            lastUpdatedTick = currentTick;
            isCursorVisible = !isCursorVisible;
        }
        postDelayed(blinkRunnable, CURSOR_BLINK_INTERVAL);
    }

    public void setPinsCount(int pinsCount) {
        this.pinCount = pinsCount;
        if (getText().toString().length() > pinsCount && pinsCount > 0) {
            setText(getText().toString().substring(0, pinsCount - 1));
        }
        // The length filter blocks input beyond pinsCount characters.
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(pinsCount)
        });
        float extraSpaceSize = oneCharWidth * 0.5f;
        // The width uses the same spacing as onDraw plus both paddings. For example, 4 pins 30 px
        // wide give 45 + 120 px plus padding.
        int editTextWidth = (int) ((pinsCount - 1) * extraSpaceSize) + (int) (oneCharWidth * pinsCount) + getPaddingRight();
        setWidth(getPaddingLeft() + editTextWidth);
        invalidate();
    }
}
