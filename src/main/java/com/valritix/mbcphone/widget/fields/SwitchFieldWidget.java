/*
 * A form field with a label, an on/off switch and an optional warning button. The switch stores
 * "1" or "0" in the field; syncFieldData pushes the field's value back into the switch with the
 * listener detached, so only user toggles write the value. The warning button opens a tooltip
 * dialog with the label and warning, and detaching the widget dismisses that dialog.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.widget.fields.model.FormField;

/**
 * Виджет поля-переключателя
 * <p/>
 */
public class SwitchFieldWidget extends FormFieldWidget implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private StyledAppCompatTextView labelTextView;
    private ImageButton             warningBtn;
    private StyledSwitchCompat      switchCompat;

    public SwitchFieldWidget(Context context, FormField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    public StyledAppCompatTextView getLabelTextView() {
        return labelTextView;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_switch;
    }

    public StyledSwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    @Override
    public void onAfterInflate() {
        labelTextView = (StyledAppCompatTextView) findViewById(ResourceIds.fieldLabel);
        warningBtn = (ImageButton) findViewById(ResourceIds.warningBtn);
        switchCompat = (StyledSwitchCompat) findViewById(ResourceIds.fieldSwitch);
        // Views are assigned before syncing, since syncFieldData uses all three.
        syncFieldData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Keyboard.hideKeyboard(buttonView);
        // Only the exact value "1" reads back as checked, so any other stored value shows as off.
        formField.setValue(isChecked ? "1" : "0");
        // The listener is notified only when the field names an on-change handler; otherwise the
        // value changes silently.
        if (!TextUtils.isEmpty(formField.getOnChangeHandlerName())) {
            fieldListener.onChange(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.warningBtn) {
            // Both casts require the view's context to be an AppCompatActivity.
            Keyboard.clearFocusAndHideKeyboard((AppCompatActivity) v.getContext());
            DialogHelper.showTooltipDialog((AppCompatActivity) v.getContext(), formField.getLabel(), formField.getWarning());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tooltip is found by the tag "TooltipDialog", so it does not stay on screen after the
        // widget leaves the window.
        DialogHelper.dismissFragmentByTag((AppCompatActivity) getContext(), "TooltipDialog");
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        labelTextView.setText(formField.getLabel());
        switchCompat.setEnabled(formField.isEnabled());
        // The listener is removed while setChecked runs so a programmatic change does not write
        // the value or notify; it is reattached only for an enabled field.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked("1".equals(formField.getValue()));
        switchCompat.setOnCheckedChangeListener(formField.isEnabled() ? this : null);

        // The button and its click listener are present only when the field carries a warning
        // text.
        if (!TextUtils.isEmpty(formField.getWarning())) {
            warningBtn.setOnClickListener(this);
            warningBtn.setVisibility(VISIBLE);
        } else {
            warningBtn.setVisibility(GONE);
        }
    }

}
