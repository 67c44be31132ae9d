/*
 * Shows a list of label and value pairs as stacked rows inside one container, each row inflated
 * from the single text-field layout. syncFieldData rebuilds the rows from the field's list. A tap
 * anywhere on the container reaches the listener only when the field names a click handler.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.model.TextListField;

public class TextListFieldWidget extends FormFieldWidget implements View.OnClickListener {

    private LinearLayout fieldLayout;

    public TextListFieldWidget(Context context, TextListField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_text_list;
    }

    @Override
    public void onAfterInflate() {
        fieldLayout = (LinearLayout) findViewById(ResourceIds.fieldLayout);

        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        if (fieldListener != null && !TextUtils.isEmpty(formField.getOnClickHandlerName())) {
            if (v.getId() == ResourceIds.fieldLayout) {
                fieldListener.onClick(this);
            }
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        // A null list leaves the existing rows in place. A non-null list, even an empty one,
        // clears them first, so repeated syncs never stack duplicate rows.
        if (((TextListField)formField).getValuesList() != null) {
            fieldLayout.removeAllViews();
            for (Pair pair: ((TextListField)formField).getValuesList() ) {
                // Rows are inflated with attachToRoot false and added afterwards, so the
                // container's layout params apply and each row is added exactly once.
                View row = LayoutInflater.from(getContext()).inflate(LayoutIds.field_text, fieldLayout, false);
                TextView label = (TextView) row.findViewById(ResourceIds.fieldLabel);
                TextView value = (TextView) row.findViewById(ResourceIds.fieldValue);
                label.setText((CharSequence)pair.first);
                value.setText((CharSequence)pair.second);
                fieldLayout.addView(row);
            }
        }
        fieldLayout.setOnClickListener(this);
    }

}
