/*
 * Shows a dictionary list through a DictionaryManager, which builds the view, receives pause and
 * resume calls and keeps the search text that is saved with instance state. When a result for
 * request code 55 arrives with RESULT_OK, the cached dictionary named by the DictionaryName
 * argument is invalidated and the list is refreshed.
 */
package com.valritix.mbcphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.DictionaryCloseListener;

import com.valritix.mbcphone.toolset.DictionaryManager;

public class DictionaryFragment extends DefaultFragment {

    private DictionaryManager dictionaryManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 55 ends here whatever its result code; all other codes go to the base
        // implementation.
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                // Requires the DictionaryName argument to have been supplied.
                String name = getArguments().getString("DictionaryName");

                oApplication.getDictionaryCacheManager().invalidate(name);

                // The list has to be refreshed to show dictionary contents properly.
                dictionaryManager.presenter.refresh();
            }

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app was killed, dictionaryManager stays null; onCreateView returns early for
        // the same reason, and onPause, onResume and onSaveInstanceState skip it.
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) return;

        dictionaryManager = new DictionaryManager(this);
        // The full-screen list returns the picked item through its activity.
        if (getActivity() instanceof DictionaryCloseListener) {
            dictionaryManager.dictionaryCallback = (DictionaryCloseListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) return null;

        // The manager builds the whole view from the saved state, where onSaveInstanceState stores
        // the search text under Search.
        oFragmentView = dictionaryManager.createView(savedInstanceState);
        return oFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dictionaryManager != null) dictionaryManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dictionaryManager != null) dictionaryManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dictionaryManager != null) outState.putString("Search", dictionaryManager.searchText);
    }

}
