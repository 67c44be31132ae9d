/*
 * Drives the screen that creates or edits an SBP payment document, including back payments tied to
 * an earlier SbpOperation. The constructor reads the action, the document type and any passed or
 * saved document and operation. On each resume, drawForm either starts background workers for the
 * document number and the document, or builds the form once the data is ready. Worker results
 * update the parcelable FormState flags and funnel into onRequestDone, which builds the form or
 * reports an error and closes the activity. Action results arrive as local broadcasts between
 * ON_START and ON_STOP, and either finish the activity or, in the one-sign flow, open the PAM
 * result step.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.SbpPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CaseType;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.List;

/**
 * Контроллер формы редактирования платежа СБП
 */
public class SbpPaymentEditFormController implements IDocumentEditFormController, LifecycleEventObserver,
        RequestListener, SbpPaymentFieldsListener.FormFillListener {

    /**
     * Data type passed when starting the statement-operation worker; onRequestDone and
     * onRequestFailed compare the bundle's WORKER_DATA_TYPE with it, so only that worker's
     * responses are handled there.
     */
    private static final int STATEMENT_WORKER_DATA_TYPE = 178;

    private final DefaultFragment context;
    private final SbpPaymentEditFormBuilder formBuilder;
    private final SbpPaymentDocumentHolder documentHolder;
    private final SbpPaymentActionsHandler actionsHandler;

    private final LocalBroadcastManager broadcastManager;

    private final BankDataIndex bankData;

    /**
     * Request and load flags; they are restored from the saved bundle, so requests finished before
     * recreation are not repeated.
     */
    private final FormState formState;
    /**
     * "NEW" means no document is loaded, and "EDIT" means no document number is requested; the
     * code checks no other value.
     */
    private final String actionId;
    private final String bankRecordId;
    /**
     * "SystemFastPayBack" selects the back-payment flow, and "SystemFastPay" is used when the
     * argument is absent.
     */
    private final String documentType;
    /**
     * Fixed once per controller instance; it is used as the document's creation time and to key
     * the number and statement worker ids.
     */
    private final long documentCreationTime;

    /**
     * True only when the cached case type for the current customer is SINGLE_ONLY; a missing cache
     * entry leaves it false, which gives multi-sign behaviour.
     */
    private final boolean isOneSignSchemeOnly;

    /**
     * Document that was passed in, restored or loaded by the worker; createDocument uses it as the
     * seed when the holder has no document yet.
     */
    private SbpPayment sourceDocument;
    /**
     * The operation a back payment refers to; it supplies the maximum back-payment amount and the
     * details dialog.
     */
    private SbpOperation statementDoc;

    private String obtainedDocumentNumber;

    private TextView actionsButton;

    /**
     * Time of the last accepted click, in elapsed-realtime milliseconds, used to ignore repeated
     * taps.
     */
    private long actionsLastClickTime = 0;

    /**
     * Kept so that the next drawForm can remove the listener before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    public SbpPaymentEditFormController(DefaultFragment context, Bundle savedState) {
        this.context = context;

        broadcastManager = MBSClient.getAppContext().getLBM();

        // A restored FormState keeps the request flags from before recreation, so finished loads
        // are not started again.
        formState = savedState != null ? savedState.getParcelable("FormState") : new FormState();
        actionId = context.requireArguments().getString("ActionID");
        bankRecordId = context.requireArguments().getString("BankRecordID", "");
        documentType = context.requireArguments().getString("DocumentType", "SystemFastPay");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        documentCreationTime = DateUtils.todayMillis();

        final SessionState sessionState = MBSClient.getAppContext().getMainDataManager().sessionState;
        final String customerBankRecordId = AccountUtils.getCustomerBankRecordId();
        final CaseType profileCaseType = (CaseType) sessionState.cache.get(customerBankRecordId);
        isOneSignSchemeOnly = profileCaseType == CaseType.SINGLE_ONLY;

        // This check reads the arguments only, so a new back payment must receive the operation up
        // front, even when a saved state is present.
        statementDoc = context.requireArguments().getParcelable("StatementDoc");
        if ("NEW".equals(actionId) &&
                "SystemFastPayBack".equals(documentType) &&
                statementDoc == null) {
            throw new IllegalArgumentException("SbpOperation required for new back payment!");
        }

        formBuilder = new SbpPaymentEditFormBuilder(bankData);
        documentHolder = new SbpPaymentDocumentHolder();
        actionsHandler = new SbpPaymentActionsHandler(context, bankData);

        // The saved state takes priority over the arguments, so edits synced in saveState replace
        // the originally passed document.
        setupDocumentFromArgs(savedState != null ? savedState : context.requireArguments());
        setupStatementDocFromArgs(savedState == null ? context.requireArguments() : savedState);

        // Registered last, so lifecycle callbacks only ever see a fully initialised controller.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Отобразить форму
     */
    private void buildForm() {
        // Reuses the held document when there is one, so later calls (for example after a
        // statement result) rebuild the form without losing edits. Otherwise it creates the
        // document from the obtained number, the creation time, the seed document and the
        // statement operation.
        SbpPayment document;
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber,
                    documentCreationTime,
                    bankData,
                    actionId,
                    sourceDocument,
                    documentType,
                    statementDoc);
        } else {
            document = documentHolder.getDocument();
        }

        // In the one-sign flow, once a document exists, the receiver fields are cleared: the form
        // hides them there and the receiver is resolved through the PAM check step.
        boolean isReceiverFieldsBlocked = !isMultiSignMode();
        // At this point the document exists, so this is false only for SINGLE_ONLY profiles.
        documentHolder.updateReceiverFields(isReceiverFieldsBlocked);
        formBuilder.setFormView(context.get_View());
        formBuilder.setFormFillListener(this);

        // Для операции возврата передаем максимальную сумму для возврата
        formBuilder.setMaxAmountForBackPayment(statementDoc != null ? statementDoc.getMaxAmountForRefund() : null);

        // The builder must already have its view, listener and maximum amount when this runs,
        // since those are set just above.
        formBuilder.buildForm(document, this.actionId);

        // The handler gets the same document instance, so the actions it lists match what the form
        // shows.
        actionsHandler.setDocument(document);
        setupActionsButton();
    }

    /**
     * Обработчик результата выполнения запрашиваемого действия
     *
     * @param actionScenario Сценарий действия
     */
    private void catchActionResult(ActionScenario actionScenario) {
        // Sampled before anything here changes the document; in one-sign mode it is false whenever
        // a document is held.
        final boolean isMultiSignMode = isMultiSignMode();
        final BaseBundle scenarioGetParams = actionScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
        // Completion needs a succeeded scenario and a PUT trace bundle whose Status is 39; a
        // missing bundle counts as not completed.
        final boolean isDocumentCompleted = actionScenario.isSucceeded() &&
                scenarioGetParams != null &&
                scenarioGetParams.getInt("Status") == 39;
        // Multi-sign mode defers to ActionFlow's visibility rule, while one-sign mode closes the
        // screen only on completion.
        final boolean isActionResultVisible = isMultiSignMode ?
                ActionFlow.isScenarioVisible(actionScenario) : isDocumentCompleted;

        if (isActionResultVisible) {
            if (actionScenario.isSucceeded()) {
                // RESULT_OK is set only on success; a visible failure still finishes the activity
                // with the default result.
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            if (actionScenario.hasAction(ActionType.PUT)) {
                Bundle actionData = actionScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                // When the screen stays open, the bank's PUT response is merged into the held
                // document so the next action sees it.
                ActionFlow.applyBankResult(documentHolder.getDocument(), actionData);
            }

            if (!isMultiSignMode) {
                BaseBundle diffData = actionScenario.getScenarioTrace().getBundle(ActionType.SBP_GET_PAM_AND_SHOW_INFO.toString());
                // DIFF_RESULT defaults to 2 when absent. For example, a succeeded scenario with a
                // PAM bundle and no DIFF_RESULT gives 2 != 1 and opens the result step, while
                // DIFF_RESULT of 1 stays on this form.
                boolean showDiffResultScreen = actionScenario.isSucceeded() &&
                        diffData != null &&
                        diffData.getInt("DIFF_RESULT", 2) != 1;
                // PAM and INN are copied whenever the bundle exists, even when the result step is
                // not shown.
                if (diffData != null) {
                    String pam = diffData.getString("PAM");
                    String inn = diffData.getString("INN");
                    documentHolder.getDocument().setValueByFieldName("ReceiverPAM", pam);
                    documentHolder.getDocument().setValueByFieldName("ReceiverINN", inn);
                }

                if (showDiffResultScreen) {
                    SbpPaymentFormActivity formActivity = (SbpPaymentFormActivity) context.getActivity();
                    if (formActivity != null) {
                        // requireArguments returns this fragment's own bundle, so the puts below
                        // also change its arguments to EDIT with the current document.
                        Bundle params = context.requireArguments();
                        params.putString("ActionID", "EDIT");
                        params.putParcelable("Document", documentHolder.getDocument());
                        // Only back payments pass the operation on, since the next step needs it
                        // to keep the refund context.
                        if ("SystemFastPayBack".equals(documentType)) {
                            params.putParcelable("StatementDoc", statementDoc);
                        }
                        formActivity.showStep("STEP_PAM_RESULT", params);
                    }
                }
            }
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True when each of the three requests is either finished or not needed. For example, for NEW
     * with SystemFastPay, only the number request matters: the document request is skipped for
     * NEW, and the operation is needed only for back payments.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isStatementDocumentRequestDone() || !isNeedStatementDoc());
    }

    /**
     * The statement operation is not required here, so the form can build before it arrives or
     * after it fails.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    private boolean isMultiSignMode() {
        // Before a document exists this is true even for SINGLE_ONLY profiles, so anything that
        // runs before buildForm behaves as multi-sign.
        return !isOneSignSchemeOnly || documentHolder.getDocument() == null;
    }

    /**
     * For NEW or any non-EDIT action this stays true until a number is obtained, and then false.
     */
    private boolean isNeedDocumentNumberRequest() {
        // В режиме EDIT номер документа не запрашиваем
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private boolean isNeedStatementDoc() {
        // Only a back payment without its operation needs the statement load.
        return "SystemFastPayBack".equals(documentType) && statementDoc == null;
    }

    private void onActionsButtonClick(View view) {
        // Taps within 1000 ms of the last accepted one are dropped. For example, an accepted tap
        // at 10,000 ms blocks a tap at 10,600 ms but not one at 11,000 ms.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // Clearing focus first lets the focused field commit its input before the form is synced
        // into the document.
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void onLayoutChange(View rootLayout, RecyclerView inputList, int gapHeight) {
        // Skipped once the fragment is detached, since the positioning then has no context to work
        // with.
        if (context.getContext() != null)
            Keyboard.positionBelowKeyboardInList(rootLayout, inputList, actionsButton, gapHeight);
    }

    /**
     * The result bundle is ignored; the activity is closed only when the fragment is still
     * attached.
     */
    void finishAfterRequestDone(Bundle resultData) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    void finishAfterProgressCancel(Bundle params) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Загрузка содержимого документа
     */
    private void loadDocument() {
        // The id is derived from the customer and bank record ids, so repeated loads of the same
        // document share one id.
        final String workerId = "com.valritix.mbcphone.threads.worker.SbpPaymentGetDataWorker.." +
                AccountUtils.getCustomerBankRecordId() + "." + bankRecordId;
        final Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("BankRecordID", bankRecordId);
        // putAndGetDataManager is given the params with documentType under "DocumentType", and
        // startWorker is called on what it returns with data type 180.
        CommonCalls.putAndGetDataManager(params, "DocumentType", documentType)
                .startWorker(context, workerId, bankData, 180, params);
    }

    /**
     * Загрузка содержимого стейтмент-рекорда
     */
    private void loadStatementDocument() {
        // Reads the reference from the loaded document; without a document or reference nothing
        // can be fetched.
        final String refOperationId = sourceDocument != null ?
                sourceDocument.getStringValueByName("RefOperationID") : null;
        // With no reference the request counts as finished but unloaded, so isAllRequestsDone can
        // still become true and the progress dialog closes.
        if (TextUtils.isEmpty(refOperationId)) {
            formState.setStatementDocumentLoaded(false);
            formState.setStatementDocumentRequestDone(true);
            return;
        }

        final String workerId = "com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker."
                + documentCreationTime + "." + refOperationId;
        final Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("OperationID", refOperationId);

        // The fragment view is tagged with the worker id and this controller before the worker
        // starts.
        context.get_View().setTag(workerId);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerId, bankData, STATEMENT_WORKER_DATA_TYPE, params);
    }

    /**
     * Обработчик нажатия на кнопку на нижней панели
     */
    private void onActionsButtonClick() {
        // Form input is written into the document first, so the available actions are computed
        // from what the user entered.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        List<DocumentAction> actionsList = actionsHandler.getActionsList();

        // Если действий много, показываем диалог со списком действий
        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            // With exactly one action it runs directly, with no dialog.
            DocumentAction action = actionsList.get(0);
            actionsHandler.doAction(action.action);
        }
    }

    /**
     * Получение данных документа или номера
     */
    private void prepareData() {
        // The dialog is cancellable, and cancelling finishes the activity through
        // finishAfterProgressCancel.
        showProgressWithCancel();

        // The number and document requests can run at the same time; each callback ends in
        // onRequestDone, which waits for all of them.
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Установка в кнопку действия текста, если одно лишь действие
     */
    private void setupActionsButton() {
        // Null until drawForm has looked up the button.
        if (actionsButton == null) {
            return;
        }

        final List<DocumentAction> actionsList = actionsHandler.getActionsList();
        // With several actions the button keeps its layout text, and the click opens a chooser
        // instead.
        if (actionsList.size() == 1) {
            final boolean isMultiSignMode = isMultiSignMode();
            final String actionName = isMultiSignMode ?
                    LocalizationUtils.getLocalizedString(context.getContext(), StringIds.docAction_SIGN_AND_SEND) :
                    LocalizationUtils.getLocalizedString(context.getContext(), StringIds.nextButton);
            actionsButton.setText(actionName);
        }
    }

    /**
     * Если документ был передан через аргументы, проинициализировать его содержимым
     */
    private void setupDocumentFromArgs(Bundle args) {
        // If the key is absent, the flags are left as restored, so a saved FormState is kept.
        if (args != null && args.containsKey("Document")) {
            sourceDocument = args.getParcelable("Document");
            documentHolder.setDocument(sourceDocument);

            // A null value under the key marks the document as neither loaded nor requested, so
            // prepareData will fetch it unless the action is NEW.
            formState.setDocumentLoaded(sourceDocument != null);
            formState.setDocumentRequestDone(sourceDocument != null);
        }
    }

    /**
     * Если стейтмент-рекорд был передан через аргументы, проинициализировать его содержимым
     */
    private void setupStatementDocFromArgs(Bundle args) {
        if (args != null && args.containsKey("StatementDoc")) {
            statementDoc = args.getParcelable("StatementDoc");

            // A null entry, which saveState writes when no operation is held, resets both
            // statement flags to false.
            formState.setStatementDocumentRequestDone(statementDoc != null);
            formState.setStatementDocumentLoaded(statementDoc != null);
        }
    }

    /**
     * Показ прогресс-диалога с возможностью отмены
     */
    private void showProgressWithCancel() {
        final String progressMessage =
                LocalizationUtils.getLocalizedString(context.getContext(),
                        StringIds.dataLoadingInProcess);
        final AppCompatActivity activity = (AppCompatActivity) context.getActivity();

        DialogHelper.showProgressDialog(activity, progressMessage, true, false,
                params -> finishAfterProgressCancel(params));
    }

    // region [    IDocumentEditFormController    ]

    @Override
    public void drawForm() {
        // Runs on every ON_RESUME. Until the data is ready it starts the requests; afterwards it
        // builds the form only when the builder has no view, which is the case at first draw and
        // after resetView.
        actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);

        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        // Listeners are added on every resume; the layout and scroll listeners of the previous
        // resume are removed first, so they do not stack.
        actionsButton.setOnClickListener(view -> onActionsButtonClick(view));

        View rootLayout = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView inputList = context.get_View().findViewById(ResourceIds.recyclerView);

        // The layout-defined bottom margin is captured once and used as the gap that keeps the
        // button above the keyboard.
        int actionsButtonMarginBottom = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
        if (layoutListener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
        // The lambda captures this resume's views and margin, which is why the old listener must
        // be dropped before a new one is added.
        layoutListener = () -> onLayoutChange(rootLayout, inputList, actionsButtonMarginBottom);
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // Scrolling moves the list's items relative to the keyboard, so the button is repositioned
        // on every scroll as well as on layout changes.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int xAmount, int yAmount) {
                Keyboard.positionBelowKeyboardInList(
                        rootLayout, recyclerView, actionsButton, actionsButtonMarginBottom);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // The cast assumes that the builder's listener implements IFieldViewListener.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    public boolean isBackPayment() {
        return "SystemFastPayBack".equals(documentType);
    }

    // endregion

    // region [    SbpPaymentFieldsListener.FormFillListener    ]

    @Override
    public void onFormFillStateChanged(boolean isFormFilled) {
        // The button is enabled only while the builder reports a filled form; the check guards
        // calls made before drawForm has found the button.
        if (actionsButton != null) {
            actionsButton.setEnabled(isFormFilled);
        }
    }

    // endregion

    @Override
    public void onLoadDocumentDone(BaseDocument retrievedDocument) {
        // The loaded document only seeds createDocument; the holder gets it when buildForm runs.
        sourceDocument = (SbpPayment) retrievedDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        // A back payment without its operation chains the statement load here, because the
        // reference id comes from the loaded document.
        if (!formState.isStatementDocumentLoaded() && isNeedStatementDoc()) {
            loadStatementDocument();
        }
        onRequestDone();
    }

    /**
     * A failed load still counts as finished, so onRequestDone can report the error instead of
     * waiting forever.
     */
    @Override
    public void onLoadDocumentFailed(Bundle resultData) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);

        // Stored for createDocument; it is not parcelled, so after recreation a new document is
        // built only if the flags allow.
        this.obtainedDocumentNumber = documentNumber;

        onRequestDone();
    }

    /**
     * The number is marked as finished but not obtained, so isDataReady stays false for actions
     * that need a number.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    // region [    RequestListener    ]

    @Override
    public void onRequestDone(Bundle resultData, Object responseData) {
        // Only the statement worker's data type is handled here; other results reach this
        // controller through the dedicated callbacks.
        int workerDataType = resultData.getInt("WORKER_DATA_TYPE");
        if (workerDataType == STATEMENT_WORKER_DATA_TYPE) {
            try {
                // The first SbpOperation in the list wins. If responseData is null or not a List,
                // the exception is swallowed and statementDoc keeps its previous value.
                for (Object item : (List) responseData) {
                    if (item instanceof SbpOperation) {
                        statementDoc = (SbpOperation) item;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            // The request is marked finished in every case, so a response without an operation
            // cannot stall isAllRequestsDone.
            formState.setStatementDocumentLoaded(statementDoc != null);
            formState.setStatementDocumentRequestDone(true);
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle paramsSent, String errorMessage, String errorIdentifier) {
        // Only statement failures change state here; every failure, of any data type, is also
        // shown as a toast while the fragment is attached.
        int workerDataType = paramsSent.getInt("WORKER_DATA_TYPE");
        if (workerDataType == STATEMENT_WORKER_DATA_TYPE) {
            formState.setStatementDocumentLoaded(false);
            formState.setStatementDocumentRequestDone(true);
            onRequestDone();
        }
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorMessage);
        }
    }

    // endregion

    private void onRequestDone() {
        // This can run once per finished request, so buildForm may run again when a later result,
        // such as the statement operation, arrives.
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        // Not ready after every needed request has ended means a required load failed; the
        // warning's callback then finishes the activity.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            final String message =
                    LocalizationUtils.getLocalizedString(context.getContext(),
                            StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(),
                    message,
                    resultData -> finishAfterRequestDone(resultData));
        }
    }

    /**
     * Получение результата выполнения действия
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scenario is taken from the intent extras under "ACTION_SCENARIO".
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * The receiver is registered on start and removed on stop, so action results are handled only
     * while the screen is started.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME: {
                drawForm();
                break;
            }
            case ON_START: {
                CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }

    @Override
    public void requestDocumentNumber() {
        // Keyed by the creation time, so the id stays the same for this controller instance.
        final String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;

        final Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", documentCreationTime);
        // putAndGetDataManager is given the params with documentType under "DocumentName", and
        // startWorker is called with data type 56.
        CommonCalls.putAndGetDataManager(params, "DocumentName", documentType)
                .startWorker(context, workerId, bankData, 56, params);
    }

    /**
     * After this call, the next drawForm with ready data builds the form again.
     */
    public void resetView() {
        // Обнуляем ссылку на представление формы
        formBuilder.setFormView(null);
    }

    @Override
    public void saveState(Bundle outState) {
        // Form input is synced before parcelling, so edits survive recreation and
        // setupDocumentFromArgs restores them.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }

        outState.putParcelable("FormState", formState);
        // Written even when null, which resets the statement flags on restore.
        outState.putParcelable("StatementDoc", statementDoc);
    }

    public void showStatementDocDetails() {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        // Does nothing when the fragment is detached or no operation is held.
        if (activity != null && statementDoc != null) {
            FormUiUtils.showSbpOperationInfo(activity, statementDoc);
        }
    }

    /**
     * Контейнер для внутреннего состояния формы. Этот объект переживает поворот экрана и восстановление
     * процесса, и хранит в себе, в том числе, и признаки выполнения запросов
     */
    public static class FormState implements Parcelable {
        /**
         * Each request has two flags: one says it finished, the other says it succeeded. Readiness
         * checks use the second, and error reporting uses the first.
         */
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isStatementDocumentLoaded;
        private boolean isStatementDocumentRequestDone;

        /**
         * Every accessor is synchronized on this instance, so a flag read sees the latest
         * completed write.
         */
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

        public synchronized boolean isStatementDocumentLoaded() {
            return isStatementDocumentLoaded;
        }

        public synchronized boolean isStatementDocumentRequestDone() {
            return isStatementDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setStatementDocumentLoaded(boolean statementDocumentLoaded) {
            isStatementDocumentLoaded = statementDocumentLoaded;
        }

        public synchronized void setStatementDocumentRequestDone(boolean statementDocViewLoaded) {
            isStatementDocumentRequestDone = statementDocViewLoaded;
        }

        //region [    Parcelable    ]

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The six flags are written as one byte each in a fixed order, and the Parcel
            // constructor must read them in the same order.
            dest.writeByte(this.isDocumentNumberObtained ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDocumentNumberRequestDone ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDocumentLoaded ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDocumentRequestDone ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isStatementDocumentLoaded ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isStatementDocumentRequestDone ? (byte) 1 : (byte) 0);
        }

        public FormState() {
        }

        private FormState(Parcel in) {
            this.isDocumentNumberObtained = in.readByte() != 0;
            this.isDocumentNumberRequestDone = in.readByte() != 0;
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
            this.isStatementDocumentLoaded = in.readByte() != 0;
            this.isStatementDocumentRequestDone = in.readByte() != 0;
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {return new FormState(source);}

            @Override
            public FormState[] newArray(int size) {return new FormState[size];}
        };

        //endregion
    }

    /**
     * Static entry points that forward to the private handlers; the click entry still goes through
     * the 1000 ms debounce.
     */
    public static void handleLayoutChange(SbpPaymentEditFormController controller, View view, RecyclerView recyclerView, int position) {
        controller.onLayoutChange(view, recyclerView, position);
    }

    public static void handleActionsButtonClick(SbpPaymentEditFormController controller, View view) {
        controller.onActionsButtonClick(view);
    }
}
