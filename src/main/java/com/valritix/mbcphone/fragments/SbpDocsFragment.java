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
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.SbpDocsFilterController;
import com.valritix.mbcphone.widget.multiaction.BaseSelectionController;
import com.valritix.mbcphone.widget.multiaction.SbpPaymentsSelectionController;
import com.valritix.mbcphone.widget.multiaction.model.SbpPaymentItemPicker;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.SbpDocsListPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import R.AccountAccessChecker;
import app.callbacks.AppKillStateHolder;
import app.filter.DocumentQuery;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Documents of the faster payments system. The toggle chooses the document kind: 1 - transfers,
 * 0 - QR codes, 2 - refunds; with the default filter the list starts with the status categories.
 */
public class SbpDocsFragment extends BaseFilterFragment implements CategoryClickListener {

    private DocumentQuery filter;
    private SbpPaymentItemPicker itemPicker;
    private SbpDocsListPresenter presenter;
    private final RadioGroup.OnCheckedChangeListener groupListener = new RadioCheckedListener(9, this);

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(SbpDocsFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.applyToggleChecked(checkedId);
    }

    public static SbpDocsFragment newInstance(boolean showBackIcon) {
        SbpDocsFragment fragment = new SbpDocsFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    private void applyToggleChecked(int checkedId) {
        int documentKind = checkedId == ResourceIds.btn_two ? 0 : checkedId == ResourceIds.btn_three ? 2 : 1;
        // Re-checking the current kind keeps the rest of the filter.
        if (documentKind == filter.typeId) {
            return;
        }
        filter.reset();
        filter.selectType(documentKind);
        filterController.buildView();
        presenter.updateButtonState();
    }

    /**
     * Document types of each kind that the customer may work with: 0 - QR codes, 1 - transfers,
     * 2 - refunds. A kind with no allowed type is left out.
     */
    private static HashMap<Integer, ArrayList<String>> buildTypeNames() {
        String customerId = AccountUtils.getCustomerBankRecordId();
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        ArrayList<String> qrTypes = new ArrayList<>();
        if (checker.isSbpQrAllowed(customerId)) {
            qrTypes.add("SystemFastPayQR");
        }
        if (checker.isSbpQrB2BAllowed(customerId)) {
            qrTypes.add("SystemFastPayB2BQR");
        }
        ArrayList<String> transferTypes = new ArrayList<>();
        if (checker.isSbpPaymentAllowed(customerId)) {
            transferTypes.add("SystemFastPay");
        }
        if (checker.isSbpPaymentB2BAllowed(customerId)) {
            transferTypes.add("SystemFastB2BPay");
        }
        ArrayList<String> refundTypes = new ArrayList<>();
        if (checker.isSbpBackPaymentAllowed(customerId)) {
            refundTypes.add("SystemFastPayBack");
        }
        HashMap<Integer, ArrayList<String>> typeNames = new HashMap<>();
        if (!qrTypes.isEmpty()) {
            typeNames.put(0, qrTypes);
        }
        if (!transferTypes.isEmpty()) {
            typeNames.put(1, transferTypes);
        }
        if (!refundTypes.isEmpty()) {
            typeNames.put(2, refundTypes);
        }
        return typeNames;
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
        radioGroup.addView(createToggleButton(ResourceIds.btn_one, StringIds.transfers));
        radioGroup.addView(createToggleButton(ResourceIds.btn_two, StringIds.qr));
        radioGroup.addView(createToggleButton(ResourceIds.btn_three, StringIds.refunds));
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // Checked before the listener is attached, so the first selection does not reset the
        // filter built in onCreate.
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(groupListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        DocumentQuery newFilter = new DocumentQuery(buildTypeNames());
        newFilter.reset();
        newFilter.selectType(1);
        filter = newFilter;
        itemPicker = new SbpPaymentItemPicker();
        itemPicker.setOnPickAllowedListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_sbp_docs, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.sbpDocuments));

        setupToggleGroup((RadioGroup) view.findViewById(ResourceIds.toggle_layout_container).findViewById(ResourceIds.btn_container));

        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Documents can be created only by a customer with a ruble current account.
        boolean hasAccountsToCreateDoc = !bankData.filterAccounts(AccountUtils.getCustomerBankRecordId(),
                new String[]{"RUR"}, new int[]{0, 5}, null).isEmpty();
        presenter = new SbpDocsListPresenter(this, bankData, this, itemPicker, hasAccountsToCreateDoc);
        presenter.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        presenter.setActionButton((TextView) view.findViewById(ResourceIds.actionButton));
        ((ViewGroup) view.findViewById(ResourceIds.documents)).addView(presenter.drawBlocksList());
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new SbpDocsFilterController(this, fragmentView, controlsContainer, filter);
    }

    @Override
    public BaseSelectionController createSelectionController(DefaultFragment fragment, ViewGroup container, ViewGroup actionsButtonContainer) {
        // The toggle and the create button are covered while documents are being picked.
        return new SbpPaymentsSelectionController(fragment, container, actionsButtonContainer, itemPicker,
                oFragmentView.findViewById(ResourceIds.toggle_layout_container),
                oFragmentView.findViewById(ResourceIds.actionButton));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is loaded by the filter controller's first apply (onApplyFilter); a second load
        // here would race it and find the categories block already dropped.
        if (presenter != null) {
            itemPicker.setPickAllowed(filter);
            presenter.updateButtonState();
        }
    }

    @Override
    public void onCategoryClick(String category) {
        filter.sortOrder = category;
        filterController.buildView();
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
        itemPicker.setPickAllowed(filter);
        if (presenter != null) {
            presenter.refreshList(filter);
            presenter.updateButtonState();
        }
    }

    @Override
    public void updateViewByFilter(boolean stopEditMode) {
        super.updateViewByFilter(stopEditMode);
        // INVISIBLE keeps the toggle's space while the filter is edited.
        oFragmentView.findViewById(ResourceIds.toggle_layout_container).setVisibility(
                filterController.isEditMode() ? View.INVISIBLE : View.VISIBLE);
    }
}
