/*
 * Shows the current customer's investment deals in a paged list that refreshes itself after
 * actions complete. The constructor sets worker data type 149 and registers the presenter as a
 * lifecycle observer. ON_START registers two local broadcast receivers and ON_STOP removes them.
 * Each receiver calls a static forwarder, which refreshes the list. Worker parameters carry the
 * customer ID and a product type that depends on which deal kinds the customer may open. Tapping a
 * deal opens a read-only preview, and the actions button opens the action dialog for that deal.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.InvestmentDealListener;
import com.valritix.mbcphone.adapters.InvestmentDealsRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.forms.InvestmentDealActionsHandler;

import java.util.List;

/**
 * Производит выборку списка вкладов клиента и его отображение.
 */
public class InvestmentDealsListPresenter extends PagingListPresenter
        implements InvestmentDealListener, LifecycleEventObserver {

    /**
     * Holds the deal whose actions are shown; onActionsButtonClick sets the deal before opening
     * the dialog.
     */
    private final InvestmentDealActionsHandler actionsHandler;

    /**
     * Listens for "ActionResult" while the fragment is started and reads the ACTION_SCENARIO
     * parcelable from the extras.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mArgs = intent.getExtras();
            ActionScenario scenario = (ActionScenario) mArgs.getParcelable("ACTION_SCENARIO");
            forwardActionResult(InvestmentDealsListPresenter.this, scenario);
        }
    };

    /**
     * Listens for "DocumentFormClosed" and refreshes only when the IS_OK extra is true; a missing
     * flag reads as false.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mArgs = intent.getExtras();
            if (mArgs.getBoolean("IS_OK"))
                forwardDocumentFormClosed(InvestmentDealsListPresenter.this);
        }
    };

    public InvestmentDealsListPresenter(DefaultFragment fragment, BankDataIndex bankData) {
        super(fragment, bankData);

        // The offers presenter uses a different code (151), so each list asks for its own data
        // type.
        workerDataType = 149;

        actionsHandler = new InvestmentDealActionsHandler(fragment, bankData);
        // Without this observer, onStateChanged would never run and neither receiver would be
        // registered.
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // Получим ID клиента, с которым работаем в данный момент
        String customerBankRecordId = AccountUtils.currentCustomerId();
        // Проверим доступность видов вкладов для клиента
        boolean hasDepReplOperAccess = AccountAccessChecker
                .getInstance().isNewDepositAllowed(customerBankRecordId);
        boolean hasMinBalanceOperAccess = AccountAccessChecker
                .getInstance().isMinBalanceAllowed(customerBankRecordId);
        // TYPE stays empty when both kinds are allowed or both are denied. It becomes "1" when
        // only new deposits are allowed and "2" when only min balance is allowed. For example,
        // with deposit access true and min balance access false, the outer test passes and the
        // first branch picks "1".
        String productType = "";
        if (!hasDepReplOperAccess || !hasMinBalanceOperAccess) {
            if (hasDepReplOperAccess) productType = "1"; // заполнить тип операции
            else if (hasMinBalanceOperAccess) productType = "2"; // заполнить тип операции
        }
        workerParameters.putString("CustomerBankRecordId", customerBankRecordId);
        workerParameters.putString("TYPE", productType);
    }

    /**
     * Static entry points used by the anonymous receivers to reach the private handlers.
     */
    public static void forwardActionResult(InvestmentDealsListPresenter presenter, ActionScenario scenario) {
        presenter.catchActionResult(scenario);
    }

    public static void forwardDocumentFormClosed(InvestmentDealsListPresenter presenter) {
        presenter.catchDocumentFormSucceeded();
    }

    private void catchActionResult(ActionScenario actions) {
        // Reloads only when ActionFlow reports the scenario as finalizable; any other result
        // leaves the list unchanged.
        if (ActionFlow.isFinalizable(actions)) refreshList();
    }

    private void catchDocumentFormSucceeded() {
        refreshList();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Registration on ON_START and removal on ON_STOP are paired, so broadcasts are handled
        // only while the fragment is started; other events are ignored.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager broadcastManager =
                        LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", broadcastManager, documentFormClosedListener);
                break;
            }
            case ON_STOP: {
                LocalBroadcastManager broadcastManager =
                        LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                broadcastManager.unregisterReceiver(documentFormClosedListener);
                break;
            }
        }
    }

    @Override
    public void doRefresh() {
        // A new worker tag is built on every refresh, before super.doRefresh, which runs the
        // worker under this workerId.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.InvestmentDealsListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle extraData, Object listData) {
        super.drawList(extraData, listData);
        // A null list counts as empty, so the empty message shows.
        boolean isEmpty = true;
        if (listData != null) {
            isEmpty = ((List<?>) listData).size() == 0;
        }
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(
                    ((Fragment) workerContext).getContext(), StringIds.documentsEmpty));
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Replaces the decoration at index 0 with a spaced divider that also follows the last
        // item. RecyclerView throws if no decoration exists at that index, so the base drawView
        // must have added one.
        recyclerView.removeItemDecorationAt(0);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.medium_horizontal_margin;
        builder.addToLastItem = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);
        return view;
    }

    @Override
    public void initAdapter() {
        // Passes this presenter as the listener for deal and action-button clicks.
        adapter = new InvestmentDealsRVAdapter(this);
    }

    @Override
    public void onActionsButtonClick(InvestmentDeal d, int position) {
        actionsHandler.setDocument(d);
        actionsHandler.showActionsChooseDialog();
    }

    @Override
    public void onDealClick(InvestmentDeal d, int position) {
        // requireActivity throws if the fragment is not attached to an activity.
        FragmentActivity activity = ((Fragment) workerContext).requireActivity();

        // Подготовим все данные для формы
        String docType = d.getStringValueByName("ProductType");

        // Параметры для считывания с сервера
        Bundle formFillData = androidx.mediarouter.media.CommonCalls.sizedBundleOf(2, "ActionID", "VIEW");
        // The deal's ProductType picks the preview form, and its BankRecordID tells the form which
        // record to read.
        formFillData.putString("BankRecordID", d.getBankRecordID());

        FormUiUtils.showDocumentPreview((AppCompatActivity) activity, formFillData, docType);
    }
}
