/*
 * Shows a single action button whose text is the field label. Clicks go to fieldListener only when
 * the field names a click handler.
 */
package com.valritix.mbcphone.widget.fields;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class ButtonFieldWidget extends FormFieldWidget implements View.OnClickListener {
    private TextView button;

    public ButtonFieldWidget(Context context, FormField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_button;
    }

    @Override
    public void onAfterInflate() {
        button = (TextView) findViewById(ResourceIds.actionButton);
        syncFieldData();

    }

    @Override
    public void onClick(View v) {
        // All three conditions must hold: a listener is present, the model defines a click handler
        // name, and the click came from the action button; any other click does nothing.
        if (fieldListener != null
                && !TextUtils.isEmpty(formField.getOnClickHandlerName())
                && v.getId() == ResourceIds.actionButton) {
            fieldListener.onClick(this);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        button.setText(formField.getLabel());
        // The listener is attached whether or not a handler exists; onClick does the filtering.
        button.setOnClickListener(this);
    }
}
