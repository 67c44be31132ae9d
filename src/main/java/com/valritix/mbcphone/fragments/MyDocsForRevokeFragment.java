package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.MyDocsForRevokeFilterController;
import com.valritix.mbcphone.widget.presenter.MyDocsForRevokeListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.Session;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Picks the document to revoke from the user's documents of the "DocumentType" argument that are
 * in the "FOR_REVOKE" category; the tapped document goes back to the caller as the result. The
 * filter keeps the document type in clientId, the status in count (-1 for all), the period
 * preset in token and the bounds in login and endpoint.
 */
public class MyDocsForRevokeFragment extends BaseFilterFragment {

    private Session filter;
    private MyDocsForRevokeListPresenter presenter;

    public static MyDocsForRevokeFragment newInstance(boolean showBackIcon) {
        MyDocsForRevokeFragment fragment = new MyDocsForRevokeFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        Session newFilter = new Session(requireArguments().getString("DocumentType"));
        newFilter.count = -1;
        newFilter.token = SelectDatePreset.PERIOD.toString();
        newFilter.login = null;
        newFilter.endpoint = null;
        filter = newFilter;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_my_docs_for_revoke, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.cancelDocument));

        presenter = new MyDocsForRevokeListPresenter(this, MBSClient.getAppContext().getMainDataManager().bankData);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        ((ViewGroup) view.findViewById(ResourceIds.documents)).addView(presenter.drawView());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new MyDocsForRevokeFilterController(this, fragmentView, controlsContainer, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        if (presenter != null && presenter.getRecyclerView() != null) {
            transition.excludeTarget(presenter.getRecyclerView(), true);
            transition.excludeChildren(presenter.getRecyclerView(), true);
        }
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }
}
