/*
 * Shows a form field as a label, a value text and an underlined link-style button whose taps go to
 * the listener when the field names a click handler. onAfterInflate binds the three views and then
 * syncs them from the field.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class TextWithLinkWidget extends FormFieldWidget implements View.OnClickListener {

    private TextView label;
    private TextView value;
    private TextView link;

    public TextWithLinkWidget(Context context, FormField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_text_with_link;
    }

    @Override
    public void onAfterInflate() {
        label = (TextView) findViewById(ResourceIds.fieldLabel);
        value = (TextView) findViewById(ResourceIds.fieldValue);
        link = (TextView) findViewById(ResourceIds.link);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        if (fieldListener != null && !TextUtils.isEmpty(formField.getOnClickHandlerName())) {
            if (v.getId() == ResourceIds.link) {
                fieldListener.onClick(this);
            }
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        // An empty label leaves the label view in whatever visibility the layout gave it. Here it
        // is only ever made visible, never hidden.
        if (!TextUtils.isEmpty(formField.getLabel())) {
            label.setVisibility(View.VISIBLE);
            label.setText(formField.getLabel());
        }
        value.setText(formField.getValue());
        // A line count of zero or less keeps the view's own max-lines setting.
        if (formField.getLinesCount() > 0) {
            value.setMaxLines(formField.getLinesCount());
        }

        if (!TextUtils.isEmpty(formField.getButtonText())) {
            SpannableString spanString = new SpannableString(formField.getButtonText());
            // The underline spans the whole text, from 0 to its length, so the button reads as a
            // link.
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            link.setText(spanString);
        }
        // Visibility follows isButtonVisible alone, independent of whether button text was set
        // above.
        link.setVisibility(formField.isButtonVisible() ? View.VISIBLE : View.GONE);
        link.setOnClickListener(this);
    }

}
