package com.valritix.mbcphone.toolset;

import androidx.appcompat.widget.SearchView;

/**
 * Runs the dictionary search from the SearchView of a dictionary shown as a dialog, both while
 * typing and on submit.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final DictionaryManager manager;

    public SearchQueryListener(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        manager.setSearchQuery(query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        manager.setSearchQuery(newText);
        return true;
    }
}
