/*
 * Lists the customer's corporate cards with a filter panel and an actions button. onCreate builds
 * a RecordInfo filter from the AccountID argument. createContentView creates
 * CorpCardsListPresenter, attaches its list, empty view and actions button, and decides whether
 * card creation is allowed for the current customer; onActivityCreated then loads the list. The
 * creation flag also limits updateViewByFilter, which otherwise shows or hides the actions button
 * by the filter's edit mode.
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
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.CorpCardsFilterController;
import com.valritix.mbcphone.widget.presenter.CorpCardsListPresenter;

import app.callbacks.AppKillStateHolder;

import app.filter.RecordInfo;


import app.resources.AppResources;

import com.google.android.gms.gcm.MultiRoleHolder;

public class CorpCardsFragment extends BaseFilterFragment {

    private CorpCardsListPresenter presenter;
    private RecordInfo filter;

    /**
     * True only when both the advanced-access check and the CORP_CARDS_CREATE license check pass
     * for the customer id. It is computed in createContentView.
     */
    private boolean corpCardsCreateAllowed;

    public static CorpCardsFragment newInstance(boolean isNewFragment) {
        CorpCardsFragment fragment = new CorpCardsFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(isNewFragment));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.corpCardsTitle));
        View view = inflater.inflate(AppResources.LayoutIds.fragment_corp_cards, container, false);
        TextView emptyView = view.findViewById(android.R.id.empty);
        TextView actionsButton = view.findViewById(AppResources.ResourceIds.actionsButton);

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        presenter = new CorpCardsListPresenter(this, bankDataIndex);
        ViewGroup listContainer = view.findViewById(AppResources.ResourceIds.corp_cards_list);
        listContainer.addView(presenter.drawView());

        presenter.setEmptyView(emptyView);
        presenter.setActionsButton(actionsButton);

        R.AccountAccessChecker accessChecker = R.AccountAccessChecker.getInstance();
        String clientId = AccountUtils.getCustomerBankRecordId();
        // Both conditions must hold. When isAdvancedAllowed returns false, short-circuit
        // evaluation skips the license lookup.
        corpCardsCreateAllowed = accessChecker.isAdvancedAllowed(clientId)
                && ((MultiRoleHolder) accessChecker.object).hasCustomerLicense(clientId, ClientFeature.CORP_CARDS_CREATE);

        // Initial visibility follows the permission alone, before any filter edit mode is
        // considered.
        presenter.setupActionsButtonVisibility(corpCardsCreateAllowed);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return;
        // AccountID defaults to 0 when the key or the whole argument bundle is missing.
        int accountId = getArguments() != null ? getArguments().getInt("AccountID", 0) : 0;

        RecordInfo recordInfo = new RecordInfo();
        AccountUtils.getCurrentAccountId();
        recordInfo.name = null;
        recordInfo.type = null;
        recordInfo.status = null;
        recordInfo.extra = null;

        // The account id is carried in the count field. Name, type, status and extra start as
        // null.
        recordInfo.count = accountId;
        filter = recordInfo;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There is no null check here, so this relies on createContentView having set presenter.
        presenter.refreshCardsList(filter);
    }


    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            presenter.refreshCardsList(filter);
        }
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup view, ViewGroup container) {
        // The controller gets the same RecordInfo instance that onApplyFilter passes to
        // refreshCardsList.
        return new CorpCardsFilterController(fragment, view, container, filter);
    }

    @Override
    public void onBeforeApplyFilter(Transition targetTransition) {

    }

    @Override
    public void updateViewByFilter(boolean forceUpdate) {
        super.updateViewByFilter(forceUpdate);
        // Without the create permission the button is never changed here and keeps the state set
        // in createContentView. With it, turning edit mode on hides the button and turning it off
        // shows it again.
        if (presenter != null && corpCardsCreateAllowed) {
            presenter.setupActionsButtonVisibility(!filterController.isEditMode());
        }
    }
}
