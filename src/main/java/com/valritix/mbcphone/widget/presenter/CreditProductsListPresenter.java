/*
 * Drives a paged list of the customer's credit documents and reacts to the results of actions
 * started from it. A CreditPetitionActionsHandler opens action menus and edit forms for the tapped
 * document. Two local broadcast receivers pick up action-scenario results and closed-form results
 * and refresh the list; they are attached on ON_START and detached on ON_STOP through the fragment
 * lifecycle. The worker type and id are fixed in the constructor, and every request carries the
 * customer record id.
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

import app.format.ActionFlow;
import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.CreditDocumentsRVAdapter;
import com.valritix.mbcphone.adapters.DocumentListener;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;
import com.valritix.mbcphone.widget.forms.CreditPetitionActionsHandler;

import java.util.List;

public class CreditProductsListPresenter extends PagingListPresenter implements LifecycleEventObserver, DocumentListener {
    /**
     * Holds the document currently acted on; setDocument replaces it before each actions menu or
     * edit form is shown.
     */
    private final CreditPetitionActionsHandler actionsHandler;

    public CreditProductsListPresenter(DefaultFragment container, BankDataIndex bankDataIndex) {
        super(container, bankDataIndex);

        // The worker type and id are set once here and are not changed anywhere else in this
        // class.
        workerDataType = 161;
        workerId = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditDocumentsListDataWorker."));

        // Registering as an observer makes the lifecycle call onStateChanged, which attaches and
        // detaches the broadcast receivers.
        container.getLifecycle().addObserver(this);
        actionsHandler = new CreditPetitionActionsHandler(container, MBSClient.getAppContext().getMainDataManager().bankData) {
            @Override
            public void launchActionScenario(String actionId) {
                // Scenarios started by the handler use the list as their launch point and the
                // handler's current document.
                ActionScenario scenario = ActionFlow.createScenario(document, LaunchPoint.LIST, actionId);
                scenarioLauncher.launch(scenario);
            }

            @Override
            //Предварительный просмотр документа, установка параметров отображения
            public void setDocument(BaseDocument document) {
                // The action id is set to VIEW before the base setDocument, so every document
                // handed to this handler is opened for viewing.
                formActionId = "VIEW";
                super.setDocument(document);
            }
        };
    }

    /**
     * Static entry points through which the receivers reach the private handlers of a given
     * presenter.
     */
    public static void dispatchActionResult(CreditProductsListPresenter receiver, ActionScenario scenario) {
        receiver.catchActionResult(scenario);
    }

    public static void dispatchDocumentFormSucceeded(CreditProductsListPresenter receiver) {
        receiver.catchDocumentFormSucceeded();
    }

    private void catchActionResult(ActionScenario scenario) {
        // Any finalizable scenario refreshes the list, whether or not the sign-removal case below
        // also applies.
        if (ActionFlow.isFinalizable(scenario)) { refreshList(); }

        // После успешного снятия всех подписей с заявки, получившей статус 60, открываем форму редактирования
        boolean isRemoveAllSigns2EditCase = "CreditApplication".equals(scenario.getDocumentType())
                && "REMOVE_ALL_SIGNS".equals(scenario.getUiAction())
                && scenario.isSucceeded();

        if (isRemoveAllSigns2EditCase) {
            // The new status is read from the REMOVE_ALL_SIGNS step of the scenario trace. It is
            // written into the document before the handler reopens it, so the edit form gets the
            // updated status.
            Bundle resultData = scenario.getScenarioTrace().getBundle(ActionType.REMOVE_ALL_SIGNS.toString());
            int newDocumentStatus = resultData.getInt("Status");
            if (60 == newDocumentStatus) {
                scenario.getDocument().setStatus(newDocumentStatus);
                actionsHandler.setDocument(scenario.getDocument());
                actionsHandler.openEditForm();
            }
        }
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scenario arrives as the "ACTION_SCENARIO" parcelable extra of the broadcast.
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            dispatchActionResult(CreditProductsListPresenter.this , scenario);
        }
    };

    private void catchDocumentFormSucceeded() {
        refreshList();
    }

    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a form closed with IS_OK true refreshes the list; a missing flag reads as
            // false.
            boolean isOk = intent.getExtras().getBoolean("IS_OK");
            if (isOk) {
                dispatchDocumentFormSucceeded(CreditProductsListPresenter.this);
            }
        }
    };

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Receivers are registered only between ON_START and ON_STOP, so results broadcast while
        // the fragment is stopped are not received. Other lifecycle events are ignored.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                CommonCalls.registerReceiver("ActionResult", localBroadcastManager, pendingActionResultListener);
                CommonCalls.registerReceiver("DocumentFormClosed", localBroadcastManager, documentFormClosedListener);
                break;
            }
            case ON_STOP: {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                localBroadcastManager.unregisterReceiver(pendingActionResultListener);
                localBroadcastManager.unregisterReceiver(documentFormClosedListener);
                break;
            }
        }
    }

    @Override
    public synchronized void drawList(Bundle arguments, Object workerResult) {
        super.drawList(arguments, workerResult);
        // Обработка empty_view
        boolean isEmptyList = workerResult == null || ((List<CreditTerms>)workerResult).size() <= 0;
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.noProductsAvailable));
            emptyView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initAdapter() {
        adapter = new CreditDocumentsRVAdapter(this);
    }

    @Override
    public View drawView() {
        // The parent's decoration at index 0 is swapped for a spacing divider that also applies
        // after the last item.
        View ret = super.drawView();

        //Убираем внесённый в parent-е разделитель
        recyclerView.removeItemDecorationAt(0);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_vertical_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        return ret;
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
    }

    /**
     * onActionsButtonClick
     * <p>
     * Обработка нажатия на кнопку "Меню действий", панели инструментов
     *
     * @param source   - документ, для которого показывается список действий
     * @param position - позиция в адаптере
     */
    @Override
    public void onActionsButtonClick(BaseDocument source, int position) {
        // Only CreditApplication and CreditTerms documents get an actions menu; other types are
        // ignored. Each is wrapped in its typed document class, and "BgImage" is set empty before
        // it is handed to the handler.
        if ("CreditApplication".equals(source.getDocumentType()) || "CreditTerms".equals(source.getDocumentType())) {
            BaseDocument baseDocument;
            if ("CreditApplication".equals(source.getDocumentType())) {
                baseDocument = new IssueCreditPetition(source);
            } else {
                baseDocument = new CreditTerms(source);
            }
            baseDocument.setValueByFieldName("BgImage", "");  //Передадим в формируемом под просмотр документе признак, чтобы не отрисовывался бланк
            actionsHandler.setDocument(baseDocument);
            actionsHandler.showActionsChooseDialog();
        }
    }

    /**
     * onDocumentClick
     * <p>
     * Обработка нажатия на "строку документа"
     */
    @Override
    public void onDocumentClick(BaseDocument source, int position) {
        // Opens a VIEW preview of the tapped document by bank record id and document type; for
        // CreditContract the document itself is passed as well. Nothing happens when the fragment
        // has no activity.
        FragmentActivity activity = ((Fragment)workerContext).getActivity();
        if (activity != null) {
            FragmentActivity parentActivity = ((Fragment)workerContext).getActivity();
            if (parentActivity == null) {return;}

            Bundle params = CommonCalls.sizedBundleOf(3, "ActionID", "VIEW");
            params.putString("BankRecordID", source.getBankRecordID());
            if ("CreditContract".equals(source.getDocumentType())) {
                params.putParcelable("Document", source);
            }
            FormUiUtils.showDocumentPreview((AppCompatActivity) parentActivity, params, source.getDocumentType());
        }
    }
}
