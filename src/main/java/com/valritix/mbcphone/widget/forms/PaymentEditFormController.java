/*
 * Drives a payment-order edit screen: it starts background workers for the data the form needs,
 * collects their results through listener callbacks, and builds the form once enough of that data
 * has arrived. Each data source has a pair of flags in FormState, one for data received and one
 * for request finished, and every callback updates its pair and then calls onRequestDone. That
 * method builds the form when isDataReady holds, and hides the progress dialog or closes the
 * screen with an error once isAllRequestsDone holds. Once the form exists, most callbacks pass
 * their results straight to the form's fields listener instead. Lifecycle events register the
 * action-result receiver, draw the form on each resume and unregister the receiver on stop, while
 * saveState and the constructor carry the document and flags across recreation.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SerializableStore;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import R.AccountAccessChecker;

import app.callbacks.CounterpartDataListener;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.RequestListener;

import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;

import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;

/**
 * Works in two modes. Before the form is built, callbacks store results in fields and FormState
 * and converge on onRequestDone. After it is built, they update the live form through
 * formBuilder.getFieldsListener(). Some callbacks test getFieldsListener() for null to tell the
 * modes apart, and others test getFormView().
 */
public class PaymentEditFormController implements IDocumentEditFormController, ITrafficLightManager, CounterpartDataListener, DictionaryLoadListener, LifecycleEventObserver, RequestListener {

    /**
     * Progress flags for the start-up requests, stored as pairs. The Loaded or Obtained flag
     * records that usable data arrived. The RequestDone flag records that the request finished,
     * with or without data, so a failure reads as RequestDone true with Loaded false. The
     * accessors are synchronized, so a flag written by one thread is seen by another.
     */
    public static class FormState implements Parcelable {


        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isReceiverBankLoaded;
        private boolean isReceiverBankRequestDone;
        /**
         * Also set to true when there is nothing to check, such as a missing INN, which makes
         * isNeedReceiverCheck false from then on.
         */
        private boolean isReceiverCheckDone;
        private boolean isReceiverCheckRequestDone;
        private boolean isContractorRequestDone;

        public synchronized boolean isContractorRequestDone() {
            return isContractorRequestDone;
        }

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized boolean isReceiverBankLoaded() {
            return isReceiverBankLoaded;
        }

        public synchronized boolean isReceiverBankRequestDone() {
            return isReceiverBankRequestDone;
        }

        public synchronized boolean isReceiverCheckDone() {
            return isReceiverCheckDone;
        }

        public synchronized boolean isReceiverCheckRequestDone() {
            return isReceiverCheckRequestDone;
        }

        public synchronized void setContractorRequestDone(boolean contractorRequestDone) {
            isContractorRequestDone = contractorRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            this.isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            this.isDictionariesRequestDone = dictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            this.isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            this.isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            this.isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            this.isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setReceiverBankLoaded(boolean receiverBankLoaded) {
            this.isReceiverBankLoaded = receiverBankLoaded;
        }

        public synchronized void setReceiverBankRequestDone(boolean receiverBankRequestDone) {
            this.isReceiverBankRequestDone = receiverBankRequestDone;
        }

        public synchronized void setReceiverCheckDone(boolean receiverCheckDone) {
            this.isReceiverCheckDone = receiverCheckDone;
        }

        public synchronized void setReceiverCheckRequestDone(boolean receiverCheckRequestDone) {
            this.isReceiverCheckRequestDone = receiverCheckRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One byte per flag, 11 in all. The order here must match the read order in the Parcel
            // constructor, or flags would be restored into the wrong fields.
            dest.writeByte((byte) (this.isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isReceiverBankLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isReceiverBankRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isReceiverCheckDone ? 1 : 0));
            dest.writeByte((byte) (this.isReceiverCheckRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isContractorRequestDone ? 1 : 0));
        }

        public FormState() {
        }

        /**
         * Reads the bytes in the same order writeToParcel wrote them; any non-zero byte counts as
         * true.
         */
        private FormState(Parcel in) {
            this.isDictionariesLoaded = in.readByte() != 0;
            this.isDictionariesRequestDone = in.readByte() != 0;
            this.isDocumentNumberObtained = in.readByte() != 0;
            this.isDocumentNumberRequestDone = in.readByte() != 0;
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
            this.isReceiverBankLoaded = in.readByte() != 0;
            this.isReceiverBankRequestDone = in.readByte() != 0;
            this.isReceiverCheckDone = in.readByte() != 0;
            this.isReceiverCheckRequestDone = in.readByte() != 0;
            this.isContractorRequestDone = in.readByte() != 0;
        }

        /**
         * Used by Bundle.getParcelable when the constructor restores "FormState" from saved state.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    private final FormState formState;
    private final String actionId;
    private final BankDataIndex bankData;
    /**
     * Taken once at construction, so the number request and the created document both use the same
     * creation date.
     */
    private final long documentCreationTime;
    private final String bankRecordId;
    private final int paymentType;
    private final StatementDoc statementDoc;
    /**
     * Filled only when the number arrives before the form exists. Afterwards the number goes
     * straight to the fields listener.
     */
    private String obtainedDocumentNumber;
    private ContentValues receiverBank;
    /**
     * Receiver-check result kept for the form builder and saved under "RECEIVER_CHECK_DATA" so it
     * survives recreation.
     */
    private Bundle receiverCheckData;
    private final PaymentEditFormBuilder formBuilder;
    private final PaymentDocumentHolder documentHolder;
    private final PaymentOrderActionsHandler actionsHandler;
    private Contractor contractor;
    /**
     * Timestamp from SystemClock.elapsedRealtime() of the last accepted actions-button tap, used
     * to drop quick repeats.
     */
    private long actionsLastClickTime = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;
    final private LocalBroadcastManager broadcastManager;
    final private DefaultFragment context;
    /**
     * The document the form is built from. For NEW_FROM_PHOTO it starts as the recognized
     * document, and onLoadDocumentDone replaces it with the loaded one.
     */
    private PaymentOrder sourceDocument;
    /**
     * The three capability flags are read once from version records in the local database and
     * switch whole request kinds on or off.
     */
    private final boolean isSearchByParamsSupported;
    private final boolean isContractorCheckSupported;
    private final boolean isCounterpartDataLoadingSupported;
    /**
     * Receives action results broadcast while the screen is started and passes the scenario to
     * catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * Reads the action, payment type, bank record and statement line from the fragment arguments,
     * and restores flags, document, check data and contractor from savedInstanceState if present.
     * It registers itself as a lifecycle observer last, after every field is set, because
     * ON_RESUME triggers drawForm, which reads them.
     */
    public PaymentEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.broadcastManager = MBSClient.getAppContext().getLBM();
        this.formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") : new FormState();
        this.actionId = context.getArguments().getString("ActionID");
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        this.documentCreationTime = DateUtils.todayMillis();
        this.bankRecordId = context.getArguments().getString("BankRecordID");
        this.paymentType = context.getArguments().getInt("PaymentType");
        this.statementDoc = context.getArguments().getParcelable("StatementDoc");
        this.formBuilder = new PaymentEditFormBuilder(bankData);
        this.documentHolder = new PaymentDocumentHolder();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Document")) {
                documentHolder.setDocument((PaymentOrder) savedInstanceState.getParcelable("Document"));
            }
            if (savedInstanceState.containsKey("RECEIVER_CHECK_DATA")) {
                receiverCheckData = savedInstanceState.getBundle("RECEIVER_CHECK_DATA");
            }
        }
        // A recognized document from the arguments is used only for the NEW_FROM_PHOTO action.
        if ("NEW_FROM_PHOTO".equals(actionId) && context.getArguments().containsKey("RecognizedDocument")) {
            sourceDocument = context.getArguments().getParcelable("RecognizedDocument");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("CONTRACTOR")) {
            contractor = savedInstanceState.getParcelable("CONTRACTOR");
        }
        isSearchByParamsSupported = MBSClient.getAppContext().getDBUtility().isVersionsInfoExist("document", "PaymentOrder", "get", "3.0");
        isContractorCheckSupported = MBSClient.getAppContext().getDBUtility().isVersionsInfoExist("dictionary", "remotecorresp", "check");
        isCounterpartDataLoadingSupported = MBSClient.getAppContext().getDBUtility().isVersionsInfoExist("dictionary", "remotecorresp", "req");
        actionsHandler = new PaymentOrderActionsHandler(context, bankData);
        context.getLifecycle().addObserver(this);
    }

    /**
     * A visible scenario closes the screen, setting RESULT_OK only if it succeeded. Otherwise, if
     * the scenario ran a PUT, the bank's result is applied to the current document and its
     * validation result, or null when there is no result bundle, is handed to the form builder.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (scenario.hasAction(ActionType.PUT)) {
            Bundle resultData = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), resultData);
            SerializableStore validationResult = resultData != null ? (SerializableStore) resultData.getSerializable("VALIDATION_RESULT") : null;
            formBuilder.onValidationResult(validationResult);
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True when every request the current action needs has finished, whether it succeeded or
     * failed. The receiver check also counts as finished when the document request failed, because
     * for document-based actions the INN to check comes only from the loaded document. Example:
     * EDIT with checks supported needs no number; if the document request fails, both the document
     * term and the check term are met.
     */
    private boolean isAllRequestsDone() {
        return ((formState.isDictionariesRequestDone())
                && (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()))
                && (formState.isDocumentLoaded() || !isNeedDocumentRequest() || (isNeedDocumentRequest() && !formState.isDocumentLoaded() && formState.isDocumentRequestDone()))
                && (!isNeedReceiverBank() || (isNeedReceiverBank() && formState.isReceiverBankRequestDone()))
                && (!isNeedReceiverCheck() || (isNeedReceiverCheck() && (formState.isReceiverCheckRequestDone() || (formState.isDocumentRequestDone() && !formState.isDocumentLoaded()))))
                && (formState.isContractorRequestDone() || !isNeedContractorRequest());
    }

    /**
     * Stricter than isAllRequestsDone: dictionaries must be loaded and a failed document or
     * receiver-bank load is tolerated only in the cases the two Uncritical methods allow. A failed
     * number request or an empty receiver check is still accepted, since both terms need only the
     * request to have finished.
     */
    private boolean isDataReady() {
        return ((formState.isDictionariesLoaded())
                && (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()))
                && (formState.isDocumentLoaded() || !isNeedDocumentRequest() || isLoadDocumentUncriticalError())
                && (!isNeedReceiverBank() || (formState.isReceiverBankLoaded()) || isLoadReceiverBankUncriticalError())
                && (!isNeedReceiverCheck() || (isNeedReceiverCheck() && (formState.isReceiverCheckDone() || formState.isReceiverCheckRequestDone())))
                && (formState.isContractorRequestDone() || !isNeedContractorRequest());
    }

    /**
     * A REPEAT_PAYMENT search that found no document is tolerated, and the form is then built
     * without a loaded document.
     */
    private boolean isLoadDocumentUncriticalError() {
        return "REPEAT_PAYMENT".equals(actionId) && isSearchByParamsSupported && formState.isDocumentRequestDone() && !formState.isDocumentLoaded();
    }

    /**
     * For these three actions the form can be built without receiver-bank details after that
     * request failed.
     */
    private boolean isLoadReceiverBankUncriticalError() {
        return ("REPEAT_PAYMENT".equals(actionId) || "BACK_PAYMENT".equals(actionId) || "NEW_FROM_PHOTO".equals(actionId))
                && (formState.isReceiverBankRequestDone())
                && !formState.isReceiverBankLoaded();
    }

    /**
     * Needed only when no contractor is known yet and a source document of payment type other than
     * 1 carries both a receiver BIC and a receiver account. REPEAT_PAYMENT and BACK_PAYMENT never
     * ask.
     */
    private boolean isNeedContractorRequest() {
        if (contractor != null || "REPEAT_PAYMENT".equals(actionId) || "BACK_PAYMENT".equals(actionId)) {
            return false;
        }
        return sourceDocument != null
                && (sourceDocument.getPaymentType() != 1 && !TextUtils.isEmpty(sourceDocument.getReceiverBIC()) && !TextUtils.isEmpty(sourceDocument.getReceiverAccount()));
    }

    /**
     * Every action except EDIT asks the server for a new document number.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId);
    }

    /**
     * EDIT, NEW_FROM_TEMPLATE and any other action not excluded here fetch a document.
     * REPEAT_PAYMENT does so only when search by parameters is supported, while NEW,
     * NEW_FROM_PHOTO and BACK_PAYMENT never do.
     */
    private boolean isNeedDocumentRequest() {
        return !"NEW".equals(actionId)
                && !"NEW_FROM_PHOTO".equals(actionId)
                && !"BACK_PAYMENT".equals(actionId)
                && (!"REPEAT_PAYMENT".equals(actionId) || "REPEAT_PAYMENT".equals(actionId) && isSearchByParamsSupported);
    }

    /**
     * True when either the statement line or the source document carries a receiver BIC. For
     * document-based actions sourceDocument is null until the document loads, so this can change
     * to true inside onLoadDocumentDone.
     */
    private boolean isNeedReceiverBank() {
        return !(statementDoc == null || TextUtils.isEmpty(statementDoc.getContractorBankBic())) || !(sourceDocument == null || TextUtils.isEmpty(sourceDocument.getReceiverBIC()));
    }

    /**
     * Requires the check capability, access for the customer's bank record, and an action that
     * supplies an INN. It turns false once the check is done, which also drops the check from the
     * two readiness tests.
     */
    private boolean isNeedReceiverCheck() {
        return isContractorCheckSupported
                && (AccountAccessChecker.getInstance().isAccessAllowed(AccountUtils.getCustomerBankRecordId()))
                && (isNeedDocumentRequest() || "REPEAT_PAYMENT".equals(actionId) || "BACK_PAYMENT".equals(actionId) || "NEW_FROM_PHOTO".equals(actionId))
                && !formState.isReceiverCheckDone();
    }

    private void onActionsButtonPressed(View v) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
            return;
        }
        // The time is stored before any work starts, so a second tap during the dialog set-up is
        // also dropped.
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Skips the adjustment while the fragment has no context or the list has no layout manager
     * yet.
     */
    private void keepFormAboveKeyboard(RecyclerView recyclerView, View rootView, View controlsTopLayoutId, int controlsTopLayoutMargin) {
        if (context.getContext() == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, controlsTopLayoutId, controlsTopLayoutMargin);
    }

    /**
     * Bundle-taking signature lets this serve as the dialog listener passed by method reference;
     * the parameters are not used.
     */
    void finishOnRequestDone(Bundle parameters) {
        context.getActivity().finish();
    }

    void finishOnProgressCancel(Bundle parameters) {
        context.getActivity().finish();
    }

    /**
     * Asks for the dictionaries the form uses, under a worker name suffixed with the session id.
     * Example: paymentType 2 with NEW asks for PaySendType, NDSCalculationType, CustomerKPP,
     * SalaryAccount and Tooltip; paymentType 3 with REPEAT_PAYMENT asks for PaySendType,
     * NDSCalculationType, CustomerKPP, Tooltip and Stat1256. The outcome is recorded by
     * onLoadDictionariesDone or onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        String workerName = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + AccountUtils.getSessionId();
        Bundle params = new Bundle();
        ArrayList<String> dictionarySet = new ArrayList<>();
        dictionarySet.add("PaySendType");
        dictionarySet.add("NDSCalculationType");
        if (paymentType != 1 || "REPEAT_PAYMENT".equals(actionId) || "BACK_PAYMENT".equals(actionId)) {
            dictionarySet.add("CustomerKPP");
            if (paymentType == 2)
                dictionarySet.add("SalaryAccount");
        }
        dictionarySet.add("Tooltip");
        if (!"NEW".equals(actionId) && !"EDIT".equals(actionId) && paymentType == 3) {
            dictionarySet.add("Stat1256");
        }
        params.putString("DocumentName", "PaymentOrder");
        params.putStringArrayList("DictionarySet", dictionarySet);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                62,
                params
        );
    }

    /**
     * The worker name joins the customer bank record id and the action, so loads for different
     * actions get different names.
     */
    private void loadDocument() {
        String workerName = "com.valritix.mbcphone.threads.worker.PaymentGetDataWorker." + AccountUtils.getCustomerBankRecordId() + "." + actionId;
        Bundle params = new Bundle();
        if (bankRecordId != null)
            params.putString("BankRecordID", bankRecordId);
        params.putBoolean("IsTemplate", "NEW_FROM_TEMPLATE".equals(actionId));
        params.putString("ActionID", actionId);
        // REPEAT_PAYMENT locates the original order by the statement line's date, number, accounts
        // and amount, so statementDoc must be set for this action.
        if ("REPEAT_PAYMENT".equals(actionId)) {
            Bundle searchParams = new Bundle();
            searchParams.putString("Date", statementDoc.getDocumentDate());
            searchParams.putString("DocumentNumber", statementDoc.getDocumentNumber());
            searchParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
            searchParams.putString("PayerAccount", statementDoc.getAccountNumber());
            searchParams.putString("ReceiverAccount", statementDoc.getContractorAccount());
            searchParams.putString("DocumentAmount", String.valueOf(statementDoc.getAmount()));
            params.putBundle("SearchParams", searchParams);
        }
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                81,
                params
        );
    }

    /**
     * Takes the BIC from sourceDocument for the listed actions and from statementDoc otherwise, so
     * the chosen object must be non-null when this runs. An empty BIC starts no request.
     */
    private void loadReceiverBank() {
        String bankBic = "NEW_FROM_PHOTO".equals(actionId) || "EDIT".equals(actionId) || "ADD".equals(actionId) || "NEW_FROM_TEMPLATE".equals(actionId)
                ? sourceDocument.getReceiverBIC()
                : statementDoc.getContractorBankBic();
        if (!TextUtils.isEmpty(bankBic)) {
            requestBankRuDataByBIC(bankBic, false);
        }
    }

    /**
     * Opens the actions dialog only when no NDS message is showing and either the document status
     * is 0 or the field checks pass. The form's current values are copied into the document before
     * the handler receives it.
     */
    private void onActionsButtonClick() {
        if (!formBuilder.getFieldsListener().isNDSMessageDialogShowing()
                && ((documentHolder.getDocument().getStatus() == 0) || formBuilder.getFieldsListener().checkControls())) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            actionsHandler.setDocument(documentHolder.getDocument());
            actionsHandler.showActionsChooseDialog();
        }
    }

    /**
     * Shared end point of every start-up callback. It first builds the form if data is ready, then
     * decides whether loading is over. Building creates the document from all gathered pieces,
     * shows the document's error once and clears it, so a later rebuild does not show it again.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            PaymentOrder paymentOrder = documentHolder.createDocument(sourceDocument,
                    obtainedDocumentNumber,
                    documentCreationTime,
                    paymentType,
                    bankData,
                    actionId,
                    statementDoc,
                    receiverBank,
                    contractor);
            formBuilder.setFormView(context.get_View());
            formBuilder.setReceiverCheckData(receiverCheckData);
            formBuilder.buildForm(paymentOrder, actionId);
            actionsHandler.setDocument(paymentOrder);
            context.get_View().findViewById(ResourceIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
            if (!TextUtils.isEmpty(paymentOrder.getError())) {
                DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), paymentOrder.getError());
                paymentOrder.setError("");
            }
        }
        // Progress ends once data is ready or every request has finished. Finished but not ready
        // means a required load failed, so the warning's listener closes the screen.
        if (isDataReady() || isAllRequestsDone()) {
            hideProgress();
            if (!isDataReady()) {
                String errorText = LocalizationUtils.getLocalizedString(
                        context.getContext(),
                        StringIds.errorLoadingFormData);
                DialogHelper.showWarningWithListener(
                        (AppCompatActivity) context.getActivity(),
                        errorText,
                        this::finishOnRequestDone);
            } else if (context.getArguments() != null && context.getArguments().containsKey("REMOTE_CORRESP_DICTIONARY_ITEM_DATA")) {
                ContentValues dictionaryItemData = context.getArguments().getParcelable("REMOTE_CORRESP_DICTIONARY_ITEM_DATA");
                formBuilder.getFieldsListener().dictionaryCallback("Contractors", null, dictionaryItemData);
            }
        }
    }

    /**
     * Starts only the requests whose data is still missing, for example after recreation with
     * restored flags. Each request-done flag is reset before its request, so isAllRequestsDone
     * waits for the new result.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            formState.setDocumentNumberRequestDone(false);
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && isNeedDocumentRequest()) {
            formState.setDocumentRequestDone(false);
            loadDocument();
        }
        // REPEAT_PAYMENT does not ask for the receiver bank here; the document callbacks start
        // that request after its load finishes or fails.
        if (!formState.isReceiverBankLoaded() && isNeedReceiverBank() && !"REPEAT_PAYMENT".equals(actionId)) {
            formState.setReceiverBankRequestDone(false);
            loadReceiverBank();
        }
        if (!formState.isReceiverCheckDone() && isNeedReceiverCheck()) {
            String receiverINN = null;
            // Only these three actions take the INN from data present now. Document-based actions
            // check the INN of the loaded document in onLoadDocumentDone.
            switch (actionId) {
                case "BACK_PAYMENT":
                case "REPEAT_PAYMENT":
                    if (statementDoc != null && !TextUtils.isEmpty(statementDoc.getContractorINN())) {
                        receiverINN = statementDoc.getContractorINN();
                    } else {
                        // A statement line without an INN has nothing to check, so the check is
                        // marked done.
                        formState.setReceiverCheckDone(true);
                    }
                    break;
                case "NEW_FROM_PHOTO":
                    if (sourceDocument != null && !TextUtils.isEmpty(sourceDocument.getReceiverINN())) {
                        receiverINN = sourceDocument.getReceiverINN();
                    } else {
                        formState.setReceiverCheckDone(true);
                    }
                    break;
            }
            // An empty INN sends no request; the branches above then have already marked the check
            // done.
            if (!TextUtils.isEmpty(receiverINN)) {
                formState.setReceiverCheckRequestDone(false);
                requestCheckContractor(receiverINN);
            }
        }
        // Unlike the other requests, the contractor request-done flag is not reset before the
        // call.
        if (!formState.isContractorRequestDone() && isNeedContractorRequest()) {
            loadContractor();
        }
    }

    private void showProgress() {
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * The progress dialog can be cancelled, and cancelling closes the activity.
     */
    private void showProgressWithCancel() {
        DialogHelper.showProgressDialog(
                (AppCompatActivity) context.getActivity(),
                LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess),
                true,
                false,
                this::finishOnProgressCancel);
    }

    /**
     * Runs on every resume. If data is missing it starts loading; if data is ready but no form
     * view is set, as after recreation with restored flags and document, it builds the form from
     * the held document; otherwise it leaves the form as it is. The button and keyboard listeners
     * are attached in all three cases.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.setReceiverCheckData(receiverCheckData);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            context.get_View().findViewById(ResourceIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
        }
        context.get_View().findViewById(ResourceIds.actionsButton).setOnClickListener(this::onActionsButtonPressed);
        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        final View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // The button's bottom margin is read once here and reused by both listeners below.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // Keeps the actions button above the keyboard on every layout pass and every scroll. The
        // listeners of the previous resume are removed first, so they do not stack.
        if (layoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        layoutListener = () -> keepFormAboveKeyboard(recyclerView, activityRootView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView))
                .addOnScrollListener(scrollListener);
    }

    /**
     * Exposes the handler that shows the actions dialog for the current document.
     */
    public PaymentOrderActionsHandler getActionsHandler() {
        return actionsHandler;
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Starts the contractor lookup by INN, KPP, BIC and account. The view is tagged with the
     * worker name and with this controller under PresenterObjectTag. The result comes to
     * onRequestDone(Bundle, Object), and a failure to onRequestFailed, both with worker data type
     * 189.
     */
    public void loadContractor(String receiverINN, String receiverKPP, String receiverAccount, String receiverBIC) {
        String workerName = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker."));
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("INN", receiverINN);
        params.putString("KPP", receiverKPP);
        params.putString("BIC", receiverBIC);
        params.putString("ReceiverAccount", receiverAccount);
        context.get_View().setTag(workerName);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                189,
                params);
    }

    /**
     * With a live form, the result drives the traffic light and the progress started by
     * requestCheckContractor is hidden. Before the form exists, a null result leaves the check not
     * done but finished, which still lets both readiness tests pass.
     */
    @Override
    public void onCheckContractorRequestDone(Bundle resultData) {
        if (formBuilder.getFieldsListener() != null) {
            hideProgress();
            if (resultData != null) {
                formBuilder.getFieldsListener().setTrafficLight(resultData);
            }
        } else {
            receiverCheckData = resultData;
            formState.setReceiverCheckDone(resultData != null);
            formState.setReceiverCheckRequestDone(true);
            onRequestDone();
        }
    }

    /**
     * Hides the progress dialog in both cases; only a non-null result updates the fields.
     */
    @Override
    public void onCounterpartDataRequestDone(Bundle resultData) {
        if (resultData != null) {
            formBuilder.getFieldsListener().onContractorDataReceived(resultData);
        }
        hideProgress();
    }

    /**
     * A non-empty result is parsed as a URI and opened with an ACTION_VIEW intent.
     */
    @Override
    public void onLinkContractorRequestDone(String resultData) {
        hideProgress();
        if (!TextUtils.isEmpty(resultData)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(resultData));
            context.startActivity(intent);
        }
    }

    @Override
    public void onLoadDictionariesDone(Bundle parameters) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Dictionaries are required, so after this failure isDataReady stays false and onRequestDone
     * ends in the error dialog once the other requests finish.
     */
    @Override
    public void onLoadDictionariesFailed(Bundle parameters) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * The loaded document becomes sourceDocument, and the follow-up requests that need its
     * contents start here because it was null during prepareData. The receiver check uses the
     * document's INN only when there is no statement line. An empty INN or payment type 1 marks
     * the check done without a request.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument newDocument) {
        sourceDocument = (PaymentOrder) newDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        if (isNeedReceiverCheck() && statementDoc == null) {
            String receiverINN = ((PaymentOrder) newDocument).getReceiverINN();
            if (!TextUtils.isEmpty(receiverINN) && ((PaymentOrder) newDocument).getPaymentType() != 1) {
                requestCheckContractor(receiverINN);
            } else {
                formState.setReceiverCheckDone(true);
                formState.setReceiverCheckRequestDone(true);
            }
        }
        if (isNeedReceiverBank()) {
            loadReceiverBank();
        }
        if (isNeedContractorRequest()) {
            loadContractor();
        }
        onRequestDone();
    }

    /**
     * Before the form exists, the failure is recorded and the receiver-bank and contractor steps
     * are still settled: the bank is requested if a BIC is known, and a needed contractor request
     * is treated as finished. After the form exists, only the progress dialog is hidden.
     */
    @Override
    public void onLoadDocumentFailed(Bundle parameters) {
        if (formBuilder.getFormView() == null) {
            formState.setDocumentLoaded(false);
            formState.setDocumentRequestDone(true);
            if (isNeedReceiverBank()) {
                loadReceiverBank();
            }
            if (isNeedContractorRequest()) {
                formState.setContractorRequestDone(true);
            }
            onRequestDone();
        } else {
            hideProgress();
        }
    }

    /**
     * A null "DictionaryItemData" marks the bank as not loaded while still finishing the request.
     * Before the form exists this feeds onRequestDone; afterwards the bank goes to the fields
     * listener.
     */
    public void onRequestBankRuDataByBICDone(Bundle responseData) {
        receiverBank = ((ContentValues) responseData.getParcelable("DictionaryItemData"));
        formState.setReceiverBankLoaded(receiverBank != null);
        formState.setReceiverBankRequestDone(true);
        if (formBuilder.getFieldsListener() != null) {
            hideProgress();
            formBuilder.getFieldsListener().onReceiverBankLoaded(receiverBank);
        } else {
            onRequestDone();
        }
    }

    /**
     * The number is marked obtained in both modes. Only before the form exists is it kept for
     * createDocument.
     */
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        if (formBuilder.getFieldsListener() != null) {
            formBuilder.getFieldsListener().updateDocumentNumber(documentNumber);
        } else {
            obtainedDocumentNumber = documentNumber;
            onRequestDone();
        }
    }

    /**
     * Once the form exists, a failed number request is ignored and the form keeps the number it
     * shows.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        if (formBuilder.getFormView() == null) {
            formState.setDocumentNumberObtained(false);
            formState.setDocumentNumberRequestDone(true);
            onRequestDone();
        }
    }

    /**
     * Only failures of the contractor lookup, type 189, are handled here. Before the form exists,
     * they count as a finished request so loading can end.
     */
    @Override
    public void onRequestFailed(Bundle parameters, String errorCode, String errorDescription) {
        if (parameters.getInt("WORKER_DATA_TYPE") == 189) {
            if (formBuilder.getFieldsListener() == null) {
                formState.setContractorRequestDone(true);
                onRequestDone();
            }
        }
    }

    /**
     * ON_START registers the receiver and ON_STOP unregisters it, so action results are handled
     * only while started. ON_RESUME follows ON_START, so the receiver is active when drawForm
     * runs.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                drawForm();
                break;
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    /**
     * The worker name is suffixed with the BIC. isProgress is false during start-up, where the
     * cancellable progress dialog is already shown; the reply arrives in
     * onRequestBankRuDataByBICDone.
     */
    public void requestBankRuDataByBIC(String bankBIC, boolean isProgress) {
        if (isProgress) showProgress();
        String workerName = org.spongycastle.jcajce.provider.digest.StringJoins.concat("com.valritix.mbcphone.threads.worker.SilentBankRuFullDataWorker.", bankBIC);
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", "BankRu", "BIC", bankBIC);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                97,
                params);
    }

    /**
     * Does nothing when the check capability is off. A blocking progress dialog is shown only once
     * the form exists, since start-up already shows its own.
     */
    @Override
    public void requestCheckContractor(String INN) {
        if (!isContractorCheckSupported) return;
        if (formBuilder.getFieldsListener() != null) {
            showProgress();
        }
        String workerName = org.spongycastle.jcajce.provider.digest.StringJoins.concat("com.valritix.mbcphone.threads.worker.ContractorCheckDataWorker.", INN);
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("INN", INN);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                105,
                params);
    }

    /**
     * Does nothing when counterpart data loading is unsupported. onCounterpartDataRequestDone
     * hides the progress dialog shown here.
     */
    @Override
    public void requestCounterpartData(String INN) {
        if (!isCounterpartDataLoadingSupported) return;
        showProgress();
        String workerName = "com.valritix.mbcphone.threads.worker.GetCounterpartDataWorker." + AccountUtils.getCustomerBankRecordId();
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("INN", INN);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                114,
                params);
    }

    /**
     * The request carries the same creation time that createDocument later uses.
     */
    @Override
    public void requestDocumentNumber() {
        String workerName = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + AccountUtils.getCustomerBankRecordId();
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentName", "PaymentOrder")
                .startWorker(
                context,
                workerName,
                bankData,
                56,
                params);
    }

    /**
     * onLinkContractorRequestDone hides the progress dialog shown here and opens the returned
     * link.
     */
    @Override
    public void requestLinkContractor(String INN) {
        showProgress();
        String workerName = org.spongycastle.jcajce.provider.digest.StringJoins.concat("com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker.", INN);
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("INN", INN);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerName,
                bankData,
                106,
                params);
    }

    /**
     * When a form exists, its field values are copied into the document first, so user edits are
     * saved. The keys written here are the ones the constructor reads back.
     */
    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            if (formBuilder.getFormView() != null) {
                formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            }
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
        if (receiverCheckData != null) {
            outState.putBundle("RECEIVER_CHECK_DATA", receiverCheckData);
        }
        if (contractor != null) {
            outState.putParcelable("CONTRACTOR", contractor);
        }
    }

    /**
     * Callers check isNeedContractorRequest first, which guarantees a non-null sourceDocument.
     */
    private void loadContractor() {
        loadContractor(sourceDocument.getReceiverINN(), sourceDocument.getReceiverKPP(), sourceDocument.getReceiverAccount(), sourceDocument.getReceiverBIC());
    }

    /**
     * Handles only the contractor lookup, type 189. Example: a group with two contractors yields
     * null, so no contractor is set but the request still counts as done.
     */
    @Override
    public void onRequestDone(Bundle parameters, Object responseData) {
        if (parameters.getInt("WORKER_DATA_TYPE") == 189) {
            // only a single matching contractor is taken over
            Contractor c = responseData instanceof ContractorsGroup
                    && ((ContractorsGroup) responseData).getContractors().size() == 1
                    ? ((ContractorsGroup) responseData).getContractors().get(0)
                    : null;
            if (formBuilder.getFieldsListener() != null) {
                formBuilder.getFieldsListener().onContractorLoaded(c);
            } else {
                contractor = c;
                formState.setContractorRequestDone(true);
                onRequestDone();
            }
        }
    }

    /**
     * Static entry point that forwards to the private method of the given controller.
     */
    public static void keepFormAboveKeyboard(PaymentEditFormController controller, RecyclerView recyclerView, View rootView, View controlsTopLayoutId, int controlsTopLayoutMargin) {
        controller.keepFormAboveKeyboard(recyclerView, rootView, controlsTopLayoutId, controlsTopLayoutMargin);
    }

    /**
     * Static entry point that forwards to the given controller's private tap handler, including
     * its one-second tap filter.
     */
    public static void onActionsButtonPressed(PaymentEditFormController target, View v) {
        target.onActionsButtonPressed(v);
    }
}
