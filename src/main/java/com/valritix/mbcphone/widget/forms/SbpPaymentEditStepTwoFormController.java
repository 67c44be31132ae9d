/*
 * Runs the second step of editing a fast-payment (SBP) document for the fragment that owns it. The
 * constructor restores the document from saved state or from the fragment arguments. For the
 * refund type "SystemFastPayBack" it also requires a statement operation. The controller follows
 * the fragment lifecycle: on start it registers a local broadcast receiver for "ActionResult", on
 * resume it redraws the form, and on stop it unregisters the receiver. A click on the actions
 * button passes a one-second debounce and reaches the actions handler. Broadcast results then
 * either finish the activity or apply the bank result to the document.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.format.ActionFlow;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.SbpPaymentEditStepTwoFormFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.List;

/**
 * Контроллер для фрагмента второго этапа создания документа на перевод СБП
 */
public class SbpPaymentEditStepTwoFormController implements
        IDocumentEditFormController,
        LifecycleEventObserver {

    private final DefaultFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final SbpPaymentActionsHandler actionsHandler;
    /**
     * Stays null unless the document is a refund; showStatementDocDetails shows nothing while it
     * is null.
     */
    private final SbpOperation statementDoc;
    private final SbpPayment sourceDocument;
    /**
     * Elapsed-realtime milliseconds of the last accepted actions click; the 0 start value lets the
     * first click through.
     */
    private long actionsLastClickTime = 0;

    /**
     * @param context - ссылка на владеющий данным контроллером фрагмент
     * @param savedState - при восстановлении фрагмента {@link Bundle} состояния фрагмента
     */
    public SbpPaymentEditStepTwoFormController(DefaultFragment context, Bundle savedState) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();

        BankDataIndex dataSnapshot = MBSClient.getAppContext().getMainDataManager().bankData;

        // Saved state is checked first, so a recreated fragment keeps the document as saveState
        // last wrote it rather than the original argument.
        sourceDocument = (savedState != null && savedState.containsKey("Document"))
                ? savedState.getParcelable("Document")
                : context.requireArguments().getParcelable("Document");

        if (sourceDocument == null) {
            // Форма не может работать без исходного документа
            throw new IllegalStateException("SbpPayment required for this fragment");
        }

        // A refund also needs the operation being refunded, taken from saved state or from the
        // arguments in the same way.
        if("SystemFastPayBack".equals(sourceDocument.getDocumentType())) {
            statementDoc = savedState != null && savedState.containsKey("StatementDoc")
                    ? savedState.getParcelable("StatementDoc")
                    : context.requireArguments().getParcelable("StatementDoc");
            if (statementDoc == null) {
                // Форма не может работать без выписки при возврате перевода СБП
                throw new IllegalStateException("SbpOperation required for this fragment");
            }
        } else {
            statementDoc = null;
        }

        actionsHandler = new SbpPaymentActionsHandler(context, dataSnapshot);
        // Field initializers run before this body, so the receiver already exists if adding the
        // observer replays ON_START and ON_RESUME for a fragment that is already started.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Передаёт нажатие кнопки действий в обработчик
     */
    public static void forwardActionsClick(SbpPaymentEditStepTwoFormController that, View v) {
        that.handleActionsClick(v);
    }

    /**
     * Передаёт результат действия, полученный широковещательным сообщением
     */
    public static void forwardActionResult(SbpPaymentEditStepTwoFormController that, ActionScenario scenario) {
        that.catchActionResult(scenario);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Registering on ON_START and unregistering on ON_STOP keeps the receiver paired; every
        // other event is ignored.
        switch (event) {
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                drawForm();
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result scenario travels in the intent extras under "ACTION_SCENARIO".
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            SbpPaymentEditStepTwoFormController.forwardActionResult(SbpPaymentEditStepTwoFormController.this, scenario);
        }
    };

    private void catchActionResult(ActionScenario scenario) {
        // A fragment with no activity has nothing to finish or update, so the result is dropped.
        if (context.getActivity() == null){
            return;
        }
        // A visible scenario ends the screen: RESULT_OK is set only on success, and the activity
        // finishes either way. Otherwise a PUT trace, stored under the PUT type name, is applied
        // to the document.
        if (ActionFlow.isScenarioVisible(scenario)) {
            if(scenario.isSucceeded())
                context.getActivity().setResult(Activity.RESULT_OK);
            context.getActivity().finish();
        } else if (scenario.hasAction(ActionType.PUT)) {
            Bundle trace = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(sourceDocument, trace);
        }
    }

    private void handleActionsClick(View v) {
        // Debounce: with the last click at 5000 ms, a click at 5600 ms (gap 600) is ignored, and
        // one at 6000 ms (gap 1000) is accepted and becomes the new mark.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000){
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        // The keyboard is hidden and focus cleared before any action dialog or action runs.
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());

        onActionsButtonClick();
    }

    private void onActionsButtonClick() {
        List<DocumentAction> actionsList = actionsHandler.getActionsList();

        // Several actions open a choice dialog; otherwise the first action runs directly, which
        // relies on setupActionsButton disabling the button when the list is empty.
        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocumentAction selectedAction = actionsList.get(0);
            actionsHandler.doAction(selectedAction.action);
        }
    }

    /**
     * Перезаполнить кнопку действий над документом
     */
    private void setupActionsButton(Button actionsButton) {
        if (actionsButton == null) {
            return;
        }

        List<DocumentAction> actionsList = actionsHandler.getActionsList();
        // The button is enabled only when at least one action exists, and it is relabelled only
        // for exactly one; with several it keeps its current text.
        actionsButton.setEnabled(actionsList.size() > 0);
        if (actionsList.size() == 1) {
            actionsButton.setText(actionsList.get(0).toString());
        }
    }

    /**
     * Заполнить форму данными из документа и настроить кнопку действий
     */
    @Override
    public void drawForm() {
        // Called on every ON_RESUME, so the bind, click listener and button state are rebuilt each
        // time; this does nothing while the fragment is detached.
        if (context.getActivity() == null){
            return;
        }

        ((SbpPaymentEditStepTwoFormFragment) context).bind(sourceDocument);
        Button actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);

        actionsButton.setOnClickListener((v)-> forwardActionsClick(this, v));

        // setDocument runs before setupActionsButton reads the handler's action list.
        actionsHandler.setDocument(sourceDocument);
        setupActionsButton(actionsButton);
    }

    @Override
    public void saveState(Bundle outState) {
        // Only the payment document is written here; the constructor looks for it under this same
        // key.
        outState.putParcelable("Document", sourceDocument);
    }

    public boolean isBackPayment() {
        // Uses the same refund type check as the constructor.
        return "SystemFastPayBack".equals(sourceDocument.getDocumentType());
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return null;
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
    }

    @Override
    public void onRequestDocumentNumberFailed(){
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document){
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle){
    }

    @Override
    public void requestDocumentNumber(){
    }

    public void showStatementDocDetails() {
        // The details dialog opens only when the fragment is attached and a statement operation is
        // present, which means a refund.
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();

        if(activity != null && statementDoc != null) {
            FormUiUtils.showSbpOperationInfo(activity, statementDoc);
        }
    }
}
