/*
 * Lists the operations of one corporate card under a filter panel. onCreate reads CORP_CARD_ID and
 * AccountID from the arguments and builds the initial DocumentFilter. createContentView creates a
 * CorpCardOperationsListPresenter for that card and attaches its list, empty view and export
 * button, and onActivityCreated loads the list. The same filter object is given to
 * CorpCardOperationsFilterController and passed again by onApplyFilter when reloading the list.
 */
package com.valritix.mbcphone.fragments;

import app.format.AccountUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.CorpCardOperationsFilterController;
import com.valritix.mbcphone.widget.presenter.CorpCardOperationsListPresenter;

import app.callbacks.AppKillStateHolder;

import app.filter.DocumentFilter;


import app.resources.AppResources;

public class CorpCardOperationsFragment extends BaseFilterFragment {
    private String corpCardId;
    private CorpCardOperationsListPresenter presenter;
    private DocumentFilter filter;

    public static CorpCardOperationsFragment newInstance(boolean isNewFragment) {
        CorpCardOperationsFragment fragment = new CorpCardOperationsFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(isNewFragment));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.operations));
        View view = inflater.inflate(AppResources.LayoutIds.fragment_corp_card_operations, container, false);
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;

        TextView exportButton = view.findViewById(AppResources.ResourceIds.export_button);
        TextView emptyView = view.findViewById(android.R.id.empty);
        // The presenter is tied to the card id read in onCreate, so onCreate must have run before
        // the content view is built.
        presenter = new CorpCardOperationsListPresenter(getActivity(), this, bankDataIndex, corpCardId);

        ViewGroup listContainer = view.findViewById(AppResources.ResourceIds.operationsList);
        listContainer.addView(presenter.drawView());

        presenter.setEmptyView(emptyView);
        presenter.setExportButton(exportButton);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return;

        // getArguments() is dereferenced directly, so arguments must be present. AccountID falls
        // back to -1 when absent.
        corpCardId = getArguments().getString("CORP_CARD_ID");
        int accountId = getArguments().getInt("AccountID", -1);

        // After these assignments the filter carries the AccountID value in index and the MONTH
        // preset name in number. Date, counterparty, account and amount are cleared.
        DocumentFilter documentFilter = new DocumentFilter();
        documentFilter.index = AccountUtils.getCurrentAccountId();
        documentFilter.number = SelectDatePreset.PERIOD.toString();
        documentFilter.date = null;
        documentFilter.counterparty = null;
        documentFilter.account = null;
        documentFilter.amount = null;
        documentFilter.index = accountId;
        documentFilter.number = SelectDatePreset.MONTH.toString();

        filter = documentFilter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // presenter is used without a null check here, so createContentView must already have run.
        presenter.refreshList(filter);
    }

    @Override
    public void updateViewByFilter(boolean forceUpdate) {
        super.updateViewByFilter(forceUpdate);
        if (presenter != null) {
            // The export button is hidden while the filter controller is in edit mode and shown
            // again once it leaves edit mode.
            presenter.setupExportButtonVisibility(!filterController.isEditMode());
        }
    }
    @Override
    public void onApplyFilter() {
        // The null check covers a filter applied before createContentView has created the
        // presenter.
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup view, ViewGroup container) {
        // The controller receives the fragment's filter instance, the same one onApplyFilter
        // passes to refreshList.
        return new CorpCardOperationsFilterController(fragment, view, container, filter);
    }

    @Override
    public void onBeforeApplyFilter(Transition targetTransition) {

    }
}
