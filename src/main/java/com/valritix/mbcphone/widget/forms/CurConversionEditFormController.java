/*
 * Drives the currency conversion edit screen. Each resume either builds the form or starts the
 * load requests that are still missing. Each load reply updates FormState and calls onRequestDone,
 * which builds the document and form when isDataReady holds, or shows a warning that closes the
 * screen once all requests have ended without the data. Quotes for field edits pass through
 * loadDealInfo, a 600 ms DelayedValuePoster and requestDealInfo, and a reply is kept only if its
 * params give the current form key. SMART_FX quotes are re-requested by long polling between
 * ON_RESUME and ON_PAUSE, and FormState, the document and the initial deal type and quote go into
 * the saved Bundle.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryLoadListener;
import format.ValueParser;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BankOwnership;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.OperationType;
import com.valritix.mbcphone.structures.RateSource;
import com.valritix.mbcphone.structures.TransferSource;
import com.valritix.mbcphone.toolset.DelayedValuePoster;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RequestDispatchTask;
import com.valritix.mbcphone.toolset.RequestHandler;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Контроллер экрана "Конверсионные операции"
 */
public class CurConversionEditFormController implements IDocumentEditFormController,
        DictionaryLoadListener,
        RequestHandler<ExchangeDealParams>, LifecycleEventObserver {

    /**
     * Matches the 600 ms delay that loadDealInfo gives the request catcher.
     */
    private static final int DEAL_INFO_REQUEST_DELAY_IN_MILLIS = 600;
    /**
     * Host fragment; supplies the arguments, views, activity and lifecycle used here, and is
     * passed to every data worker start.
     */
    private final DefaultFragment context;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Quote used to create the document: either the first deal info reply that arrives before the
     * form is built, or the value restored from saved state.
     */
    private ExchangeDealInfo initialDealInfo;
    /**
     * Deal type of the document, resolved in onRequestDone; while it is null, isDataReady is false
     * and no form is built.
     */
    private ExchangeDealType initialDealType;
    private final CurConversionDocumentHolder documentHolder;
    private final CurConversionEditFormBuilder formBuilder;
    private final CurConversionActionsHandler actionsHandler;
    /**
     * Shared progress flags and the current form key; parcelled in saveState and read back in the
     * constructor.
     */
    private final FormState formState;
    private final BankDataIndex bankData;
    private final String actionId;
    /**
     * Time of the last accepted tap on the actions button, in elapsedRealtime milliseconds; starts
     * at 0.
     */
    private long actionsLastClickTime = 0;
    /**
     * Set to true on ON_START and ON_RESUME and to false on ON_PAUSE; decides whether a SMART_FX
     * reply triggers another long-polling request or is parked in pausedPollingDealInfo.
     */
    private boolean isLongPolling;
    private CurConversion sourceDocument;
    /**
     * Taken once per controller instance and appended to the tags of the number, dictionary and
     * document workers, and sent as DateTimeCreate.
     */
    private final long documentCreationTime; //для запроса данных с уникальным идентификатором
    private String obtainedDocumentNumber; //у создаваемого документа должен быть номер
    /**
     * Random UUID made for each controller instance, so a recreated screen gets a new one; it is
     * sent with every deal params request.
     */
    private String idForm;
    /**
     * Form hash from the last accepted quote reply; attached to the next initial deal info
     * request.
     */
    private String hashForm;
    private final String bankRecordId;
    /**
     * Created on the first public loadDealInfo call with this controller as its handler; it holds
     * the posted params until its delay passes and handleRequest runs.
     */
    private DelayedValuePoster requestCatcher;
    /**
     * SMART_FX reply that arrived while the screen was paused, together with its request time;
     * ON_RESUME restarts polling from it and clears it.
     */
    private ExchangeDealInfo pausedPollingDealInfo;
    private long pausedPollingRequestTime;
    /**
     * Listeners from the last drawForm call, kept so that the next call can remove them before it
     * adds new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Reads the action and the bank record from the fragment arguments and restores FormState when
     * a saved Bundle is given; otherwise every flag starts false. The lifecycle observer is added
     * last because LifecycleRegistry replays the events up to the owner's current state at once.
     * ON_START and ON_RESUME, and with them drawForm, can therefore run inside this call, and they
     * need every field already set.
     */
    public CurConversionEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        idForm = UUID.randomUUID().toString();
        broadcastManager = MBSClient.getAppContext().getLBM();
        formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") : new FormState();
        actionId = context.getArguments().getString("ActionID");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        // An absent BankRecordID becomes an empty string, which loadDocument then sends as it is.
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        formBuilder = new CurConversionEditFormBuilder();
        documentHolder = new CurConversionDocumentHolder();
        // A document is restored only if one was present at save time; FormState is restored even
        // when it was not.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument(savedInstanceState.getParcelable("Document"));
            // The deal type and quote the document was built with come back with it, so that
            // isDataReady holds again and drawForm builds the form from the restored document.
            initialDealType = savedInstanceState.getParcelable("EXCHANGE_DEAL_TYPE");
            initialDealInfo = savedInstanceState.getParcelable("EXCHANGE_DEAL_INFO");
        }
        actionsHandler = new CurConversionActionsHandler(context, bankData);
        context.getLifecycle().addObserver(this);
    }

    /**
     * Sets the form key to null, so a long-polling reply no longer matches it and is dropped.
     */
    public void clearHashForm() {
        formState.setHashEditForm(null);
    }

    /**
     * Called on every ON_RESUME. If data is still missing, it starts the outstanding requests
     * behind a progress dialog. If the data is ready but no form view is attached, as after
     * recreation with a saved document, it builds the form from the held document. In every case
     * it rewires the actions button and the listeners that keep the button above the keyboard.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
        }
        context.get_View().findViewById(ResourceIds.actionsButton).setOnClickListener(view -> {
            // защита от повторного нажатия
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.hide(context.getActivity());
            // onActionsButtonClick copies the field values into the document before the dialog
            // opens.
            onActionsButtonClick();
        });

        View activityRoot = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // Read once here and captured by both listeners below, so every later repositioning uses
        // this same value.
        int bottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // A new layout listener is added on every drawForm call, and drawForm runs on every
        // ON_RESUME, so the listeners of the previous call are removed first. The context check
        // skips positioning after the fragment has been detached.
        if (layoutListener != null) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        layoutListener = () -> {
            if (context.getContext() != null && recyclerView.getLayoutManager() != null) {
                Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, actionsButton, bottomMargin);
            }
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Scrolling the list also repositions the button; unlike the layout listener, this one has
        // no context or layout manager check.
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRoot, view, actionsButton, bottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView))
                .addOnScrollListener(scrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    /**
     * The request catcher, built with this controller as its RequestHandler, calls this when its
     * delay ends; the call starts the deal info worker.
     */
    @Override
    public void handleRequest(ExchangeDealParams params) {
        requestDealInfo(params);
    }

    /**
     * Entry point for quote requests from field edits. It marks a field edit as in progress and
     * resets the rates hint when an amount is missing. It then stores the new form key and the
     * request time and hands the params to the request catcher, which delays the request by 600
     * ms. Unlike the private loadDealInfo, it still sends a request when both amounts are null.
     */
    public void loadDealInfo(ExchangeDealParams params) {
        formState.setEditField(true);
        if (params.getDebitAmount() == null && params.getCreditAmount() == null) {
            formState.setHashEditForm(null);
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
        }

        if (params.getDebitAmount() == null || params.getCreditAmount() == null) {
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
        }

        TransferSource calculationBasis = params.getCalculationBasis();
        String creditAccountId = params.getCreditAccountId();
        String debitAccountId = params.getDebitAccountId();
        // The form key joins the basis's toString, the credit account id, the debit account id and
        // the amount on the basis side. Example: basis FROM_DEBIT, credit C1, debit D1 and debit
        // amount 100 give the basis text + "C1" + "D1" + the text of 100. The credit amount is
        // left out, so changing only the credit amount keeps the key. A null amount adds an empty
        // string.
        String baseValue = calculationBasis.toString().concat(creditAccountId).concat(debitAccountId)
                .concat(calculationBasis == TransferSource.FROM_DEBIT ? ValueParser.toStringOrDefault(
                        params.getDebitAmount(), "") : ValueParser.toStringOrDefault(params.getCreditAmount(), ""));

        formState.setHashEditForm(baseValue);
        // Read by requestDealInfo when the delayed request actually starts, and sent in the
        // request bundle.
        formState.setLastRequestTime(System.currentTimeMillis());
        if (requestCatcher == null) {
            requestCatcher = new DelayedValuePoster(this);
            requestCatcher.delayMillis = 600;
        }
        requestCatcher.postValue(params);
    }

    /**
     * Each load callback records "loaded" and "done" separately. The done flag lets
     * isAllRequestsDone end the wait, and the loaded flag decides whether isDataReady can hold.
     */
    @Override
    public void onLoadDictionariesDone(Bundle bundle) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * A failure still marks the request as done, so onRequestDone can show the loading error once
     * the other requests have ended.
     */
    @Override
    public void onLoadDictionariesFailed(Bundle bundle) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Keeps the server document as the source for buildInitialDealParams and createDocument.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (CurConversion) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle savedInstanceState) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Handles a quote reply. The reply's own params are turned into the same key that loadDealInfo
     * builds; a mismatch means the fields changed after the request went out, and the reply is
     * dropped. Once the form exists, the fields listener takes the quote. Before that, the quote
     * becomes the initial quote and completes the deal info step. A SMART_FX deal type then starts
     * long polling while isLongPolling is true.
     */
    public void onRequestDealInfoDone(ExchangeDealInfo dealInfo, long lastRequestTime) {
        //сравниваем хэш, если текущий хэш формы не совпадает с хэшем запроса, то ничего не делаем
        TransferSource calculationBasis = dealInfo.getDealParams().getCalculationBasis();
        String creditAccountId = dealInfo.getDealParams().getCreditAccountId();
        String debitAccountId = dealInfo.getDealParams().getDebitAccountId();
        String baseValue = calculationBasis.toString().concat(creditAccountId).concat(debitAccountId)
                .concat(calculationBasis == TransferSource.FROM_DEBIT ? ValueParser.toStringOrDefault(
                        dealInfo.getDealParams().getDebitAmount(), "") : ValueParser.toStringOrDefault(dealInfo.getDealParams()
                        .getCreditAmount(), ""));
        if (!formState.getHashEditForm().equals(baseValue)) {
            return;
        }
        // Kept so that it can be attached to the next initial deal info request.
        hashForm = dealInfo.getHashForm();

        if (((CurConversionFieldsListener) formBuilder.getFieldsListener()) != null) {
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).handleDealInfo(dealInfo, isLongPolling);
        } else {
            this.initialDealInfo = dealInfo;
            formState.setDealInfoRequestDone(true);
            formState.setDealInfoLoaded(true);
            onRequestDone();
        }
        // Cleared after any accepted reply, including one taken before the form exists.
        formState.setEditField(false);
        //если продолжительный опрос
        ExchangeDealType baseDictionaryData = DocumentHelper.findExchangeDealType(dealInfo.getDealParams().getDealTypeId());

        if (baseDictionaryData.getRateType() == RateSource.SMART_FX && isLongPolling) {
            startLongPolling(dealInfo, lastRequestTime);
        }
    }

    /**
     * Before the form exists, a failed quote counts as a finished but unloaded step. Because
     * isNeedDealInfoRequest is still true, isDataReady fails, and onRequestDone shows the loading
     * error once the other requests have ended.
     */
    public void onRequestDealInfoFailed(Bundle params) {
        if (((CurConversionFieldsListener) formBuilder.getFieldsListener()) != null) {
            ((CurConversionFieldsListener) formBuilder.getFieldsListener())
                    .onRequestDealInfoFailed((ExchangeDealParams) params.getParcelable("EXCHANGE_DEAL_PARAMS"));
        } else {
            formState.setDealInfoRequestDone(true);
            formState.setDealInfoLoaded(false);
            onRequestDone();
        }
    }

    /**
     * The number is kept and passed to createDocument when the document is built.
     */
    @Override
    public void onRequestDocumentNumberDone(String docNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = docNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Handles a long-polling reply with the same key check as onRequestDealInfoDone. Here equals
     * is called on the reply's key, so a form key cleared to null simply fails to match. The reply
     * never touches the FormState flags and reaches the fields listener only when the form exists.
     */
    public void onRequestLongPollingDealInfoDone(ExchangeDealInfo dealInfo, long lastRequestTime) {
        //в дальнейшем еще раз проверить это отрицание
        TransferSource calculationBasis = dealInfo.getDealParams().getCalculationBasis();
        String creditAccountId = dealInfo.getDealParams().getCreditAccountId();
        String debitAccountId = dealInfo.getDealParams().getDebitAccountId();
        String baseValue = calculationBasis.toString().concat(creditAccountId).concat(debitAccountId)
                .concat(calculationBasis == TransferSource.FROM_DEBIT ? ValueParser.toStringOrDefault(
                        dealInfo.getDealParams().getDebitAmount(), "") : ValueParser.toStringOrDefault(dealInfo.getDealParams()
                        .getCreditAmount(), ""));
        if (!baseValue.equals(formState.getHashEditForm())) {
            return;
        }
        hashForm = dealInfo.getHashForm();
        if (((CurConversionFieldsListener) formBuilder.getFieldsListener()) != null) {
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).handleDealInfo(dealInfo, isLongPolling);
        }

        // Polling continues after every accepted long-polling reply while isLongPolling is true.
        // Otherwise the reply is kept so that polling can start again on resume.
        if (isLongPolling) {
            startLongPolling(dealInfo, lastRequestTime);
        } else {
            pausedPollingDealInfo = dealInfo;
            pausedPollingRequestTime = lastRequestTime;
        }
    }

    /**
     * Ties requests to the fragment lifecycle. The action result receiver lives from ON_START to
     * ON_STOP, and quote polling runs only between ON_RESUME and ON_PAUSE. ON_RESUME also draws
     * the form, restarts polling that was parked during the pause and re-sends a quote request
     * still waiting in the catcher.
     */
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                isLongPolling = true;
                // Registered under the ActionResult name with the broadcast manager; it is
                // unregistered on ON_STOP.
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                // Polling is allowed again from here to ON_PAUSE, also when no request catcher
                // exists yet.
                isLongPolling = true;
                drawForm();
                // The field is cleared before the restart, so a later resume does not poll from
                // the same reply again.
                if (pausedPollingDealInfo != null) {
                    ExchangeDealInfo pausedDealInfo = pausedPollingDealInfo;
                    pausedPollingDealInfo = null;
                    startLongPolling(pausedDealInfo, pausedPollingRequestTime);
                }
                if (requestCatcher != null) {
                    isLongPolling = true;
                    if (requestCatcher.pendingValue != null) {
                        // A waiting value is sent at once rather than after another delay: its
                        // post time is reset to now, and a RequestDispatchTask carrying that time
                        // is posted on the catcher's handler.
                        requestCatcher.lastPostTime = SystemClock.uptimeMillis();
                        requestCatcher.handler.post(
                                new RequestDispatchTask(requestCatcher, requestCatcher.lastPostTime,
                                        requestCatcher.pendingValue));
                    }
                }
                break;
            case ON_PAUSE:
                isLongPolling = false;
                if (requestCatcher != null) {
                    // Handler.removeCallbacksAndMessages with the catcher as token drops only
                    // callbacks and messages posted with that token. The pendingValue field is not
                    // cleared here, so ON_RESUME can re-send it.
                    requestCatcher.handler.removeCallbacksAndMessages(requestCatcher);
                }
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    @Override
    public void requestDocumentNumber() {
        String s = new StringBuilder("com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker.")
                .append(documentCreationTime).toString();
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        bundle.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(bundle, "DocumentName", "OnlineCurConv").startDataWorker(
                context, s, bankData, 56, bundle);
    }

    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
        if (initialDealType != null) {
            outState.putParcelable("EXCHANGE_DEAL_TYPE", initialDealType);
        }
        if (initialDealInfo != null) {
            outState.putParcelable("EXCHANGE_DEAL_INFO", initialDealInfo);
        }
    }

    /**
     * Lets the form's listeners switch polling on or off; ON_START, ON_RESUME and ON_PAUSE
     * overwrite the value.
     */
    public void setIsLongPolling(boolean isLongPolling) {
        this.isLongPolling = isLongPolling;
    }

    /**
     * Sends the next long-polling request from the previous reply's params. The deal type's bank
     * record id is looked up again by its id, and the reply's form hash is attached. The bundle
     * marks the request as long polling and carries the original request time. It uses worker code
     * 144, the same as requestDealInfo, with a tag built by CommonCalls.workerTag.
     */
    private void startLongPolling(ExchangeDealInfo dealInfo, long lastRequestTime) {
        ExchangeDealType exchangeDealType = DocumentHelper.findExchangeDealType(
                dealInfo.getDealParams().getDealTypeId()
        );
        String s = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker."));
        Bundle bundle = new Bundle();
        String customerId = dealInfo.getDealParams().getCustomerBankRecordId();
        String creditAccountId = dealInfo.getDealParams().getCreditAccountId();
        String debitAccountId = dealInfo.getDealParams().getDebitAccountId();
        Double debitAmount = dealInfo.getDealParams().getDebitAmount();
        Double creditAmount = dealInfo.getDealParams().getCreditAmount();
        TransferSource calculationBasis = dealInfo.getDealParams().getCalculationBasis();
        BankOwnership transferType = dealInfo.getDealParams().getTransferType();


        ExchangeDealParams dealParams = DocumentHelper.buildExchangeDealParams(customerId,
                exchangeDealType.getBankRecordID(), debitAccountId, creditAccountId, debitAmount, creditAmount,
                calculationBasis, transferType);
        dealParams.setIdForm(idForm);
        dealParams.setCreditAmount(creditAmount);
        dealParams.setDebitAmount(debitAmount);
        dealParams.setCalculationBasis(calculationBasis);
        dealParams.setHashForm(dealInfo.getHashForm());
        bundle.putParcelable("EXCHANGE_DEAL_PARAMS", dealParams);
        bundle.putString("EXCHANGE_DEAL_PARAMS_LONG_POLLING", "1");
        bundle.putLong("EXCHANGE_DEAL_PARAMS_LAST_TIME", lastRequestTime);
        MBSClient.getAppContext().getMainDataManager().startDataWorker(
                context, s, bankData, 144, bundle);
    }

    /**
     * Rebuilds quote params from the loaded document: the transfer type, both account numbers, the
     * FromDebit basis index and the branch record, with AmountDebet as the debit amount and DocSum
     * as the credit amount. It reads sourceDocument and initialDealType, so both must be set.
     */
    private ExchangeDealParams buildInitialDealParams() {
        BankOwnership transferType = DocumentHelper.parseTransferType(
                (sourceDocument.getStringValueByName("TransferType")));
        String accountFromId = sourceDocument.getStringValueByName("AccountDebet");
        String accountToId = sourceDocument.getStringValueByName("AccountCredit");
        // A transfer to another bank (OTHER) looks up the credit account as
        // TRANSFER_TO_ANOTHER_BANK; every other transfer type uses CREDIT.
        OperationType operationType = transferType == BankOwnership.OTHER ? OperationType.TRANSFER_TO_ANOTHER_BANK
                : OperationType.CREDIT;
        BaseDictionaryData debitAccount = DocumentHelper.findExchangeAccount(
                accountFromId, "AccountNumber", initialDealType.getBankRecordID(), OperationType.DEBIT);
        BaseDictionaryData creditAccount = DocumentHelper.findExchangeAccount(
                accountToId, "AccountNumber", initialDealType.getBankRecordID(), operationType);
        Integer basisIndex = ValueParser.parseIntOrDefault(sourceDocument.getStringValueByName("FromDebit"), null);
        TransferSource dealBasisType = null;
        if (basisIndex != null) {
            dealBasisType = getCalculationBasis(basisIndex);
        }
        String branchBankRecordID = sourceDocument.getStringValueByName("BranchBankRecordID");
        // An account that is not found gives an empty id, which then becomes part of the form key.
        String debitId = debitAccount != null ? debitAccount.getBankRecordID() : "";
        String creditId = creditAccount != null ? creditAccount.getBankRecordID() : "";
        return DocumentHelper.buildExchangeDealParams(branchBankRecordID,
                initialDealType.getBankRecordID(), debitId, creditId,
                sourceDocument.getDoubleValueByName("AmountDebet"),
                sourceDocument.getDoubleValueByName("DocSum"), dealBasisType, transferType
        );
    }

    /**
     * Resolves the deal type by the document's DealTypeId, or by null when there is no source
     * document. When nothing is found, it shows a toast and returns null, and onRequestDone tries
     * again on its next call.
     */
    private ExchangeDealType findInitialDealType() {
        ExchangeDealType initialDealType = DocumentHelper.findExchangeDealType(
                sourceDocument != null ? sourceDocument.getStringValueByName("DealTypeId") : null);
        if (initialDealType == null) {
            String errorMessage = LocalizationUtils.getLocalizedString(context.getContext(),
                    StringIds.errorDealTypeNotFoundForDoc);
            DialogHelper.showToast(context.getContext(), errorMessage);
        }
        return initialDealType;
    }

    /**
     * Maps the stored index to a TransferSource constant by ordinal; a negative index or one past
     * the last constant is caught and gives null.
     */
    private TransferSource getCalculationBasis(int index) {
        try {
            return TransferSource.values()[index];
        } catch (Exception e) {
            return null;
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True once the number is obtained or not needed, the document is loaded or the action is NEW,
     * and the dictionaries are loaded. Example: for EDIT only the document and the dictionaries
     * count; for NEW only the number and the dictionaries count.
     */
    private boolean isAllDataExceptDealInfoLoaded() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) //номер не нужен или его нам ответили
                && (formState.isDocumentLoaded() || "NEW".equals(actionId)) //открываем новый документ или документ загружен
                && formState.isDictionariesLoaded(); //справочники получены с сервера
    }

    /**
     * Checks the same three conditions on the done flags instead of the loaded flags, plus the
     * quote step when one is needed. onRequestDone treats a true result together with !isDataReady
     * as a failed load.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) //номер не нужен или его нам ответили
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId)) //открыть новый документ или нам ответили
                && formState.isDictionariesRequestDone() //запрос справочников завершен
                && (formState.isDealInfoRequestDone() || !isNeedDealInfoRequest()); //котировка не нужна или получена
    }

    /**
     * Full readiness: the base data is loaded, a deal type is found, and the quote is loaded
     * unless none is needed.
     */
    private boolean isDataReady() {
        return isAllDataExceptDealInfoLoaded() && initialDealType != null
                && (formState.isDealInfoLoaded() || !isNeedDealInfoRequest());
    }

    /**
     * A quote is needed only for a loaded, non-NEW document whose deal type takes its rate from
     * the dictionary or from SMART_FX; other rate types build the form without one.
     */
    private boolean isNeedDealInfoRequest() {
        return !"NEW".equals(actionId) && formState.isDocumentLoaded() && initialDealType != null &&
                (initialDealType.getRateType() == RateSource.RATE_FROM_DICTIONARY
                        || initialDealType.getRateType() == RateSource.SMART_FX);
    }

    /**
     * Only EDIT skips the number. For any other action the number is needed until it is obtained,
     * so the result turns false after onRequestDocumentNumberDone.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Requests only the OccDealType dictionary for the customer, with a worker tag that ends in
     * the creation time.
     */
    private void loadDictionaries() {
        String s = new StringBuilder("com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker.")
                .append(documentCreationTime).toString();
        Bundle bundle = new Bundle();
        ArrayList<String> dictionaryId = new ArrayList<>();
        dictionaryId.add("OccDealType");
        bundle.putStringArrayList("DictionarySet", dictionaryId);
        bundle.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        MBSClient.getAppContext().getMainDataManager().startDataWorker(
                context, s, bankData, 62, bundle);
    }

    /**
     * Loads the stored document by the BankRecordID from the arguments; its tag shares its prefix
     * with long polling but ends in the creation time.
     */
    private void loadDocument() {
        String s = new StringBuilder("com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker.")
                .append(documentCreationTime).toString();
        Bundle bundleWorkerArgs = new Bundle();
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(bundleWorkerArgs, "BankRecordID", bankRecordId).startDataWorker(
                context, s, bankData, 146, bundleWorkerArgs);
    }

    /**
     * Syncs the field values into the held document and hands that document to the actions handler
     * before its dialog opens, so the actions see the current input.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        CurConversion document = documentHolder.getDocument();
        actionsHandler.setDocument(document);
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Runs after every load callback and picks the next step from FormState. Once the base data is
     * loaded, it resolves the deal type while that is unset and starts a quote if one is needed.
     * When everything is ready, it creates the document and builds the form. If every request has
     * ended but data is still missing, it shows a warning whose confirmation closes the activity.
     * Example: for EDIT with a SMART_FX type, the last of the document and dictionary replies
     * sends the quote, and the quote reply builds the form.
     */
    private void onRequestDone() {
        if (isAllDataExceptDealInfoLoaded() && initialDealType == null) {
            initialDealType = findInitialDealType();
            if (initialDealType != null &&
                    isNeedDealInfoRequest()) {
                loadDealInfo();
            }
        }
        if (isDataReady()) {
            CurConversion conversion =
                    documentHolder.createDocument(sourceDocument, obtainedDocumentNumber,
                            documentCreationTime, initialDealType, initialDealInfo, actionId);
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(conversion, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        }
        // The warning requires !isDataReady, so a call that has just built the form never shows
        // it.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String warningText = LocalizationUtils.getLocalizedString(context.getContext(),
                    StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), warningText, bundle -> {
                if (context.getActivity() != null) {
                    context.getActivity().finish();
                }
            });
        }
    }

    /**
     * Shows a cancelable progress dialog, then starts only the requests whose data is not yet
     * loaded, so a recreated screen with a restored FormState repeats only those. The done flags
     * for dictionaries and the quote are reset before their requests start, so isAllRequestsDone
     * waits for the new replies.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDealInfoLoaded() && isNeedDealInfoRequest()) {
            formState.setDealInfoRequestDone(false);
            loadDealInfo();
        }
    }

    /**
     * Starts the deal info worker with the params and the latest request time from FormState.
     * Replies are matched to the form by their key, not by this time.
     */
    private void requestDealInfo(ExchangeDealParams dealParams) {
        String s = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.ExchangeDealInfoDataWorker."));
        Bundle bundle = new Bundle();
        bundle.putLong("EXCHANGE_DEAL_PARAMS_LAST_TIME", formState.getLastRequestTime());
        bundle.putParcelable("EXCHANGE_DEAL_PARAMS", dealParams);
        MBSClient.getAppContext().getMainDataManager().startDataWorker(
                context, s, bankData, 144, bundle);
    }

    /**
     * Cancelling the dialog finishes the activity instead of waiting for the requests.
     */
    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(),
                StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                bundle -> context.getActivity().finish());
    }

    /**
     * Requests the initial quote for a loaded document, directly through requestDealInfo and
     * without the catcher's delay. When an amount is present, it stores the form key first so that
     * the reply passes the check in onRequestDealInfoDone. When only one amount is present, the
     * rates hint is also reset if the form already exists.
     */
    private void loadDealInfo() {
        ExchangeDealParams initialDealParams = buildInitialDealParams();
        TransferSource calculationBasis = initialDealParams.getCalculationBasis();
        // With no amounts there is nothing to quote. Before the form is built, the quote step is
        // marked as done so the form can be built without it.
        if (initialDealParams.getDebitAmount() == null && initialDealParams.getCreditAmount() == null) {
            formState.setHashEditForm(null);
            if ((CurConversionFieldsListener) formBuilder.getFieldsListener() != null) {
                ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
            } else {
                formState.setDealInfoRequestDone(true);
                formState.setDealInfoLoaded(true);
            }
            return;
        }
        String creditAccountId = initialDealParams.getCreditAccountId();
        String debitAccountId = initialDealParams.getDebitAccountId();
        String baseValue = calculationBasis.toString().concat(creditAccountId).concat(debitAccountId)
                .concat(calculationBasis == TransferSource.FROM_DEBIT ? ValueParser.toStringOrDefault(
                        initialDealParams.getDebitAmount(), "") : ValueParser.toStringOrDefault(initialDealParams.getCreditAmount(), ""));
        formState.setHashEditForm(baseValue);
        if (initialDealParams.getDebitAmount() == null || initialDealParams.getCreditAmount() == null) {
            if ((CurConversionFieldsListener) formBuilder.getFieldsListener() != null) {
                ((CurConversionFieldsListener)
                        formBuilder.getFieldsListener()).resetRatesInfoHint();
            }
        }
        initialDealParams.setIdForm(idForm);
        // hashForm stays null until a quote reply has been accepted, so the first request from
        // this controller carries null.
        initialDealParams.setHashForm(hashForm);
        requestDealInfo(initialDealParams);
    }

    /**
     * Parcelable holder of the loaded and done flags for the four load steps, the edit flag, the
     * form key and the last request time. Its accessors are synchronized. Fields are read back by
     * position, so the order in writeToParcel and in the private constructor must stay identical.
     */
    public static class FormState implements Parcelable {
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
        /**
         * All flags start false, so a fresh form treats every step as neither loaded nor done.
         */
        private boolean isDictionariesLoaded = false;
        private boolean isDictionariesRequestDone = false;
        private boolean isDealInfoLoaded = false;
        private boolean isDealInfoRequestDone = false;
        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;
        private boolean isEditField = false;
        /**
         * Starts as an empty string rather than null; the public loadDealInfo and clearHashForm
         * can later set it to null.
         */
        private String hashEditForm = "";
        /**
         * System.currentTimeMillis value of the last edit-driven quote request.
         */
        private long lastRequestTime;

        public FormState() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them: nine flags as bytes, then the
         * key, then the time.
         */
        private FormState(Parcel parcel) {
            isDictionariesLoaded = parcel.readByte() != 0;
            isDictionariesRequestDone = parcel.readByte() != 0;
            isDealInfoLoaded = parcel.readByte() != 0;
            isDealInfoRequestDone = parcel.readByte() != 0;
            isDocumentNumberObtained = parcel.readByte() != 0;
            isDocumentNumberRequestDone = parcel.readByte() != 0;
            isDocumentLoaded = parcel.readByte() != 0;
            isDocumentRequestDone = parcel.readByte() != 0;
            isEditField = parcel.readByte() != 0;
            // Parcel.readString returns null for a string written as null, so a cleared key
            // survives the round trip.
            hashEditForm = parcel.readString();
            lastRequestTime = parcel.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public synchronized String getHashEditForm() {
            return hashEditForm;
        }

        public synchronized long getLastRequestTime() {
            return lastRequestTime;
        }

        public synchronized boolean isDealInfoLoaded() {
            return isDealInfoLoaded;
        }

        public synchronized boolean isDealInfoRequestDone() {
            return isDealInfoRequestDone;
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

        public synchronized boolean isEditField() {
            return isEditField;
        }

        public synchronized void setDealInfoLoaded(boolean isDealInfoLoaded) {
            this.isDealInfoLoaded = isDealInfoLoaded;
        }

        public synchronized void setDealInfoRequestDone(boolean isDealInfoRequestDone) {
            this.isDealInfoRequestDone = isDealInfoRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean isDocumentNumberObtained) {
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean isDocumentNumberRequestDone) {
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        public synchronized void setEditField(boolean isEditField) {
            this.isEditField = isEditField;
        }

        public synchronized void setHashEditForm(String hashEditForm) {
            this.hashEditForm = hashEditForm;
        }

        public synchronized void setLastRequestTime(long lastRequestTime) {
            this.lastRequestTime = lastRequestTime;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDealInfoLoaded ? 1 : 0));
            dest.writeByte((byte) (isDealInfoRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isEditField ? 1 : 0));
            dest.writeString(hashEditForm);
            dest.writeLong(lastRequestTime);
        }
    }

    /**
     * Receives action results while the fragment is started and passes the ACTION_SCENARIO extra
     * to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ActionScenario scenario =
                            intent.getExtras().getParcelable("ACTION_SCENARIO");
                    catchActionResult(scenario);
                }
            };

    /**
     * A visible scenario ends the screen and reports RESULT_OK to the caller only when it
     * succeeded. Otherwise, the bundle of a PUT step from the scenario trace is applied to the
     * held document, and the screen stays open.
     */
    private void catchActionResult(ActionScenario currentAction) {
        if (ActionFlow.isScenarioVisible(currentAction)) {
            if (currentAction.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (currentAction.hasAction(ActionType.PUT)) {
            Bundle bundle = currentAction.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), bundle);
        }
    }

    /**
     * Same debounce and flow as the actions button listener set in drawForm, but it hides the
     * keyboard through Keyboard.hideKeyboardFromActivity.
     */
    public static void onActionsButtonTapped(CurConversionEditFormController controller, View view) {
        // Clicks within 1000 ms of the last accepted click are dropped.
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.hideKeyboardFromActivity(controller.context.getActivity());
        controller.onActionsButtonClick();
    }

    /**
     * Same check and repositioning as the layout listener in drawForm: it does nothing once the
     * fragment has no context or the list has no layout manager.
     */
    public static void adjustKeyboardLayout(CurConversionEditFormController controller, RecyclerView recyclerView, View activityRoot, View actionsButton, int bottomMargin) {
        if (controller.context.getContext() != null && recyclerView.getLayoutManager() != null) {
            Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, actionsButton, bottomMargin);
        }
    }

    /**
     * Finishes the host activity only while the fragment is still attached to one.
     */
    public static void finishActivityIfAttached(CurConversionEditFormController controller, Bundle bundle) {
        if (controller.context.getActivity() != null) {
            controller.context.getActivity().finish();
        }
    }

    /**
     * Finishes the host activity without an attachment check, as the cancel action of
     * showProgressWithCancel does.
     */
    public static void finishActivity(CurConversionEditFormController controller, Bundle bundle) {
        controller.context.getActivity().finish();
    }
}
