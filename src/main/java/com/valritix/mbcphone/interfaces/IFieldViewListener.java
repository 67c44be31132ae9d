/*
 * Callbacks for a field view. Change, click, date-picker and dictionary calls each receive the
 * View. The date clear and select callbacks come from DateSelectListener and receive a Bundle.
 */
package com.valritix.mbcphone.interfaces;

import android.os.Bundle;
import android.view.View;

import app.callbacks.DateSelectListener;

public interface IFieldViewListener extends DateSelectListener {

    void onChange(View NSIView);

    void onCallDatePicker(View NSIView);

    void onCallDictionary(View NSIView);

    void onClick(View NSIView);

    @Override
    void onClearDate(Bundle dateSelected);

    @Override
    void onSelectDate(Bundle dateSelected);
}
