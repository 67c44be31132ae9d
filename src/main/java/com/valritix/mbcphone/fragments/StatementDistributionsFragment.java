/*
 * Lists the statement distributions of one account, given in the arguments as AccountID.
 * onCreateView inflates the layout and sets the title and the add button label. It then builds a
 * StatementDistributionListPresenter bound to that button, the empty label and the list container.
 * onViewCreated loads the list. The list is refreshed again when a screen started with
 * SAVE_DISTRIBUTION_COMPLETE_REQUEST_CODE returns RESULT_OK.
 */
package com.valritix.mbcphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.StatementDistributionListPresenter;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class StatementDistributionsFragment extends DefaultFragment {

    /**
     * Request code matched in onActivityResult; results for any other code are passed on to the
     * superclass.
     */
    public static final int SAVE_DISTRIBUTION_COMPLETE_REQUEST_CODE = 15;

    private StatementDistributionListPresenter presenter;

    public static StatementDistributionsFragment newInstance(boolean slidingAnimation) {
        StatementDistributionsFragment fragment = new StatementDistributionsFragment();
        fragment.setArguments(getNewArgs(slidingAnimation));
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED and any other result code for this request leave the list unchanged;
        // only RESULT_OK reloads it.
        if (requestCode == SAVE_DISTRIBUTION_COMPLETE_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    presenter.refreshList();
                    break;
                case Activity.RESULT_CANCELED:
                    break;
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created in onCreateView. If that method returned null after an app
        // kill, this callback is not invoked, so the presenter exists here.
        presenter.refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;
        oFragmentView = inflater.inflate(LayoutIds.fragment_statement_distributions, container, false);
        setSupportActionBar();

        TextView title = (TextView) oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.statementsDistribution));
        TextView actionBtn = (TextView) oFragmentView.findViewById(ResourceIds.actionsButton);
        actionBtn.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.labelAddStatementDistribution));

        TextView emptyView = (TextView) oFragmentView.findViewById(ResourceIds.statement_empty);

        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // Falls back to -1 when no AccountID argument was supplied, and the presenter receives
        // that value as is.
        final int accountId = getArguments().getInt("AccountID", -1);

        presenter = new StatementDistributionListPresenter(this, bankData, accountId);
        presenter.setActionsButton(actionBtn);
        presenter.setEmptyLabel(emptyView);

        ViewGroup content = (ViewGroup) oFragmentView.findViewById(ResourceIds.statement_distributions_list);
        content.addView(presenter.drawView());

        return oFragmentView;
    }
}
