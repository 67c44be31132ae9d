/*
 * Shows currency-transfer documents as a single paged list driven by a CurTransferFilter.
 * refreshList stores the filter and calls the base refreshList. setupWorkerParameters turns the
 * filter into request parameters, and drawList applies each result and toggles the empty view.
 * While the host fragment is started, an "ActionResult" broadcast with a finalizable scenario
 * reloads the list with the same filter. A tapped transfer is either returned to the caller in
 * revoke mode or opened as a preview.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.adapters.CurTransfersRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.CurTransferViewHolder;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.filter.CurTransferFilter;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import java.util.List;

public class CurTransfersListPresenter extends PagingListPresenter implements LifecycleEventObserver {

    /**
     * Null until refreshList runs; setupWorkerParameters and onCurTransferClick read its fields.
     */
    private CurTransferFilter filter;


    public CurTransfersListPresenter(DefaultFragment worker, BankDataIndex bankData) {
        super(worker, bankData);
        this.workerDataType = 135;
        // Lets onStateChanged register the receiver on start and remove it on stop.
        worker.getLifecycle().addObserver(this);
    }


    // Lifecycle management

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                // workerContext is cast to Fragment here and in onCurTransferClick, so it must be
                // a Fragment.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(((Fragment)workerContext).getActivity());
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", localBroadcastManager, pendingActionResultListener);
                break;
            // Unregistering on every stop keeps the registration paired with the one made on
            // ON_START.
            case ON_STOP:
                localBroadcastManager = LocalBroadcastManager.getInstance(((Fragment)workerContext).getActivity());
                localBroadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }


    // Event listeners

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            forwardActionResult(CurTransfersListPresenter.this, actionScenario);
        }
    };


    // Functional callbacks used by external events forwarding methods

    public void refreshList(CurTransferFilter filter) {
        this.filter = filter;
        // The filter is stored first because the base refresh builds its request through
        // setupWorkerParameters, which reads it.
        super.refreshList();
    }

    public static void forwardItemClick(CurTransfersListPresenter p, View view, int position) {
        p.handleItemClick(view, position);
    }

    public static void forwardActionResult(CurTransfersListPresenter p, ActionScenario actionScenario) {
        p.catchActionResult(actionScenario);
    }



    // Common internals

    private void catchActionResult(ActionScenario actionScenario) {
        // Reloads only when ActionFlow reports the scenario as finalizable, keeping the current
        // filter.
        if(ActionFlow.isFinalizable(actionScenario))
            refreshList(filter);
    }

    private void handleItemClick(View view, int position) {
        // Positions for which the adapter reports no item are ignored, as are rows that are not
        // CurTransfer.
        if(!adapter.hasItem(position))
            return;

        Object item = adapter.getItem(position);
        if(item instanceof CurTransfer)
            onCurTransferClick((CurTransfer) item);
    }

    private void onCurTransferClick(CurTransfer transfer) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        // Fragment.getActivity returns null when the fragment is not attached; the tap is then
        // dropped.
        if(activity == null)
            return;
        // In "FOR_REVOKE" mode the transfer is returned under "CancelDocument" with RESULT_OK and
        // the activity closes; otherwise it opens as a preview with ActionID "VIEW".
        if("FOR_REVOKE".equals(filter.category)) {
            Intent i = new Intent();
            i.putExtra("CancelDocument", transfer);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        } else {
            Bundle bundle = new Bundle(3);
            bundle.putString("BankRecordID", transfer.getBankRecordID());
            bundle.putString("DocumentType", transfer.getDocumentType());
            bundle.putString("ActionID", "VIEW");
            FormUiUtils.showDocumentPreview(activity, bundle, transfer.getDocumentType());
        }
    }

    @Override
    public void doRefresh() {
        // workerId is rebuilt before each refresh, ahead of the base class starting the request.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CurTransfersListDataWorker.."));
        super.doRefresh();
    }


    @Override
    public synchronized void drawList(Bundle resultParameters, Object requestResultBody) {
    	// The adapter's current data and the new page go to DocumentHelper.removeLeadingDuplicate
    	// before the base class draws the page.
    	DocumentHelper.removeLeadingDuplicate(adapter.getData(), (List)requestResultBody);
    	super.drawList(resultParameters, requestResultBody);
        // Unlike the conversions list, an empty list also counts as empty: null or size 0 shows
        // the view, and anything else hides it.
        if (emptyView != null)
            this.emptyView.setVisibility(requestResultBody == null || ((List) requestResultBody).size() <= 0
                    ? View.VISIBLE
                    : View.GONE);
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        int[] accountsIds;
        // AccountsIds is chosen in three cases: only filter.accountId when
        // isAccountFilterSet(filter.accountId) returns false; all of the customer's accounts in
        // revoke mode; otherwise the customer's ids passed through getFilteredAccountIds with the
        // current account number.
        if(!AccountUtils.isAccountFilterSet(filter.accountId))
            accountsIds = new int[]{filter.accountId};
        else if("FOR_REVOKE".equals(filter.category))
            accountsIds = bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId()).getAccountIds();
        else
            accountsIds = bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId())
                    .getFilteredAccountIds(AccountUtils.getCurrentAccountNumber(), false);
        workerParameters.putIntArray("AccountsIds", accountsIds);
        workerParameters.putString("ReceiverName", filter.receiver);
        workerParameters.putString("CategoryName", filter.category);
        // A status of -1 means no status filter, so the key is left out.
        if(filter.status != -1)
            workerParameters.putInt("Status", filter.status);
        workerParameters.putString("StartDatePeriod", filter.startDate);
        workerParameters.putString("EndDatePeriod", filter.endDate);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
    }


    @Override
    public void initAdapter() {
        this.adapter = new CurTransfersRVAdapter();
    }

    @Override
    public View drawView() {

        View parent = super.drawView();

        recyclerView.setPadding(0, 0 , 0, parent.getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding));

        // Drops the decoration at index 0 so the themed divider added below takes its place.
        recyclerView.removeItemDecorationAt(0);

        int tintColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor, ColorRes.separator);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = tintColor;
        // Dividers are drawn only under transfer rows, including the last one.
        builder.targetClassesForDivider = new Class[]{CurTransferViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration dividerDecoration = builder.build();

        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(parent.getContext(),
                new PresenterCallbackDispatcher(this, 6)));
        return parent;
    }
}
