/*
 * Runs the edit screen of the additional-account petition document. Three loads run as background
 * workers: a document number, the AddAccountsCurrencies dictionary, and the saved document when
 * the action is not NEW. Their progress is kept in a parcelable FormState. Each load callback
 * updates that state and calls onRequestDone, which builds the form once the needed data is
 * present, or shows an error once every needed request has finished without it. Fragment lifecycle
 * events register and unregister the action-result receiver and redraw the form, and static entry
 * points let separate listener objects reach the controller's private handlers.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import android.widget.TextView;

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
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.ControllerLayoutListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.toolset.AttachmentConsumer;
import com.valritix.mbcphone.toolset.AttachmentLoader;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Контроллер экрана документа "Заявка на открытие доп счета"
 */

public class IssueAdditionalAccountPetitionEditFormController implements IDocumentEditFormController, AttachmentConsumer, IExportPresenter, DictionaryLoadListener, LifecycleEventObserver {
    /**
     * File name sent as "Name" to the agreement download worker started by downloadFile.
     */
    private static final String AGREEMENT_TERMS_FILE_NAME = "agreement_terms.pdf";

    /**
     * Set by onRequestDocumentNumberDone and carried through saveState, so a recreated screen does
     * not need to ask for a number again; buildForm passes it to createDocument.
     */
    private String obtainedDocumentNumber;
    /**
     * Document from onLoadDocumentDone or restored state; buildForm passes it to createDocument as
     * the source, and the holder's own document is not replaced by it.
     */
    private IssueAdditionalAccountPetition sourceDocument;
    /**
     * Looked up by setupInitialAccountCurrency just before buildForm, so it is only read when
     * buildForm creates a new document.
     */
    private AdditionalAccountsCurrency initialAddAccCurrency;

    // данные из объекта BankData
    private final BankDataIndex bankData;
    // идентификатор действия
    private final String actionId;
    // идентификатор документа
    private final String bankRecordId;

    // источник данных для макета
    private final DefaultFragment context;                                  // основной класс, в котором размещается макет
    /**
     * Used to register pendingActionResultListener at ON_START and to unregister it at ON_STOP.
     */
    private final LocalBroadcastManager broadcastManager;         // обработчик событий

    /**
     * Taken once from DateUtils.todayMillis(); besides serving as the creation time, it suffixes
     * the dictionary and document-number worker tags, so repeated requests from one controller
     * share the same tag.
     */
    private final long documentCreationTime;                                // момент создания документа
    private final IssueAdditionalAccountPetitionDocumentHolder documentHolder;             // документ
    private final IssueAdditionalAccountPetitionEditFormBuilder formBuilder;               // список полей документа для вывода на экран
    private final DocumentActionsHandler actionsHandler;      // делегат обработки действий
    /**
     * True from the start of downloadAttachment or downloadFile until cancelDownloadAttachment
     * runs; finishAfterProgressCancel reads it to decide whether a cancel only hides the progress
     * or leaves the screen.
     */
    private boolean isDownloadAttachmentFired;

    private long actionsLastClickTime;  // время нажания на кнопку "Действия" - для защиты от двойного тапа
    private final AttachmentLoader attachmentLoader;
    /**
     * The root whose observer got keyboardLayoutListener, kept so the next drawForm removes the
     * listener from that same observer.
     */
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    // состояние экрана
    private final FormState formState;


    /**
     * Restores the document, number, source document and FormState from the saved bundle when one
     * is given. Otherwise it starts with an empty holder and a fresh FormState. Arguments give
     * ActionID (default "NEW") and BankRecordID.
     */
    public IssueAdditionalAccountPetitionEditFormController(DefaultFragment defaultFragment, Bundle state) {

        context = defaultFragment;
        MBSClient appContext = MBSClient.getAppContext();
        broadcastManager = appContext.getLBM();

        documentCreationTime = DateUtils.todayMillis();

        documentHolder = new IssueAdditionalAccountPetitionDocumentHolder();
        attachmentLoader = new AttachmentLoader();
        if (state != null && state.containsKey("Document")) {
            // Only present when saveState found a document to parcel.
            documentHolder.setDocument((IssueAdditionalAccountPetition) state.getParcelable("Document"));
        }
        if (state != null) {
            obtainedDocumentNumber = state.getString("DocumentNumber");
            sourceDocument = state.getParcelable("SourceDocument");
        }

        // Get data from fragment arguments
        actionId = defaultFragment.requireArguments().getString("ActionID", "NEW");

        // загружаем из полученных данных признак состояния
        formState = state != null ? (FormState) state.getParcelable("FormState") : new FormState();

        bankData = appContext.getMainDataManager().bankData;
        bankRecordId = defaultFragment.requireArguments().getString("BankRecordID");
        formBuilder = new IssueAdditionalAccountPetitionEditFormBuilder();

        actionsHandler = new DocumentActionsHandler(defaultFragment, bankData);
        // Added last because LifecycleRegistry replays the events up to the current state; if the
        // fragment is already started or resumed, the receiver registration and drawForm run
        // inside this call and need every field set.
        defaultFragment.getLifecycle().addObserver(this);
    }

    /**
     * Registered only between ON_START and ON_STOP. It reads the ACTION_SCENARIO parcelable from
     * the intent extras and hands it to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deliverActionResult(IssueAdditionalAccountPetitionEditFormController.this,
                    (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO"));
        }
    };

    // точки входа для объектов-слушателей, создаваемых контроллером
    public static void onRequestDoneDialogResult(IssueAdditionalAccountPetitionEditFormController controller, Bundle args) {
        // The static methods below are the entry points used by listener objects; each one
        // forwards to the matching instance method.
        controller.finishAfterRequestDone(args);
    }

    public static void onProgressDialogCancel(IssueAdditionalAccountPetitionEditFormController controller, Bundle args) {
        controller.finishAfterProgressCancel(args);
    }

    public static void handleActionsButtonTap(IssueAdditionalAccountPetitionEditFormController controller, View view) {
        controller.onActionsButtonTapped(view);
    }

    public static void handleKeyboardLayout(IssueAdditionalAccountPetitionEditFormController controller, View editView,
            RecyclerView recyclerView, TextView actionsButton, int margin) {
        controller.adjustKeyboardForView(editView, recyclerView, actionsButton, margin);
    }

    public static void deliverActionResult(IssueAdditionalAccountPetitionEditFormController controller, ActionScenario actionScenario) {
        controller.catchActionResult(actionScenario);
    }

    /**
     * Uses the held document, or builds a new one from the obtained number, creation time, bank
     * data, action id, loaded source and initial currency. It then renders it into the fragment
     * view and hands the same object to the actions handler, so the actions handler works on the
     * document shown.
     */
    private void buildForm() {
        IssueAdditionalAccountPetition document = (documentHolder.getDocument() == null) ?
                documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData,
                        actionId, sourceDocument, initialAddAccCurrency) :
                documentHolder.getDocument();

        formBuilder.setFormView(context.get_View());
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.buildForm(document, actionId);

        actionsHandler.setDocument(document);
    }

    /**
     * Undoes what the download methods set: the flag and both tags on the fragment view. The tags
     * are cleared only while the view still exists.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * A visible scenario ends the screen: RESULT_OK is set only on success, and the activity
     * finishes either way. Otherwise, if the scenario contains a PUT step, the bundle stored under
     * that step's name in the scenario trace is applied to the current document through
     * ActionFlow.applyBankResult.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            if (actionScenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            ActionType actionType = ActionType.PUT;
            if (actionScenario.hasAction(actionType)) {
                Bundle actionBundle = actionScenario.getScenarioTrace().getBundle(actionType.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(), actionBundle);
            }
        }
    }

    private void downloadAttachment(DocumentAttachment attachment) {
// Without a fragment view the worker tags below cannot be set, so nothing starts.
if(context.getView() == null){
            return;
        }
        showProgressWithCancel();
        // Set after the progress dialog appears so that cancelling it takes the download branch in
        // finishAfterProgressCancel.
        isDownloadAttachmentFired = true;
        // Missing values become empty strings through the "" default.
        String attachId = attachment.getMetaFieldByName("AttachmentID").getValueAsString("");
        String fileName =       attachment.getMetaFieldByName("FileName").getValueAsString("");
        Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD");
        bundle.putString("DocumentType", documentHolder.getDocument().getDocumentType());
        bundle.putString("DOCUMENT_ID", documentHolder.getDocument().getBankRecordID());
        bundle.putString("BankRecordID", attachId);
        bundle.putString("Name", fileName);

        String workerTag = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The view carries the worker tag plus this controller under PresenterObjectTag;
        // cancelDownloadAttachment clears both.
        context.getView().setTag(workerTag);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 95, bundle);
    }

    /**
     * The flag is copied before cancelDownloadAttachment resets it. A cancelled download only
     * hides the progress and keeps the screen. Any other cancel leaves the screen: in NEW mode
     * through onBackPressed, in other modes through finish.
     */
    void finishAfterProgressCancel(Bundle args) {

        boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired)
            cancelDownloadAttachment();

        if (context.getActivity() != null) {
            if (wasDownloadFired) {
                // сбрасываем только индикатор "идет обработка
                hideProgress();
            } else {
                if ("NEW".equals(actionId)) {
                    // завершаем свою активность
                    context.getActivity().onBackPressed();
                } else {
                    // завершаем свою активность
                    context.getActivity().finish();
                }
            }
        }
    }

    /**
     * Leaves the screen the same way as a non-download cancel: onBackPressed for NEW, finish
     * otherwise.
     */
    void finishAfterRequestDone(Bundle args) {

        if (context.getActivity() != null) {
            if ("NEW".equals(actionId)) {
                // завершаем свою активность
                context.getActivity().onBackPressed();
            } else {
                // завершаем свою активность
                context.getActivity().finish();
            }
        }
    }

    /**
     * Answers whether every needed request has finished, whatever its outcome. Example: in EDIT
     * mode with the number request not done, the number is not needed, so the value stays true. If
     * the dictionary request is done but the document request is not, the result is false.
     */
    private boolean isAllRequestsDone() {

        boolean allRequestsDone = true;
        // The number request only counts when isNeedDocumentNumberRequest says a number is needed.
        if (!formState.isDocumentNumberRequestDone()) {
            // если запрос номера не сделан, а нам он нужен, то пока не все сделано
            allRequestsDone = !isNeedDocumentNumberRequest();
        }

        allRequestsDone = allRequestsDone && formState.isDictionariesRequestDone();

        if (!formState.isDocumentRequestDone() && !"NEW".equals(actionId)) {
            // если запрос документа не сделан, а нам он нужен, то пока не все сделано
            allRequestsDone = false;
        }

        return allRequestsDone;
    }

    /**
     * Same structure as isAllRequestsDone, but it uses the "obtained/loaded" flags, so a failed
     * request keeps this false while isAllRequestsDone can turn true.
     */
    private boolean isDataReady() {

        boolean isDataReady = true;
        if (!formState.isDocumentNumberObtained()) {
            // если номер не получен, проверяем, нужен ли он
            isDataReady = !isNeedDocumentNumberRequest();
        }

        isDataReady = isDataReady && formState.isDictionariesLoaded();

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            // если запрос документа не сделан, а нам он нужен, то пока не все сделано
            isDataReady = false;
        }

        return isDataReady;
    }

    /**
     * Example: NEW with no number yet gives true; EDIT gives false whatever the flags are; any
     * mode gives false once a number was obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        // номер запрашиваем только если режим не EDIT и номер ранее не был получен
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Requests only the AddAccountsCurrencies dictionary for the current customer.
     * onLoadDictionariesDone and onLoadDictionariesFailed are the methods here that record its
     * outcome.
     */
    private void loadDictionaries() {
        // запускаем обновление справочников
        String workerTag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;

        Bundle arguments = new Bundle();
        // обновляем справочник валют для доп. счетов
        ArrayList<String> dictionarySet = new ArrayList<>();
        dictionarySet.add("AddAccountsCurrencies");
        arguments.putStringArrayList("DictionarySet", dictionarySet);
        arguments.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 62, arguments);
    }

    /**
     * Asks for the document given by the BankRecordID argument as type "AdditionalAcc". The bundle
     * is sized for its three entries. prepareData starts this only when the action is not NEW.
     */
    private void loadDocument(){
        String workerTag; // тег воркера
        workerTag = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.IssueAdditionalAccountPetitionGetDataWorker."));
        Bundle arguments = new Bundle(3);
        arguments.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        arguments.putString("BankRecordID", bankRecordId);
        arguments.putString("DocumentType", "AdditionalAcc");

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 169, arguments);
    }

    /**
     * Form fields are copied into the document first, so the actions dialog works on what the user
     * has typed.
     */
    private void onActionsButtonClick() {
        // Вызывает этот метод обработчик нажатия на кнопку "Действия"
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());

        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Ignores taps that come within 1000 ms of the last accepted one. Example: taps at 5000 and
     * 5600 ms give 600 < 1000, so the second is dropped; a tap at 6100 ms gives 1100 and goes
     * through. The keyboard is hidden before the dialog opens.
     */
    private void onActionsButtonTapped(View view) {

        if ((SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.clearFocusAndHideKeyboard(context.getActivity());

        onActionsButtonClick();
    }

    private void adjustKeyboardForView(View editView, RecyclerView recyclerView, TextView actionsButton, int margin) {

        // корректируем скроллирование списка в зависимости от положения поля ввода и клавиатуры
        if (context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(editView, recyclerView, actionsButton, margin);
        }
    }

    /**
     * Called after every load callback. The two checks are separate: ready data builds the form.
     * Setting up the currency must come before buildForm because createDocument reads it. Finished
     * requests with missing data raise the error dialog instead.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            // скрываем окно прогресса
            setupInitialAccountCurrency();
            buildForm();
            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            // если все запросы выполнены, но данных недостаточно, значит какой-то запрос вернул ошибку
            hideProgress();
            String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            // The dialog listener wraps this controller, so its result returns to the controller.
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message, new IssueAdditionalAccountPetitionEditDialogListener(this, 1));
        }
    }

    private void hideProgress() {

        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * The progress dialog opens first and stays until onRequestDone or a cancel hides it. Each
     * load starts only when its data is still missing and it applies to this mode.
     */
    private void prepareData() {
        // запускаем прогресс диалог с кнопкой отмены
        showProgressWithCancel();

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDictionariesLoaded()) {
            // Cleared before the dictionary worker starts, so isAllRequestsDone waits for this
            // request.
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }

        if (!formState.isDocumentLoaded()) {
            if (!"NEW".equals(actionId)) {
                loadDocument();
            }
        }
    }

    private void setupInitialAccountCurrency(){
        // Takes the AddAccountsCurrencies item whose ID field equals "1".
        initialAddAccCurrency =
                (AdditionalAccountsCurrency)(MBSClient.getAppContext().getMainDataManager()).findDictionaryItem("AddAccountsCurrencies", "ID", "1");
    }

    private void showProgressWithCancel() {

        // The listener passed here is what the progress dialog uses for its cancel action.
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                new IssueAdditionalAccountPetitionEditDialogListener(this, 0));
    }

    // region Sub Classes
    // helper class for create and save/restore screen state
    public static class FormState implements Parcelable {


        /**
         * The "Loaded/Obtained" flags mean the data arrived; the "RequestDone" flags mean the
         * request finished, successfully or not. A failure sets only the latter.
         */
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        /**
         * Rebuilds a FormState through the private parcel constructor.
         */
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
            // Writes one byte per flag; the read order in FormState(Parcel) must match this order
            // exactly, or the flags get swapped on restore.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        /**
         * A new form state has nothing loaded and nothing requested.
         */
        public FormState() {
            isDictionariesLoaded = false;
            isDocumentRequestDone = isDocumentLoaded = false;
            isDocumentNumberRequestDone = isDocumentNumberObtained = false;
            isDictionariesRequestDone = false;
        }

        /**
         * Reads the bytes in the order writeToParcel wrote them; any non-zero byte means true.
         */
        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        /**
         * The dictionary and document flags are read and written under the instance lock.
         */
        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }
    }
    // endregion Sub Classes


    // region View Interface
    @Override
    public void drawForm() {

        // Starts the loads when data is missing. With data present, it builds the form only if no
        // form view exists yet. In both cases it then rewires the actions button and the keyboard
        // listeners.
        if (!isDataReady()) {
            // необходимые данные не загружены
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                buildForm();
            }
        }
        // сохраняем корректное положение кнопки действий при появлении клавиатуры
        TextView actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // The numeric argument goes to ControllerClickListener as given.
        actionsButton.setOnClickListener(new ControllerClickListener(this, 24));
        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The cast requires the actions button to sit inside a RelativeLayout; its bottom margin
        // is the base used when placing the button above the keyboard.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // drawForm runs on each ON_RESUME, so the layout and scroll listeners of an earlier call
        // are removed before new ones are added.
        if (keyboardLayoutListener != null) {
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        // Stored so the next call removes the layout listener from this root's observer.
        keyboardLayoutRoot = activityRootView;
        // Reacts to global layout changes of the activity root, which is where keyboard open or
        // close shows up.
        keyboardLayoutListener = new ControllerLayoutListener(this, activityRootView, recyclerView, actionsButton, buttonBottomMargin, 13);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // Repositions the button on every list scroll, with the activity root passed as the
        // reference view.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {

        // The builder's listener is cast to the field-view interface the screen expects.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    @Override
    public void onFileDownloadFailed() {
        // Hides the progress and drops the download tags; no message is shown.
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File file) {
        // The file is opened only if the fragment still has a context.
        hideProgress();
        cancelDownloadAttachment();

        Context context = this.context.getContext();
        if (context != null) {
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
        }
    }

    /**
     * The sizes of the current attachments are summed and then multiplied by 1024. Example: a sum
     * of 2.5 gives 2560 after truncation to long. That value is passed to the loader as the
     * restriction limit.
     */
    public void onFilePicked(Uri filePath) {

        double attachmentsSize = DocumentHelper.sumAttachmentSizes((List<DocumentAttachment>) documentHolder.getDocument().getMetaFieldByName("Attachments").getValue());
        long restrictionsByteSize = Double.valueOf(attachmentsSize * 1024.0).longValue();

        attachmentLoader.loadAttachmentIfAllowed(context, this, filePath, restrictionsByteSize);
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        // фиксируем окончание загрузки справочника данных
        formState.setDictionariesLoaded(true);
        // Marking the request done even on success lets isAllRequestsDone and isDataReady agree.
        formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        // фиксируем неудачу загрузки справочника данных
        formState.setDictionariesLoaded(false);
        // Loaded stays false while done turns true. If every other request has finished,
        // onRequestDone shows the error dialog.
        formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {

        // Stored as the source for createDocument, not as the held document; it is used the next
        // time buildForm has to create one.
        sourceDocument = (IssueAdditionalAccountPetition) document;

        formState.setDocumentLoaded(true);
        // Both flags are set before onRequestDone so its checks see the finished load.
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        // отмечаем, что получить не удалось
        formState.setDocumentLoaded(false);
        // Only the request-done flag rises, so the missing document counts as a finished failure.
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String number) {
        // фиксируем окончание получения номера
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // запоминаем полученный номер
        this.obtainedDocumentNumber = number;

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // отмечаем, что получить не удалось
        formState.setDocumentNumberObtained(false);
        // Obtained stays false; in modes that need a number, isDataReady then stays false.
        formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // region LifeCycle
        // switch fragment's lifeCycleEvent states
        switch (event) {
            case ON_CREATE:
                break;
            case ON_START:
                // The receiver is active only while the fragment is started.
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                // Runs on every resume, so returning to the screen checks data and reattaches the
                // listeners.
                drawForm();
                break;
            case ON_PAUSE:
                break;
            case ON_STOP:
                // Pairs with the ON_START registration.
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            case ON_DESTROY:
                break;
            case ON_ANY:
                break;
        }
        // endregion LifeCycle
    }

    @Override
    public void requestDocumentNumber() {
        // The tag is suffixed with the creation time. DateTimeCreate carries the same value to the
        // worker.
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        args.putLong("DateTimeCreate", documentCreationTime);

        // The CommonCalls call takes the args bundle together with DocumentName "AdditionalAcc",
        // and the object it returns starts the worker with that same bundle.
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(args, "DocumentName", "AdditionalAcc").startWorker(context, workerTag, bankData, 56, args);
    }

    @Override
    public void saveState(Bundle outState) {
        // синхронизация структуры с данными формы
        if (documentHolder.getDocument() != null) {
            // Typed field values are copied into the document before it is parceled, so unsaved
            // edits survive recreation.
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }

        // сохраняем признак состояния экрана
        outState.putParcelable("FormState", formState);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
        outState.putParcelable("SourceDocument", sourceDocument);

    }

    public void shareAttachment(DocumentAttachment attachment) {
        // An empty FilePath starts a download. An existing local file is opened directly. A path
        // whose file is gone shows the attachment-load warning.
        String filePath = attachment.getMetaFieldByName("FilePath").getValueAsString("");

        if (TextUtils.isEmpty(filePath)) {
            downloadAttachment(attachment);
        } else {
            File attachmentFileToShare = new File(filePath);
            if (attachmentFileToShare.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), attachmentFileToShare);
            } else {
                // error
                String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorAttachmentLoad);
                DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), message);
            }
        }
    }

    @Override
    public void consumeAttachment(String absolutePath, String baseName, double sizeKB, String base64AttachmentData) {
        // Makes sure a form, and so a fields listener, exists before the attachment is added to
        // it.
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        ((IssueAdditionalAccountPetitionFieldsListener) formBuilder.getFieldsListener())
                .addAttachment(absolutePath, baseName, sizeKB, base64AttachmentData);
    }
    // endregion View Interface


    public void downloadFile(String documentName) {
        // Starts the agreement-terms download. Unlike downloadAttachment, it puts the document's
        // record id in BankRecordID and the given name in DOCUMENT_ID. The view tags and flag work
        // the same way, so cancelling only hides the progress.
        if(context.getView() == null){
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        Bundle bundle = androidx.mediarouter.media.CommonCalls.sizedBundleOf(5, "ActionID", "DOWNLOAD");
        bundle.putString("BankRecordID", documentHolder.getDocument().getBankRecordID());
        bundle.putString("DOCUMENT_ID", documentName);
        bundle.putString("DocumentType", "additionalacc");
        bundle.putString("Name", AGREEMENT_TERMS_FILE_NAME);

        String workerTag = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker."));
        context.getView().setTag(workerTag);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);

        // The numeric argument is passed to startWorker as given, like the other worker launches
        // here.
        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 156, bundle);
    }

    /**
     * The export callbacks have empty bodies.
     */
    @Override
    public void onExportDone() {
        // экспорт документа выполнен
    }

    @Override
    public void onExportFailed() {
        // экспорт документа не выполнен из-за ошибки
    }

    /**
     * Static entry that does the same as handleKeyboardLayout.
     */
    public static void adjustKeyboardForView(IssueAdditionalAccountPetitionEditFormController controller, View editView, RecyclerView recyclerView, TextView actionsButton, int margin) {
        controller.adjustKeyboardForView(editView, recyclerView, actionsButton, margin);
    }

    /**
     * Static entry that does the same as handleActionsButtonTap, including the double-tap guard.
     */
    public static void onActionsButtonTapped(IssueAdditionalAccountPetitionEditFormController target, View view) {
        target.onActionsButtonTapped(view);
    }
}
