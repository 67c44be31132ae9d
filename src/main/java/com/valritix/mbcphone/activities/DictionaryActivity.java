package com.valritix.mbcphone.activities;

import app.callbacks.DictionaryCloseListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;


import com.valritix.mbcphone.fragments.DictionaryFragment;

/**
 * Full-screen pick from a reference list. The extras (DictionaryName, Title, search options...)
 * become the arguments of the list fragment, which returns the picked item as the result.
 */
public class DictionaryActivity extends BaseActivity implements DictionaryCloseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.dictionary_activity);
        setupToolbar();

        // After recreation the fragment manager restores the list with its search text.
        if (savedInstanceState == null) {
            DictionaryFragment fragment = new DictionaryFragment();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            showFragment(fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving without a pick returns no result, which the caller takes as nothing chosen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The picked item (DictionaryItemData with the launch data) goes back to the caller. */
    @Override
    public void onDictionaryClosed(Bundle dictionaryData) {
        setResult(RESULT_OK, new Intent().putExtras(dictionaryData));
        finish();
    }

    @Override
    public void onDictionaryDismissed(Bundle dictionaryData) {
    }
}
