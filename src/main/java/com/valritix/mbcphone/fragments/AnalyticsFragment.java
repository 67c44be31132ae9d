/*
 * Shows the analytics screen: a tab row that chooses the operation type and a presenter-drawn
 * list, both driven by one AnalyticsFilter built in onCreate. BaseFilterFragment's onCreateView
 * calls createContentView, which sets up the tabs and then creates the presenter over the bank
 * data index, and createFilterController hands the same filter object to the filter panel. The
 * list is refreshed from that filter on the first onActivityCreated, on each tab selection and on
 * each applied filter. After an app kill, onCreate leaves the filter unset and no content or
 * presenter is built, so every refresh checks the presenter for null first.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.AnalyticsFilterController;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.presenter.AnalyticsPresenter;
import com.google.android.material.tabs.TabLayout;

import app.callbacks.AppKillStateHolder;
import distribution.DistributionCodes;
import app.filter.AnalyticsFilter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class AnalyticsFragment extends BaseFilterFragment {

    private AnalyticsFilter filter;
    private AnalyticsPresenter presenter;

    private void setupTabLayout(View fragmentView) {
        TabLayout tabLayout = fragmentView.findViewById(ResourceIds.tabs);

        // В теге вкладки - тип выборки операций: 2 - все обороты, 1 - поступления, 0 - списания
        TabLayout.Tab allTab = tabLayout.newTab();
        allTab.setTag(2);
        allTab.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.turnovers));

        TabLayout.Tab incomeTab = tabLayout.newTab();
        incomeTab.setTag(1);
        incomeTab.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.inflows));

        TabLayout.Tab spendingTab = tabLayout.newTab();
        spendingTab.setTag(0);
        spendingTab.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.outflows));

        // The turnovers tab is added as selected before the listener is attached, so this first
        // selection triggers no refresh; the initial load comes from onActivityCreated instead.
        tabLayout.addTab(allTab, true);
        tabLayout.addTab(incomeTab, false);
        tabLayout.addTab(spendingTab, false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Integer tag = (Integer) tab.getTag();
                // A tab without an Integer tag falls back to 2, the same default operation type
                // that onCreate sets.
                int selection = tag != null ? tag : 2;
                // The filter is changed in place, and the filter controller holds this same
                // instance, so it sees the new operation type too.
                filter.operationType = selection;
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
        DistributionCodes.styleTabLayout(tabLayout);
    }

    public static AnalyticsFragment newInstance(boolean showBackIcon) {
        AnalyticsFragment fragment = new AnalyticsFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewContainer) {
        View analyticsView = inflater.inflate(LayoutIds.fragment_analytics, viewContainer, false);
        setupTabLayout(analyticsView);
        // The presenter reads from the main data manager's bank data index and is given the
        // layout's empty TextView as its empty view.
        BankDataIndex index = MBSClient.getAppContext().getMainDataManager().bankData;
        TextView emptyView = analyticsView.findViewById(android.R.id.empty);

        presenter = new AnalyticsPresenter(this, index);
        presenter.setEmptyView(emptyView);

        ViewGroup dataContainer = analyticsView.findViewById(ResourceIds.data);
        // The presenter builds its own view, which goes into the data container of the analytics
        // layout.
        dataContainer.addView(presenter.drawView());
        return analyticsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the list, once createContentView has set the presenter (not after an app
        // kill).
        if (this.presenter != null) {
            this.presenter.refreshList(filter);
        }
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlContainer) {
        // Passes this fragment's own filter instance, so whatever state the controller leaves in
        // it is what onApplyFilter later sends to refreshList.
        return new AnalyticsFilterController(this, fragmentView, controlContainer, filter);
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition filterTransition) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // При восстановлении после убийства приложения фильтр итп не создаём
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        // Defaults: operation type 2 (all turnovers), no amount limits, and an empty contractor
        // and dates. The period is written twice and ends as MONTH. The account comes from the
        // AccountID argument, or -1 when that key is absent.
        AnalyticsFilter filter = new AnalyticsFilter();
        filter.contractorName = "";
        filter.period = SelectDatePreset.PERIOD.toString();
        filter.startDate = "";
        filter.endDate = "";
        filter.minAmount = null;
        filter.maxAmount = null;
        filter.operationType = 2;
        filter.accountId = -1;
        filter.accountId = getArguments().getInt("AccountID", -1);
        filter.period = SelectDatePreset.MONTH.toString();
        this.filter = filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // toolbarTitle is only set by super.onCreateView; after an app kill that call returns null
        // and there is no title to set.
        if (view == null) {
            return null;
        }
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.analytics));
        return view;
    }
}
