package com.valritix.mbcphone.toolset;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the dictionary search on every change of the full-screen search field.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final DictionaryManager manager;

    public SearchTextWatcher(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        manager.setSearchQuery(s.toString());
    }
}
