package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.SbpOperationsFilterController;
import com.valritix.mbcphone.widget.presenter.SbpOperationsListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.HistoryFilter;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Operations through the faster payments system. The toggle chooses the direction: 2 - all
 * operations, 1 - inflows, 0 - outflows.
 */
public class SbpOperationsListFragment extends BaseFilterFragment {

    private HistoryFilter filter;
    private SbpOperationsListPresenter presenter;
    private final RadioGroup.OnCheckedChangeListener groupListener = new RadioCheckedListener(10, this);

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(SbpOperationsListFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.applyToggleChecked(checkedId);
    }

    public static SbpOperationsListFragment newInstance(boolean showBackIcon) {
        SbpOperationsListFragment fragment = new SbpOperationsListFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    private void applyToggleChecked(int checkedId) {
        int operationType = checkedId == ResourceIds.btn_two ? 1 : checkedId == ResourceIds.btn_three ? 0 : 2;
        if (operationType == filter.operationType) {
            return;
        }
        filter.operationType = operationType;
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    private RadioButton createToggleButton(int id, int textId) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setAllCaps(true);
        button.setText(LocalizationUtils.getLocalizedString(getContext(), textId));
        return button;
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        radioGroup.addView(createToggleButton(ResourceIds.btn_one, StringIds.allLabel));
        radioGroup.addView(createToggleButton(ResourceIds.btn_two, StringIds.operationTypeCredit));
        radioGroup.addView(createToggleButton(ResourceIds.btn_three, StringIds.operationTypeDebet));
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // Checked before the listener is attached, so the first selection loads nothing.
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(groupListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        HistoryFilter newFilter = new HistoryFilter();
        newFilter.accountId = AccountUtils.getCurrentAccountId();
        newFilter.periodType = SelectDatePreset.PERIOD.toString();
        newFilter.startDate = "";
        newFilter.endDate = "";
        newFilter.minAmount = "";
        newFilter.maxAmount = "";
        newFilter.status = "";
        newFilter.typeOper = -1;
        newFilter.operationType = 2;
        filter = newFilter;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_sbp_operations_list, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.operations));

        setupToggleGroup((RadioGroup) view.findViewById(ResourceIds.toggle_layout_container).findViewById(ResourceIds.btn_container));

        presenter = new SbpOperationsListPresenter(this, MBSClient.getAppContext().getMainDataManager().bankData);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        ((ViewGroup) view.findViewById(ResourceIds.documents)).addView(presenter.drawView());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new SbpOperationsFilterController(this, fragmentView, controlsContainer, filter);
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

    @Override
    public void updateViewByFilter(boolean stopEditMode) {
        super.updateViewByFilter(stopEditMode);
        oFragmentView.findViewById(ResourceIds.toggle_layout_container).setVisibility(
                filterController.isEditMode() ? View.INVISIBLE : View.VISIBLE);
    }
}
