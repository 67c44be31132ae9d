/*
 * Drives the edit screen for a corporate card petition. On resume it either starts background
 * workers under a progress dialog, or builds the form once their results are in. The workers fetch
 * a document number, the existing document and dictionaries. Each worker callback records success
 * and completion in FormState, then calls onRequestDone, which builds the form or reports an
 * error. Action results arrive as a local broadcast, listened to between ON_START and ON_STOP.
 * FormState, the edited and source documents and the number are saved to the instance bundle, so a
 * recreated controller skips requests that already succeeded.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryLoadListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.ControllerLayoutListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.ArrayList;

public class CorpCardPetitionEditFormController implements IDocumentEditFormController, DictionaryLoadListener, LifecycleEventObserver {
    private final DefaultFragment context;
    private final String documentType;
    private final LocalBroadcastManager broadcastManager;
    private final BankDataIndex bankData;
    /**
     * Also part of the document-number worker tag. It is not saved in state, so a recreated
     * controller computes a new value.
     */
    private final long documentCreationTime;
    private final CorpCardPetitionDocumentHolder documentHolder;
    private final CorpCardPetitionEditFormBuilder formBuilder;
    private final CorpCardPetitionActionsHandler actionsHandler;
    private final String actionId;
    private final FormState formState;
    /**
     * The document loaded for non-NEW actions, used as the base when createDocument builds the
     * edited document. It is null for NEW.
     */
    private CorpCardPetition sourceDocument;
    private final CorpCard card;
    private final boolean isNewIC;
    /**
     * Filled by onRequestDocumentNumberDone and restored from saved state. It stays null for EDIT
     * actions, which never request a number.
     */
    private String obtainedDocumentNumber;
    /**
     * Empty when the argument is absent. It goes into both the load-document worker tag and its
     * params.
     */
    private final String bankRecordId;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. The starting value of 0
     * lets the first click through once more than a second has passed since boot.
     */
    private long actionsLastClickTime = 0;
    /**
     * These three hold the listeners attached by the last drawForm call, and the root view they
     * were attached to, so the next call can detach them.
     */
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * The document is restored only if the "Document" key exists. The source document and number
     * are read from any saved state and may be null.
     */
    public CorpCardPetitionEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.documentType = context.getArguments().getString("DocumentType");
        this.broadcastManager = MBSClient.getAppContext().getLBM();
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        this.documentCreationTime = DateUtils.todayMillis();
        this.card = MBSClient.getAppContext().getDBUtility().getCorpCard(context.getArguments().getString("CORP_CARD_ID"));
        this.bankRecordId = context.getArguments().getString("BankRecordID", "");
        this.formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") :
                new FormState();
        this.actionId = context.getArguments().getString("ActionID");
        this.isNewIC = MBSClient.getAppContext().getMainDataManager().config.isNewIC();

        formBuilder = new CorpCardPetitionEditFormBuilder();
        documentHolder = new CorpCardPetitionDocumentHolder();
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((CorpCardPetition) savedInstanceState.getParcelable("Document"));
        }
        if (savedInstanceState != null) {
            sourceDocument = (CorpCardPetition) savedInstanceState.getParcelable("SourceDocument");
            obtainedDocumentNumber = savedInstanceState.getString("DocumentNumber");
        }
        actionsHandler = new CorpCardPetitionActionsHandler(context, bankData);

        // This must stay the last step. If the fragment is already started, addObserver replays
        // ON_START and ON_RESUME at once, and drawForm would run before any field was assigned.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // Every worker callback sets its success flag and its done flag before onRequestDone. That
        // way onRequestDone sees a finished request whether it succeeded or failed.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast expects the worker to deliver a CorpCardPetition; any other BaseDocument throws
        // ClassCastException.
        sourceDocument = (CorpCardPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    private void buildForm() {
        // A document held already, from saved state or an earlier build, is reused so the user's
        // edits survive. Otherwise a new one is made from the number, type, creation time, card,
        // action and source document.
        CorpCardPetition document = documentHolder.getDocument() == null ? documentHolder.createDocument(obtainedDocumentNumber,
                documentType, documentCreationTime, card, actionId, sourceDocument, isNewIC) : documentHolder.getDocument();
        // The view is set again on every build, because buildForm looks up the recycler inside it.
        formBuilder.setFormView(context.get_View());
        formBuilder.buildForm(document, actionId);
        actionsHandler.setDocument(document);
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scenario is read from the "ACTION_SCENARIO" extra and passed on through the
            // static handleActionResult.
            Bundle results = intent.getExtras();
            ActionScenario actionScenario = results.getParcelable("ACTION_SCENARIO");
            handleActionResult(CorpCardPetitionEditFormController.this, actionScenario);
        }
    };

    private void catchActionResult(ActionScenario actionScenario) {
        // For a visible scenario the activity always finishes, but RESULT_OK is set only on
        // success. For a hidden scenario with a PUT step, the bank result stored under
        // ActionType.PUT.toString() in the trace is applied to the held document, and the screen
        // stays open. Any other scenario is ignored.
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            if (actionScenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (actionScenario.hasAction(ActionType.PUT)) {
            Bundle trace = actionScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), trace);
        }
    }

    @Override
    public void drawForm() {
        // A form that is already built is not rebuilt on every resume. The view's listeners below
        // are attached again on every call, in place of the earlier ones.
        if (!isDataReady()) {
            // Data not ready: prepareData starts the missing requests, and onRequestDone builds
            // the form once they succeed.
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            // A null form view means the form has not yet been built by this controller's builder.
            buildForm();
        }


        // получим кнопку действий
        Button actionsButton = (Button) context.get_View().findViewById(ResourceIds.actionsButton);

        // добавляем обработчик нажатий
        actionsButton.setOnClickListener(new ControllerClickListener(this,
                6));

        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);

        final RecyclerView recyclerView = (RecyclerView) context.get_View()
                .findViewById(ResourceIds.recyclerView);

        // положение кнопки действий при отображении клавиатуры
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // The listeners of an earlier call are removed first, so they do not pile up on each
        // resume.
        if (keyboardLayoutListener != null) {
            // Removal uses the stored root, because the listener has to come off the same
            // ViewTreeObserver it was added to.
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutRoot = activityRootView;
        keyboardLayoutListener = new ControllerLayoutListener(this, activityRootView, recyclerView,
                actionsButton, buttonBottomMargin, 3);
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardLayoutListener);

        // при скролл поджать кнопку действий под нижний край списка
        RecyclerView recyclerView1 = (RecyclerView) context.get_View()
                .findViewById(ResourceIds.recyclerView);
        // Each scroll moves the action button again relative to the keyboard and the list.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, view, actionsButton,
                        buttonBottomMargin);
            }
        };
        recyclerView1.addOnScrollListener(keyboardScrollListener);

    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // Returns null until the form has been built.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    /**
     * слушатель действий над карточкой в форме
     *
     * @param actionsButton
     */
    public static void onActionsButtonClicked(CorpCardPetitionEditFormController controller, View
            actionsButton) {
        // Clicks less than 1000 ms after the last accepted one are dropped. For example, with the
        // last accepted click at 5000, a click at 5600 gives 600 and is ignored. A click at 6100
        // is accepted and becomes the new reference. Only accepted clicks update the time.
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden and focus cleared before the form data is read back into the
        // document.
        Keyboard.clearFocusAndHideKeyboard(controller.context.getActivity());
        controller.onActionsButtonClick();
    }

    /**
     * обработка результата выполнения действий
     *
     * @param actionScenario сценарий
     */
    public static void handleActionResult(CorpCardPetitionEditFormController controller, ActionScenario actionScenario) {

        controller.catchActionResult(actionScenario);
    }

    /**
     * Событие - отображение клавиатуры
     *
     * @param activityRootView корневая вьюха активити
     * @param recyclerView     список документа
     * @param actionsButton    кнопка действий
     * @param buttonBottomMargin     отступ кнопки от нижнего края
     */
    public static void onLayoutChanged(CorpCardPetitionEditFormController controller, View activityRootView, RecyclerView
            recyclerView, Button actionsButton, int buttonBottomMargin) {
        // Skipped once the fragment has no context, for example after it is detached.
        if (controller.context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView,
                    actionsButton, buttonBottomMargin);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The receiver is active only between ON_START and ON_STOP, so results broadcast while the
        // screen is stopped are not received. ON_RESUME redraws the form on every return to the
        // foreground.
        switch (event) {
            case ON_START:
                broadcastManager.registerReceiver(pendingActionResultListener,
                        new IntentFilter("ActionResult"));
                break;
            case ON_RESUME:
                // при каждом показе отрисовываем форму
                drawForm();
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            default:
                break;
        }
    }

    private Bundle getDictionaryWorkerParams() {
        Bundle dictionaryParams = new Bundle();
        ArrayList<String> dictionaryIDArray = new ArrayList<String>();

        // All three card service types ask for CCReason and set a service action. Reissue also
        // asks for CCDeliveryType, but only when isNewIC is false. The abroad request sets no
        // service action. Any other type sends an empty dictionary list.
        switch (documentType) {
            case "CorpCardReissue":
                dictionaryIDArray.add("CCReason");
                if (!isNewIC) {
                    dictionaryIDArray.add("CCDeliveryType");
                }
                dictionaryParams.putString("CORP_CARD_SERVICE_ACTION", "RERELEASE");
                break;
            case "CorpCardBlock":
                dictionaryIDArray.add("CCReason");
                dictionaryParams.putString("CORP_CARD_SERVICE_ACTION", "BLOCKING");
                break;
            case "CorpCardUnblock":
                dictionaryIDArray.add("CCReason");
                dictionaryParams.putString("CORP_CARD_SERVICE_ACTION", "UNBLOCKING");
                break;
            case "CorpCardAbroadOperReq":
                dictionaryIDArray.add("CCUsingAbroadType");
                break;
        }

        dictionaryParams.putStringArrayList("DictionarySet", dictionaryIDArray);
        return dictionaryParams;
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    private boolean isAllRequestsDone() {
        // Unlike isDataReady, this counts a request as done even when it failed, so the error
        // branch in onRequestDone runs after a failed load.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                ("NEW".equals(actionId) || (formState.isDocumentRequestDone() && formState.isDictionariesRequestDone()));
    }

    private boolean isDataReady() {
        // For NEW only the number clause counts. For EDIT the number clause is always true,
        // because no number is needed, so readiness depends on the document and dictionaries
        // loading.
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                ("NEW".equals(actionId) || (formState.isDocumentLoaded() && formState.isDictionariesLoaded()));
    }

    private boolean isNeedDocumentNumberRequest() {
        // EDIT never needs a number. Every other action needs one until it is obtained, and after
        // that this returns false.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private void loadDictionaries() {
        // The tag combines the document type and user id, so each type and user gets its own
        // dictionary worker.
        String dictionaryLoadTag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." +
                documentType + "." + AccountUtils.getUserId();
        Bundle dictionaryWorkerParams = getDictionaryWorkerParams();
        MBSClient.getAppContext().getMainDataManager().startWorker(context, dictionaryLoadTag, bankData,
                62, dictionaryWorkerParams);
    }

    private void loadDocument() {
        // The tag includes the customer record id and bankRecordId, so each petition is loaded
        // under its own worker tag.
        String loadDocumentTag = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker." +
                documentType + "." + AccountUtils.getCustomerBankRecordId() + "." + bankRecordId;
        Bundle workerParams = new Bundle();
        workerParams.putString("BankRecordID", bankRecordId);
        workerParams.putString("DocumentType", documentType);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, loadDocumentTag, bankData,
                148, workerParams);
    }

    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    private void onRequestDone() {
        // The form is built and the progress dialog hidden once every required request has
        // succeeded. If a request failed, an error is shown instead.
        if (isDataReady()) {
            // This can also run on later callbacks once the data is ready. buildForm then reuses
            // the held document instead of creating a new one.
            buildForm();
            hideProgress();
        }

        // Reached only when at least one required request failed and none is still pending. The
        // dialog listener then finishes the activity through onRequestDoneDismissed.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errorMessage = LocalizationUtils.getLocalizedString(context.getContext(),
                    StringIds.errorLoadingFormData);
            DialogHelper
                    .showWarningWithListener((AppCompatActivity) context.getActivity(),
                            errorMessage, new CorpCardPetitionResultListener(this, 0));
        }
    }

    public static void onProgressCancelled(CorpCardPetitionEditFormController controller,
                                           Bundle data) {
        // Cancelling the loading dialog closes the whole screen.
        controller.context.getActivity().finish();
    }

    public static void onRequestDoneDismissed(CorpCardPetitionEditFormController controller,
                                              Bundle data) {
        // The activity may already be gone when the dialog is dismissed, so it is checked first.
        if (controller.context.getActivity() != null) {
            controller.context.getActivity().finish();
        }
    }

    private void prepareData() {
        // Only requests not yet successful are started, so a resume after a partial failure
        // repeats just the missing ones.
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        // NEW actions load neither the document nor dictionaries, because only a document number
        // is needed.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
        if (!formState.isDictionariesLoaded() && !"NEW".equals(actionId)) {
            // The done flag is cleared before reloading, so isAllRequestsDone waits for the new
            // dictionary result instead of the earlier failed one.
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
    }

    @Override
    public void requestDocumentNumber() {
        // Built from the creation time, so repeated requests from one controller use the same
        // worker tag.
        String loadBankDictionaryTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." +
                String.valueOf(documentCreationTime);
        Bundle workerParams = new Bundle();
        workerParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParams.putLong("DateTimeCreate", documentCreationTime);
        workerParams.putString("DocumentName", documentType);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, loadBankDictionaryTag, bankData,
                56, workerParams);
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message,
                true, false, new CorpCardPetitionResultListener(this, 1));
    }


    @Override
    public void saveState(Bundle outState) {
        // Edits in the form are copied into the document before it is parcelled; without this, the
        // restored document would lack them.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
        // Both values may be null here; the constructor reads them back as null.
        outState.putParcelable("SourceDocument", sourceDocument);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
    }

    /**
     * Six flags, two per request. A "loaded" or "obtained" flag means the request succeeded, and a
     * "request done" flag means a result arrived, success or failure. The accessors are
     * synchronized, so reads and writes through them are serialised on the instance.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            // The bytes must be read in exactly the order writeToParcel writes them, or the flags
            // get swapped.
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One byte per flag, 1 for true and 0 for false, in the same order the Parcel
            // constructor reads them.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }
    }
}
