/*
 * A date-entry form field built on the text-field widget: the stored value is a millisecond
 * string, formatted for display according to the field's input format. A tap on the select button,
 * or on the value view when it is locked against typing, hides the keyboard and asks fieldListener
 * for a date picker. syncFieldData decides whether the button shows and whether the value view
 * takes typing or only taps.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.FormField;

import app.format.DateUtils;

/**
 * Виджет поля выбора даты
 * <p/>
 */
public class SelectDateFieldWidget extends EditTextFieldWidget implements View.OnClickListener {

    private ImageButton mSelectButton;

    public SelectDateFieldWidget(Context context, FormField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    @Override
    public String getFormattedText() {

        // An empty value displays as an empty string. Otherwise the value must be numeric, because
        // Long.valueOf throws on any other text.
        if (TextUtils.isEmpty(formField.getValue()))
            return "";

        switch (formField.getInputFormat()) {
            // Month-year fields show the stored millis as "MM.yyyy"; date fields use the shared
            // date formatter; every other format uses the text-field formatting.
            case DATE_MM_YYYY:
                Long millis = Long.valueOf(formField.getValue());
                return (millis == null) ? "--.----" : DateUtils.formatWithOffset(millis, "MM.yyyy");
            case DATE:
                return DateUtils.formatDateOrPlaceholder(Long.valueOf(formField.getValue()));
            default:
                return super.getFormattedText();
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_select_date;
    }

    @Override
    public int getValueRightPadding() {
        // When the button is visible, its minimum width is reserved as right padding so the value
        // text does not run under it; a hidden button or zero width falls back to the view's own
        // right padding.
        int buttonWidth = mSelectButton.getVisibility() == VISIBLE ? mSelectButton.getMinimumWidth() : 0;
        return buttonWidth > 0 ? buttonWidth : valueTextView.getPaddingRight();
    }

    @Override
    public void onAfterInflate() {
        // Assigned before the superclass step, so the button is set if that step reaches
        // syncFieldData or getValueRightPadding, which both dereference it.
        mSelectButton = (ImageButton) findViewById(ResourceIds.selectButton);
        super.onAfterInflate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.selectButton || id == ResourceIds.fieldValue) {
            // The cast requires the widget to sit directly in an Activity context.
            Keyboard.clearFocusAndHideKeyboard((Activity) getContext());
            fieldListener.onCallDatePicker(this);
        } else {
            // Other clicks, such as those the text-field parent handles, go to the parent.
            super.onClick(v);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        // The button shows only when the field is enabled and asks for a button.
        mSelectButton.setVisibility(formField.isEnabled() && formField.isButtonVisible() ? VISIBLE : GONE);

        if (formField.isEnabled()) {
            if (formField.isButtonVisible()) {
                mSelectButton.setOnClickListener(this);
            }

            // Without a button, or when typing is not allowed, the value view becomes a
            // non-focusable, cursorless click target, so a tap opens the picker instead of the
            // keyboard.
            if (!formField.isButtonVisible() || !formField.isEditable()) {
                valueTextView.setEnabled(true);
                valueTextView.setTextIsSelectable(false);
                valueTextView.setFocusable(false);
                valueTextView.setFocusableInTouchMode(false);
                valueTextView.setCursorVisible(false);
                valueTextView.setClickable(true);
                valueTextView.setOnClickListener(this);
            }
        } else {
            // A disabled field shows its value but takes no input.
            valueTextView.setEnabled(false);
        }

    }

}
