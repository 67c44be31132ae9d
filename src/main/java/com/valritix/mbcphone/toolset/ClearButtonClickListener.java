package com.valritix.mbcphone.toolset;

import android.view.View;
import android.widget.EditText;

import app.resources.ResourceIds;

/**
 * Clear icon of the full-screen dictionary search: empties the search field; the text watcher then
 * runs the empty query.
 */
public final class ClearButtonClickListener implements View.OnClickListener {

    public final DictionaryManager manager;

    public ClearButtonClickListener(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        View searchLayout = manager.findSearchView(manager.host.getView());
        EditText edit = searchLayout.findViewById(ResourceIds.searchText);
        edit.setText("");
    }
}
