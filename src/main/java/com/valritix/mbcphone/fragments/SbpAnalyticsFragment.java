package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.SbpAnalyticsFilterController;
import com.valritix.mbcphone.widget.presenter.SbpAnalyticsPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.SbpAnalyticsFilter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Analytics of operations through the faster payments system: a turnover chart and the
 * counterparties of the period. The tabs choose the operation kind: 2 - all turnovers, 1 -
 * inflows, 0 - outflows.
 */
public class SbpAnalyticsFragment extends BaseFilterFragment {

    private SbpAnalyticsFilter filter;
    private SbpAnalyticsPresenter presenter;

    public static SbpAnalyticsFragment newInstance(boolean showBackIcon) {
        SbpAnalyticsFragment fragment = new SbpAnalyticsFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    private void setupTabLayout(View fragmentView) {
        TabLayout tabLayout = fragmentView.findViewById(ResourceIds.tabs);

        TabLayout.Tab allTab = tabLayout.newTab();
        allTab.setTag(2);
        allTab.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.turnovers));

        TabLayout.Tab incomeTab = tabLayout.newTab();
        incomeTab.setTag(1);
        incomeTab.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.inflows));

        TabLayout.Tab spendingTab = tabLayout.newTab();
        spendingTab.setTag(0);
        spendingTab.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.outflows));

        // The selected tab matches the value set in onCreate, and the listener is attached after
        // it, so the first selection starts no refresh.
        tabLayout.addTab(allTab, true);
        tabLayout.addTab(incomeTab, false);
        tabLayout.addTab(spendingTab, false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Integer tag = (Integer) tab.getTag();
                filter.operationType = tag != null ? tag : 2;
                if (presenter != null) {
                    presenter.refreshList(filter);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        SbpAnalyticsFilter newFilter = new SbpAnalyticsFilter();
        newFilter.period = SelectDatePreset.MONTH.toString();
        newFilter.startDate = "";
        newFilter.endDate = "";
        newFilter.minAmount = "";
        newFilter.maxAmount = "";
        newFilter.accountId = 0;
        newFilter.status = "";
        newFilter.typeOper = 0;
        newFilter.operationType = 2;
        filter = newFilter;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_sbp_analytics, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.analytics));
        setupTabLayout(view);

        presenter = new SbpAnalyticsPresenter(this, MBSClient.getAppContext().getMainDataManager().bankData);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        ((ViewGroup) view.findViewById(ResourceIds.data)).addView(presenter.drawView());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new SbpAnalyticsFilterController(this, fragmentView, controlsContainer, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }
}
