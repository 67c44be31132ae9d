/*
 * Shows a short report text with a traffic-light icon and a button for the full report.
 * syncFieldData puts the field value in the text and shows the button only for enabled fields. It
 * wires the button to the listener when a click handler is named, and tints part of the icon with
 * the field's background colour.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import parsing.ValueParser;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class TrafficLightReportFieldWidget extends FormFieldWidget implements View.OnClickListener {

    private TextView shortReportTextView;
    private Button fullReportLinkButton;
    private ImageView icoTrafficLight;

    public TrafficLightReportFieldWidget(Context context, FormField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_traffic_light_report;
    }

    @Override
    public void onAfterInflate() {
        shortReportTextView = (TextView) findViewById(ResourceIds.short_report_text);
        fullReportLinkButton = (Button) findViewById(ResourceIds.full_report_link);
        icoTrafficLight = (ImageView) findViewById(ResourceIds.ico_traffic_light);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        fieldListener.onClick(this);
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        shortReportTextView.setText(formField.getValue());
        // The button is hidden for disabled fields but keeps any listener attached earlier. The
        // listener is only added, never removed, here.
        fullReportLinkButton.setVisibility(formField.isEnabled() ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(formField.getOnClickHandlerName())) {
            fullReportLinkButton.setOnClickListener(this);
        }
        // The icon drawable must be a LayerDrawable with at least two layers, because only layer 1
        // is tinted. mutate gives this view its own drawable state, so the tint does not spread to
        // other users of the same drawable. An empty or unparsable colour leaves the tint as it
        // was.
        if (!TextUtils.isEmpty(formField.getValueBackgroundColor())) {
            Integer bgColor = ValueParser.parseColor(formField.getValueBackgroundColor());
            if (bgColor != null) {
                ((LayerDrawable) icoTrafficLight.getDrawable().mutate()).
                        getDrawable(1).setTint(bgColor.intValue());
            }
        }
    }
}
