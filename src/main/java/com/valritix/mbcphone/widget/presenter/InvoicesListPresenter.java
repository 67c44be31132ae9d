/*
 * Shows a paged list of invoices chosen by an InvoiceFilter, opens a view form when an item is
 * tapped, and reloads the list when an action succeeds or a document form closes with IS_OK.
 * refreshList(InvoiceFilter) stores the filter before the base refresh runs. doRefresh builds a
 * worker id from a hash of the filter fields, and setupWorkerParameters copies either the outgoing
 * or the incoming filter fields into the worker parameters. The constructor registers the
 * presenter as a lifecycle observer of its host fragment. onStateChanged then registers two local
 * broadcast receivers on ON_START and removes them on ON_STOP.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;

import app.resources.Dimens;
import app.filter.InvoiceFilter;

import com.valritix.mbcphone.adapters.InvoicesRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.List;
import java.util.Objects;

/**
 * Presenter for invoices  list
 */

public class InvoicesListPresenter extends PagingListPresenter implements LifecycleEventObserver {
    /**
     * Null until refreshList(InvoiceFilter) is called; doRefresh and setupWorkerParameters read
     * its fields without a null check, so a filtered refresh has to come first.
     */
    private InvoiceFilter filter;
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are read without a null check, so every ActionResult broadcast is
            // expected to carry an ACTION_SCENARIO parcelable.
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            // Only a succeeded scenario reloads the list; failed ones are ignored.
            catchActionResult(scenario);
        }
    };

    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle args = intent.getExtras();

            // A missing IS_OK key reads as false, so the list reloads only when the form
            // explicitly reports success.
            if (args.getBoolean("IS_OK")) {
                catchDocumentFormSucceeded();
            }
        }
    };


    //************ Constructors*************//

    public InvoicesListPresenter(DefaultFragment hostFragment, BankDataIndex bankDataIndex) {
        super(hostFragment, bankDataIndex);
        workerDataType = 109;
        // Observing the host fragment's lifecycle lets onStateChanged tie receiver registration to
        // its start and stop.
        hostFragment.getLifecycle().addObserver(this);
    }

    //*************end of Constructors**********//


    //**************Event handling****************//

    // Entry point used by the item-click callback dispatcher
    public static void dispatchItemClick(InvoicesListPresenter presenter, View v, int position) {
        // Static wrapper so the callback dispatcher can reach the private handleItemClick.
        presenter.handleItemClick(v, position);
    }

    private void catchActionResult(ActionScenario scenario) {
        if (scenario.isSucceeded()) {
            refreshList();
        }
    }

    private void catchDocumentFormSucceeded() {
        refreshList();
    }

    private void handleItemClick(View v, int position) {
        // workerContext is treated as the host Fragment; while the fragment has no activity, the
        // click is dropped.
        FragmentActivity activity = ((Fragment) workerContext).getActivity();
        if (activity == null) {
            return;
        }

        // Skips positions the adapter no longer holds, for example a click that arrives after the
        // list has shrunk.
        if (!adapter.hasItem(position)) return;
        Invoice item = ((InvoicesRVAdapter)adapter).getItem(position);
        // The capacity of 3 matches the three keys put below.
        Bundle args = new Bundle(3);
        args.putString("BankRecordID", item.getBankRecordID());
        args.putString("DocumentType", item.getDocumentType());
        args.putString("ActionID", "VIEW");
        // The document type is passed both inside the bundle and as its own argument.
        FormUiUtils.openDocumentForm(
                (AppCompatActivity) activity,  args, item.getDocumentType());
    }

    //***********end of Event handling****************//


    //******************BackEnd calls****************//

    @Override
    public void doRefresh() {
        // Equal filters give the same id, while a change in any hashed field usually gives a new
        // one; Objects.hash accepts null fields.
        workerId = new StringBuilder().append("com.valritix.mbcphone.threads.worker.InvoiceListDataWorker..")
        .append(Objects.hash(
                filter.invoiceType,
                filter.accountId,
                filter.outgoingPayer,
                filter.outgoingInn,
                filter.outgoingPeriod,
                filter.outgoingStartDate,
                filter.outgoingEndDate,
                filter.outgoingMinAmount,
                filter.outgoingMaxAmount,
                filter.incomingCustomer,
                filter.incomingInn,
                filter.incomingPeriod,
                filter.incomingStartDate,
                filter.incomingEndDate,
                filter.incomingMinAmount,
                filter.incomingMaxAmount))
                .toString();

        // Runs after workerId is set, so the base refresh sees the id for the current filter.
        super.doRefresh();
    }


    //****************end of BackEnd calls**************//


    //****************UI manipulators*********************//

     @Override
    public  synchronized void   drawList(Bundle opInitializationParams, Object result) {
        // The base class draws first; this override only toggles the empty view.
        super.drawList(opInitializationParams, result);
        if (emptyView != null) {
            // Null counts as empty, like a zero-size list: 0 items gives VISIBLE and 3 items gives
            // GONE. A non-null result must be a List.
            boolean isEmpty = !((result != null) && (((List) result).size() > 0));
            emptyView.setVisibility(isEmpty ? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public View drawView() {
        View v = super.drawView();

        // 10 selects the item-click callback of this presenter
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                v.getContext(),
                new PresenterCallbackDispatcher(this, 10)));

        // Adds spacing of Dimens.large_plus_horizontal_margin between items, and also after the
        // last item.
        DividerDecoration.Builder decorationBuilder =
                new DividerDecoration
                        .Builder(recyclerView.getContext());
        decorationBuilder.spaceRes = Dimens.large_plus_horizontal_margin;
        decorationBuilder.addToLastItem = true;
        DividerDecoration itemDecoration = decorationBuilder.build();
        recyclerView.addItemDecoration(itemDecoration);

        return v;
    }

    @Override
    public void initAdapter() {
        // handleItemClick casts the adapter to InvoicesRVAdapter, so it must stay this type.
        adapter = new InvoicesRVAdapter();
    }

    //***************end of UI manipulators********************//


    //****************Lifecycle related**********************//
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START and ON_STOP are handled; all other events pass through the switch without
        // effect.
        switch (event) {
            case ON_START: {
                // Registration on start is paired with unregistration on stop, so the receivers
                // are live only while the fragment is started.
                LocalBroadcastManager mbr = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());

                // registers the receivers for the given actions
                CommonCalls.registerReceiver("ActionResult",
                        mbr,
                        pendingActionResultListener);

                CommonCalls.registerReceiver("DocumentFormClosed",
                        mbr,
                        documentFormClosedListener);

                break;
            }

            case ON_STOP: {
                LocalBroadcastManager mbr = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());

                // Removes both receivers registered in ON_START.
                mbr.unregisterReceiver(pendingActionResultListener);
                mbr.unregisterReceiver(documentFormClosedListener);
                break;
            }
        }
    }
    //*******************end of Lifecycle related********************//


    //*****************Presentation Contract-specific code*************//


    public void refreshList(InvoiceFilter newFilter) {
        // The filter is stored first so the refresh that follows reads the new values.
        filter = newFilter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        // The base parameters are filled first; the invoice-specific keys are then added to the
        // same workerParameters.
        super.setupWorkerParameters();

        String paramsName;
        String paramsINN;
        String paramsStartDate;
        String paramsEndDate;
        String paramsMinAmount;
        String paramsMaxAmount;

        // Only the exact value "OutgoingInvoice" selects the outgoing payer fields; any other
        // type, including null, uses the incoming customer fields.
        if ("OutgoingInvoice".equals(filter.invoiceType)) {
            paramsName = filter.outgoingPayer;
            paramsINN = filter.outgoingInn;
            paramsStartDate = filter.outgoingStartDate;
            paramsEndDate = filter.outgoingEndDate;
            paramsMinAmount = filter.outgoingMinAmount;
            paramsMaxAmount = filter.outgoingMaxAmount;
        } else {
            paramsName = filter.incomingCustomer;
            paramsINN = filter.incomingInn;
            paramsStartDate = filter.incomingStartDate;
            paramsEndDate = filter.incomingEndDate;
            paramsMinAmount = filter.incomingMinAmount;
            paramsMaxAmount = filter.incomingMaxAmount;
        }

        // The same six keys are sent for either direction, so the worker does not need to know
        // which branch filled them.
        workerParameters.putInt("AccountID", filter.accountId);
        workerParameters.putString("DocumentType", filter.invoiceType);
        workerParameters.putString("Name", paramsName);
        workerParameters.putString("INN", paramsINN);
        workerParameters.putString("StartDatePeriod", paramsStartDate);
        workerParameters.putString("EndDatePeriod", paramsEndDate);
        workerParameters.putString("MinAmount", paramsMinAmount);
        workerParameters.putString("MaxAmount", paramsMaxAmount);
    }

    //*****************end of Presentation Contract-specific code*************//

    public static void handleItemClick(InvoicesListPresenter target, View v, int position) {
        // A second static entry point with the same effect as dispatchItemClick.
        target.handleItemClick(v, position);
    }
}
