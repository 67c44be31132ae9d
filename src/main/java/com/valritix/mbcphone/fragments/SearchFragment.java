/*
 * Live search screen. Text changes and submits in a SearchView feed SearchPresenter, and a cancel
 * button finishes the host activity. The query listener is attached in onResume and removed in
 * onPause, and the presenter is resumed and paused alongside it. The query survives recreation
 * under the "Search" key of the saved state. onCreateView puts the saved query back into both the
 * view and the presenter before onViewCreated focuses the field and loads the list.
 */
package com.valritix.mbcphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.widget.presenter.SearchPresenter;

import app.callbacks.AppKillStateHolder;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class SearchFragment extends DefaultFragment {

    private SearchPresenter presenter;

    /**
     * Change and submit run the same search and return false, which leaves the SearchView's
     * default handling in place.
     */
    private final SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(final String newText) {
            onQueryChanged(SearchFragment.this);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(final String query) {
            onQueryChanged(SearchFragment.this);
            return false;
        }
    };

    /**
     * Called from onResume, paired with removeSearchTextListener in onPause.
     */
    private void addSearchTextListener() {
        final SearchView searchView = oFragmentView.findViewById(ResourceIds.searchView);
        searchView.setOnQueryTextListener(onQueryTextListener);
    }

    private void finishActivity(final View view) {
        getActivity().finish();
    }

    // Entry point used by the click dispatcher of the cancel button.
    public static void onCancelClick(final SearchFragment fragment, final View view) {
        fragment.finishActivity(view);
    }

    
    public static SearchFragment newInstance(final boolean b) {
        final SearchFragment fragment = new SearchFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(b));
        return fragment;
    }

    public static void onQueryChanged(final SearchFragment fragment) {
        fragment.search();
    }

    private void removeSearchTextListener() {
        final SearchView searchView = oFragmentView.findViewById(ResourceIds.searchView);
        searchView.setOnQueryTextListener(null);
    }

    /**
     * The query is read from the view instead of the callback argument, so change and submit share
     * one path. The text is set on the presenter before search runs.
     */
    private void search() {
        final SearchView searchView = oFragmentView.findViewById(ResourceIds.searchView);
        presenter.setSearchText(searchView.getQuery().toString());
        presenter.search();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 55 with RESULT_OK reloads the results; other request codes go to the
        // superclass.
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.refreshList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        if (((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = layoutInflater.inflate(LayoutIds.fragment_search, viewGroup, false);

        final StyledMaterialCardView cardView = oFragmentView.findViewById(ResourceIds.search_container);
        cardView.updateCardBackgroundColor(StringIds.key_null, ColorRes.white);

        final SearchView searchView = cardView.findViewById(ResourceIds.searchView);
        // The hint is blanked so the field shows no placeholder text.
        searchView.setQueryHint("");

        final View.OnClickListener onClickListener = new ViewClickDispatcher(this, 4);
        oFragmentView.findViewById(ResourceIds.btn_cancel).setOnClickListener(onClickListener);

        final BankDataIndex bankData = oApplication.getMainDataManager().bankData;
        final TextView viewById = (TextView) oFragmentView.findViewById(android.R.id.empty);
        final String string;
        // bundle is the saved instance state. It is null on first creation, so a fresh screen
        // starts with an empty query; the fragment arguments are not read here.
        if (bundle != null) {
            string = bundle.getString("Search", "");
        } else {
            string = "";
        }

        // Passing false restores the text without submitting it. The query listener is not
        // attached until onResume, so this does not trigger a search.
        searchView.setQuery(string, false);
        presenter = new SearchPresenter(this, bankData);
        presenter.setEmptyView(viewById);
        presenter.setSearchText(string);
        ((ViewGroup) oFragmentView.findViewById(ResourceIds.data)).addView(presenter.drawView());

        return oFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is detached before the presenter pauses, so query edits while paused do not
        // reach a paused presenter.
        removeSearchTextListener();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        addSearchTextListener();
        presenter.resume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        final SearchView searchView = oFragmentView.findViewById(ResourceIds.searchView);
        if (searchView != null) {
            // The query is stored under "Search", the same key onCreateView reads back when the
            // fragment is recreated.
            bundle.putString("Search", searchView.getQuery().toString());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Gives the search field focus, then loads the list with the restored or empty query.
        oFragmentView.findViewById(ResourceIds.searchView).requestFocus();
        presenter.refreshList();
    }

}
