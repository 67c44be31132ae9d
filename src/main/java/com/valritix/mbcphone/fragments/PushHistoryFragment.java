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
import com.valritix.mbcphone.widget.filter.PushHistoryFilterController;
import com.valritix.mbcphone.widget.presenter.PushHistoryListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.RouteInfo;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * History of the push notifications received by the user, filtered by type and period. The
 * filter keeps the type in host, the period preset in port and the bounds in path and scheme.
 */
public class PushHistoryFragment extends BaseFilterFragment {

    private RouteInfo filter;
    private PushHistoryListPresenter presenter;

    public static PushHistoryFragment newInstance(boolean showBackIcon) {
        PushHistoryFragment fragment = new PushHistoryFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        RouteInfo newFilter = new RouteInfo();
        // "all" is the type that shows every push and gives no filter chip.
        newFilter.host = "all";
        newFilter.port = SelectDatePreset.PERIOD.toString();
        newFilter.path = null;
        newFilter.scheme = null;
        filter = newFilter;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_push_history, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.pushHistoryTitle));

        presenter = new PushHistoryListPresenter(this, MBSClient.getAppContext().getMainDataManager().bankData);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        ((ViewGroup) view.findViewById(ResourceIds.documents)).addView(presenter.drawView());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new PushHistoryFilterController(this, fragmentView, controlsContainer, filter);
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
