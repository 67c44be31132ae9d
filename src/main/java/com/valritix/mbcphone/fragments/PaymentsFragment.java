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
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.PaymentsFilterController;
import com.valritix.mbcphone.widget.multiaction.BaseSelectionController;
import com.valritix.mbcphone.widget.multiaction.PaymentsSelectionController;
import com.valritix.mbcphone.widget.multiaction.model.PaymentItemPicker;
import com.valritix.mbcphone.widget.presenter.PaymentsListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.PaymentFilter;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * List of ruble payment orders of an account, with a filter and multi-select. Optional
 * "AccountID" and "CategoryName" arguments narrow the first list; in the "FOR_REVOKE" category a
 * tapped payment is returned to the caller instead of being opened.
 */
public class PaymentsFragment extends BaseFilterFragment {

    private PaymentFilter filter;
    private PaymentItemPicker itemPicker;
    private PaymentsListPresenter presenter;

    public static PaymentsFragment newInstance(boolean showBackIcon) {
        PaymentsFragment fragment = new PaymentsFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A killed app leaves filter and itemPicker null.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        PaymentFilter newFilter = new PaymentFilter();
        newFilter.payerAccountId = AccountUtils.getCurrentAccountId();
        newFilter.category = "ALL";
        newFilter.status = -1;
        if (getArguments() != null) {
            if (getArguments().containsKey("AccountID")) {
                newFilter.payerAccountId = getArguments().getInt("AccountID");
            }
            if (getArguments().containsKey("CategoryName")) {
                newFilter.category = getArguments().getString("CategoryName");
            }
        }
        filter = newFilter;
        itemPicker = new PaymentItemPicker();
        itemPicker.setOnPickAllowedListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_payments, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.paymentOrders));

        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // The presenter is created with the view, so it is null before the content exists;
        // onApplyFilter checks for that.
        presenter = new PaymentsListPresenter(this, bankData, itemPicker);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        ((ViewGroup) view.findViewById(ResourceIds.documents)).addView(presenter.drawView());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new PaymentsFilterController(this, fragmentView, controlsContainer, filter);
    }

    @Override
    public BaseSelectionController createSelectionController(DefaultFragment fragment, ViewGroup container, ViewGroup actionsButtonContainer) {
        return new PaymentsSelectionController(fragment, container, actionsButtonContainer, itemPicker);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            itemPicker.setPickAllowed(filter);
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        if (presenter != null && presenter.getRecyclerView() != null) {
            // The list stays out of the filter transition so its rows are not animated.
            transition.excludeTarget(presenter.getRecyclerView(), true);
            transition.excludeChildren(presenter.getRecyclerView(), true);
        }
    }

    @Override
    public void onApplyFilter() {
        // Picking follows the statuses of the new filter before the list reloads.
        itemPicker.setPickAllowed(filter);
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }
}
