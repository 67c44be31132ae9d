/*
 * Binds a checkbox to a form field whose value is stored as the string "1" for checked and "0" for
 * unchecked, with an optional warning button that opens a tooltip. syncFieldData pushes the model
 * into the checkbox; user toggles flow back through onCheckedChanged, which writes the value and
 * notifies the listener. Any tooltip still open is dismissed when the widget leaves the window.
 */
package com.valritix.mbcphone.widget.fields;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.CheckBoxFieldListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.DialogUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class CheckboxFieldWidget extends FormFieldWidget implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private StyledAppCompatCheckBox checkbox;
    private ImageButton warningBtn;

    public CheckboxFieldWidget(Context context, FormField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_checkbox;
    }

    @Override
    public void onAfterInflate() {
        warningBtn = (ImageButton) findViewById(ResourceIds.warningBtn);
        checkbox = (StyledAppCompatCheckBox) findViewById(ResourceIds.checkbox);

        syncFieldData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Keyboard.hideKeyboard(buttonView);
        // The model is updated before any listener is told, so listeners read the new "1" or "0".
        formField.setValue(isChecked ? "1" : "0");
        // onChange fires only when the field names a change handler, while the
        // CheckBoxFieldListener callback below fires on every toggle.
        if (! TextUtils.isEmpty(formField.getOnChangeHandlerName())) {
            fieldListener.onChange(this);
        }
        if (fieldListener instanceof CheckBoxFieldListener) {
            ((CheckBoxFieldListener)fieldListener).onCheckBoxStateChanged(formField);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.warningBtn) {
            Keyboard.clearFocusAndHideKeyboard((AppCompatActivity) v.getContext());
            DialogUtils.showTooltipDialog((AppCompatActivity) v.getContext(), formField.getLabel(), formField.getWarning());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a tooltip left open by this field, found by its fragment tag, so it does not
        // outlive the form.
        if (getContext() instanceof AppCompatActivity)
            DialogUtils.dismissFragmentByTag((AppCompatActivity) getContext(), "TooltipDialog");
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        checkbox.setText(formField.getLabel());
        checkbox.setEnabled(formField.isEnabled());
        // The listener is removed before setChecked so that loading the model value does not count
        // as a user toggle and write the value back or notify listeners.
        checkbox.setOnCheckedChangeListener(null);
        // Any value other than exactly "1", including null, shows as unchecked.
        checkbox.setChecked("1".equals(formField.getValue()));
        // A disabled field gets no listener back, so it never reports changes.
        checkbox.setOnCheckedChangeListener(formField.isEnabled() ? this : null);
        if (!TextUtils.isEmpty(formField.getWarning())) {
            warningBtn.setOnClickListener(this);
            warningBtn.setVisibility(View.VISIBLE);
        } else {
            warningBtn.setVisibility(View.GONE);
        }
    }

}
