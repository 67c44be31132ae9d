/*
 * A form field that shows a label, an optional hint and a list of rates in a RecyclerView.
 * onAfterInflate creates the adapter once and then syncs; each syncFieldData empties the adapter
 * and reloads it with the field's current rate list.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.adapter.RatesFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.RatesField;

/**
 * Виджет поля со списком курсов
 * <p/>
 */
public class RatesFieldWidget extends FormFieldWidget {

    private TextView tvFieldLabel;
    private TextView tvHint;
    private RecyclerView ratesList;

    public RatesFieldWidget(Context context, RatesField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_rates;
    }

    @Override
    public void onAfterInflate() {
        tvFieldLabel = (TextView) findViewById(ResourceIds.fieldLabel);
        tvHint = (TextView) findViewById(ResourceIds.fieldHint);
        ratesList = (RecyclerView) findViewById(ResourceIds.ratesList);
        final RatesFieldWidgetRVAdapter adapter = new RatesFieldWidgetRVAdapter();
        ratesList.setAdapter(adapter);

        syncFieldData();
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        tvFieldLabel.setText(formField.getLabel());
        tvHint.setText(formField.getHint());

        // The hint color changes only when the field supplies one; otherwise the color from layout
        // or an earlier sync stays.
        if (formField.getTextColor() != null) {
            tvHint.setTextColor(formField.getTextColor());
        }
        // The null check skips reloading if syncFieldData runs before onAfterInflate has set the
        // adapter.
        if (ratesList.getAdapter() != null) {
            RatesFieldWidgetRVAdapter adapter = (RatesFieldWidgetRVAdapter) ratesList.getAdapter();
            adapter.clear();
            adapter.updateData(((RatesField) formField).getRateList());
        }
        // An empty hint removes the hint view from the layout instead of leaving a blank line.
        tvHint.setVisibility(TextUtils.isEmpty(formField.getHint()) ? View.GONE : View.VISIBLE);
    }

}
