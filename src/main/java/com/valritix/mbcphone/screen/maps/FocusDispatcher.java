package com.valritix.mbcphone.screen.maps;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.datepicker.DateSelector;

/**
 * One focus listener for two targets: type 0 sends to an OfficesFragment, any other type treats
 * target as an EditText array.
 */
public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int type;
    public final Object target;
    public FocusDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    @Override
    public final void onFocusChange(View i, boolean hasFocus) {
        switch (type) {
            case 0:
                OfficesFragment.onFocusChanged((OfficesFragment) this.target, i, hasFocus);
                return;
            default:
                DateSelector.a((EditText[])this.target, i, hasFocus);
        }
    }
}
