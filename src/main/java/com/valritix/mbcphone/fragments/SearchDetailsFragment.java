/*
 * Shows search results for one document category. The title comes from the "SEARCH_DATA_TYPE"
 * argument through DocumentHelper, and the query comes from the "Search" argument, which defaults
 * to empty. onCreateView builds a SearchDetailsPresenter with its empty view and query,
 * onViewCreated loads the list, and onActivityResult reloads it.
 */
package com.valritix.mbcphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.widget.presenter.SearchDetailsPresenter;

import app.callbacks.AppKillStateHolder;
import app.format.DocumentHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class SearchDetailsFragment extends DefaultFragment {

    private SearchDetailsPresenter presenter;

    
    public static SearchDetailsFragment newInstance(boolean b) {
        final SearchDetailsFragment fragment = new SearchDetailsFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(b));
        return fragment;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 55 with RESULT_OK reloads the list; other request codes go to the
        // superclass, and canceled results with code 55 are dropped.
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                this.presenter.refreshList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        // Returning null skips onViewCreated, so refreshList is not reached with a null presenter.
        // The cast requires the activity to implement AppKillStateHolder.
        if (((AppKillStateHolder)this.getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_search_details, viewGroup, false);
        this.setSupportActionBar();
        // If the argument is absent, getString returns null, and that null is passed as is to
        // getDocCategoryTitle.
        final String string = this.getArguments().getString("SEARCH_DATA_TYPE");
        ((TextView)oFragmentView.findViewById(ResourceIds.title)).setText(DocumentHelper.getDocCategoryTitle(this.getContext(), string));
        final BankDataIndex bankData = this.oApplication.getMainDataManager().bankData;
        final TextView viewById = (TextView)oFragmentView.findViewById(android.R.id.empty);
        final String s = this.getArguments().getString("Search", "");
        (this.presenter = new SearchDetailsPresenter(this, bankData)).setEmptyView(viewById);
        // The query is set before drawView and before refreshList in onViewCreated, so the first
        // load already uses it.
        this.presenter.setSearchText(s);
        ((ViewGroup)oFragmentView.findViewById(ResourceIds.data)).addView(this.presenter.drawView());
        return oFragmentView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.presenter.refreshList();
    }

}
