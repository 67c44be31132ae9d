/*
 * Extends the text field with an optional select button that asks the field listener to open a
 * dictionary picker. The button's visibility and icon, and whether the value view acts as a click
 * target, are set from the model in syncFieldData.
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
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.FormField;

/**
 * Field with selector button in right side of field
 */
public class DictionaryFieldWidget extends EditTextFieldWidget implements View.OnClickListener {

    private ImageButton selectButton;

    public DictionaryFieldWidget(Context context, FormField aFormField, IFieldViewListener aFieldListener) {
        super(context, aFormField, aFieldListener);
    }

    public int getLayoutID() {
        return LayoutIds.field_dictionary;
    }

    /**
     * Reserves the button's minimum width on the right when the button is visible and that width
     * is positive. Otherwise it keeps the value view's own right padding. For example, a visible
     * button with a minimum width of 48 returns 48, and a gone button returns the existing
     * padding.
     */
    public int getValueRightPadding() {
        int selectorWidth = (selectButton.getVisibility() == VISIBLE)? selectButton.getMinimumWidth() : 0;
        if (0 < selectorWidth) {
            return selectorWidth;
        } else {
            return valueTextView.getPaddingRight();
        }
    }

    /**
     * Called after view inflated on layout
     */
    @Override
    public void onAfterInflate() {
        // selectButton is looked up before the parent's onAfterInflate runs, so code that reads it
        // afterwards finds it assigned.
        selectButton = (ImageButton) this.findViewById(ResourceIds.selectButton);
        super.onAfterInflate();
    }

    /**
     * On click callback
     *
     * @param aView view
     */
    public void onClick(View aView) {

        int id = aView.getId();
        if (id == ResourceIds.selectButton
                || id == ResourceIds.fieldValue) {
            // Both the button and the value view open the dictionary after clearing focus and
            // hiding the keyboard. The context must be an Activity for this cast.
            Keyboard.clearFocusAndHideKeyboard((Activity)getContext());
            fieldListener.onCallDictionary(DictionaryFieldWidget.this);
        } else {
            // Clicks on any other id go to the text field's own click handling.
            super.onClick(aView);
        }
    }

    public void syncFieldData() {
        super.syncFieldData();

        // The button shows only for an enabled field whose model asks for it.
        selectButton.setVisibility(formField.isEnabled()
                && formField.isButtonVisible() ? VISIBLE : GONE);
        if (formField.isEnabled()) {
            if (formField.isButtonVisible()) {
                selectButton.setOnClickListener(this);
                if (!TextUtils.isEmpty(formField.getSelectButtonIconName())) {
                    // The icon is looked up by name among the drawables of this app's package.
                    // getIdentifier returns 0 when no such drawable exists.
                    int resId = getContext().getResources().getIdentifier(
                            formField.getSelectButtonIconName(),
                            "drawable",
                            getContext().getPackageName());
                    if (0 < resId) {
                        selectButton.setImageDrawable(ThemeResources.resolveIconDrawable(getContext(), resId));
                    } else {
                        // Resource not found. Hide button
                        selectButton.setVisibility(GONE);
                    }
                }
            }
            // When there is no button, or the value cannot be edited, the value view becomes a
            // non-focusable, click-only target whose taps open the dictionary through onClick.
            if (!formField.isButtonVisible() || !formField.isEditable()) {
                //set click handler for field value if field has no button or not editable
                valueTextView.setEnabled(true);
                valueTextView.setTextIsSelectable(false);
                valueTextView.setFocusable(false);
                valueTextView.setFocusableInTouchMode(false);
                valueTextView.setCursorVisible(false);
                valueTextView.setClickable(true);
                valueTextView.setOnClickListener(this);
            }
        } else {
            // For a disabled field only the value view is disabled, because the button was already
            // hidden above.
            valueTextView.setEnabled(false);
        }
    }
}
