/*
 * Paged list of bank services available to order, built on PagingListPresenter like the
 * completed-services list but without broadcast receivers. setupWorkerParameters passes the
 * customer record id and the SERVICE_ID extra from the hosting activity's intent to the worker. A
 * tap on a row starts OneTimeServiceFormActivity for a new order of the chosen service type.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.format.AccountUtils;
import app.resources.StringIds;
import com.valritix.mbcphone.activities.OneTimeServiceFormActivity;
import com.valritix.mbcphone.adapters.OneTimeServiceTypeRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;

import java.util.List;

/** Page List на услуги банка, доступные для заказа */
public class OneTimeServiceTypeListPresenter extends PagingListPresenter {

    public OneTimeServiceTypeListPresenter(DefaultFragment fragment, BankDataIndex bankData) {
        super(fragment, bankData);
        // Data type code for the base list worker.
        workerDataType = 195;
    }

    public static void dispatchItemClick(OneTimeServiceTypeListPresenter presenter, View view, int position) {
        presenter.handleItemClick(view, position);
    }

    private void handleItemClick(View view, int position) {
        if (((Fragment) workerContext).getActivity() != null) {
            Context activity = ((Fragment) workerContext).getActivity();
            if (null == activity) return;

            // Taps on positions that the adapter does not hold are ignored.
            if (!adapter.hasItem(position)) return;

            OneTimeServiceType otstype = ((OneTimeServiceTypeRVAdapter) adapter)
                .getItem(position);

            // The form gets ActionID NEW, the type id and name, and BranchBankRecordId copied from
            // the hosting activity's intent, which is null if that extra is absent.
            Intent oneTimeServeActivity = new Intent(activity, OneTimeServiceFormActivity.class);
            oneTimeServeActivity.putExtra("ActionID", "NEW");
            oneTimeServeActivity.putExtra("ONE_TIME_SERVICE_TYPE_ID", otstype.getOneTimeServiceTypeId());
            oneTimeServeActivity.putExtra("ONE_TIME_SERVICE_TYPE_NAME", otstype.getOneTimeServiceTypeName());
            oneTimeServeActivity.putExtra("BranchBankRecordId", ((Fragment) workerContext).getActivity().getIntent().getStringExtra("BranchBankRecordId"));
            activity.startActivity(oneTimeServeActivity);
        }
    }


    @Override
    public void doRefresh() {
        // The worker tag is rebuilt on each refresh, before the base class starts loading.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.OneTimeServiceTypeListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle actionStateExtras, Object data) {
        super.drawList(actionStateExtras, data);
        // With no data the empty view shows the no-available-applications text; any rows hide it.
        boolean hasData = data != null && ((List) data).size() > 0;
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.noAvailableApplications));
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(),
            new PresenterCallbackDispatcher(this, 13)));
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new OneTimeServiceTypeRVAdapter();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // SERVICE_ID is read from the hosting activity's intent, so the fragment must be attached
        // when parameters are built; an absent extra is passed on as null.
        String s =((Fragment) workerContext).getActivity().getIntent().getStringExtra("SERVICE_ID");
        workerParameters.putString("SERVICE_ID", s);
    }

    /**
     * Second static forwarder with the same effect as dispatchItemClick.
     */
    public static void handleItemClick(OneTimeServiceTypeListPresenter target, View view, int position) {
        target.handleItemClick(view, position);
    }
}
