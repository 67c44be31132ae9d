/*
 * Lists currency transfers through a CurTransfersListPresenter, filtered by a CurTransferFilter
 * shared with CurTransfersFilterController. onCreate sets the filter defaults and reads an
 * optional account and category from the arguments. createContentView builds the presenter,
 * onActivityCreated loads the list the first time, and each filter apply refreshes it with the
 * same filter object.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import app.filter.CurTransferFilter;
import app.resources.AppResources;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.CurTransfersFilterController;
import com.valritix.mbcphone.widget.presenter.CurTransfersListPresenter;

public class CurTransfersFragment extends BaseFilterFragment {

    /**
     * Created in createContentView; it is null until then, which onApplyFilter checks for.
     */
    private CurTransfersListPresenter presenter;

    /**
     * The filter controller edits this same instance, and the presenter reads it on each refresh.
     */
    private CurTransferFilter filter;

    public static CurTransfersFragment newInstance(boolean showBackIcon){
        CurTransfersFragment result = new CurTransfersFragment();
        Bundle args = DefaultFragment.getNewArgs(showBackIcon);
        result.setArguments(args);
        return result;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(AppResources.LayoutIds.fragment_cur_transfers, container, false);

        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.transfers));

        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);

        presenter = new CurTransfersListPresenter(this, bankData);
        presenter.setEmptyView(emptyView);
        ((ViewGroup) view.findViewById(AppResources.ResourceIds.content)).addView(presenter.drawView());

        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup container, ViewGroup parentView) {
        return new CurTransfersFilterController(fragment, container, parentView, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes createContentView has already built the presenter.
        presenter.refreshList(this.filter);
    }

    @Override
    public void onApplyFilter() {
        // An apply that comes before the presenter exists is ignored.
        if (presenter != null) {
            presenter.refreshList(this.filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        // Not used
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults are account 0, category "ALL", status -1 and the PERIOD preset, with no
        // receiver, date range or amounts.
        filter = new CurTransferFilter();
        filter.accountId = 0;
        filter.receiver = null;
        filter.category = "ALL";
        filter.status = -1;
        filter.periodType = SelectDatePreset.PERIOD.toString();
        filter.startDate = null;
        filter.endDate = null;
        filter.minAmount = null;
        filter.maxAmount = null;

        // AccountID and CategoryName arguments, when present, override the defaults; for example
        // AccountID 7 sets accountId to 7 while category stays ALL.
        if (getArguments() != null) {
            if (getArguments().containsKey("AccountID")) {
                filter.accountId = getArguments().getInt("AccountID");
            }
            if (getArguments().containsKey("CategoryName")) {
                filter.category = getArguments().getString("CategoryName");
            }
        }
    }
}
