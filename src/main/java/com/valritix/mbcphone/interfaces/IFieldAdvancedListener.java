/*
 * Extends the field view callbacks with two more: onAfterSync, which does nothing by default, and
 * onLostFocus, which implementers must write. The other methods restate the inherited ones with
 * the same signatures.
 */
package com.valritix.mbcphone.interfaces;

import android.os.Bundle;
import android.view.View;

public interface IFieldAdvancedListener extends IFieldViewListener {

    default void onAfterSync(View NSIView) {
    }

    @Override
    void onChange(View NSIView);

    @Override
    void onCallDatePicker(View NSIView);

    @Override
    void onCallDictionary(View NSIView);

    void onLostFocus(View NSIView);

    @Override
    void onClick(View NSIView);

    @Override
    void onClearDate(Bundle dateSelected);

    @Override
    void onSelectDate(Bundle dateSelected);
}
