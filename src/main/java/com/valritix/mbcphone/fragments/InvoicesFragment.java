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
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.InvoicesFilterController;
import com.valritix.mbcphone.widget.presenter.InvoicesListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.InvoiceFilter;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Outgoing invoices and acts of an account; the toggle switches between the two document types.
 * An optional "AccountID" argument selects the account.
 */
public class InvoicesFragment extends BaseFilterFragment {

    private InvoiceFilter filter;
    private InvoicesListPresenter presenter;
    private final RadioGroup.OnCheckedChangeListener groupListener = new RadioCheckedListener(4, this);

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(InvoicesFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.applyToggleChecked(checkedId);
    }

    public static InvoicesFragment newInstance(boolean showBackIcon) {
        InvoicesFragment fragment = new InvoicesFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    private void applyToggleChecked(int checkedId) {
        String documentType = checkedId == ResourceIds.btn_two ? "ActWorkComplete" : "OutgoingInvoice";
        // Re-checking the current type changes nothing.
        if (documentType.equals(filter.invoiceType)) {
            return;
        }
        filter.invoiceType = documentType;
        // Rebuilding the filter view applies the filter, which reloads the list.
        filterController.buildView();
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
        radioGroup.addView(createToggleButton(ResourceIds.btn_one, StringIds.bills));
        radioGroup.addView(createToggleButton(ResourceIds.btn_two, StringIds.actsOfAcceptance));
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // Checked before the listener is attached, so the first selection does not rebuild the
        // filter.
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(groupListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        InvoiceFilter newFilter = new InvoiceFilter();
        newFilter.invoiceType = "OutgoingInvoice";
        newFilter.accountId = getArguments() != null && getArguments().containsKey("AccountID")
                ? getArguments().getInt("AccountID")
                : AccountUtils.getCurrentAccountId();
        filter = newFilter;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_invoices, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.billForPayment));

        setupToggleGroup((RadioGroup) view.findViewById(ResourceIds.toggle_layout_container).findViewById(ResourceIds.btn_container));

        presenter = new InvoicesListPresenter(this, MBSClient.getAppContext().getMainDataManager().bankData);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        ((ViewGroup) view.findViewById(ResourceIds.documents)).addView(presenter.drawView());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new InvoicesFilterController(this, fragmentView, controlsContainer, filter);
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
