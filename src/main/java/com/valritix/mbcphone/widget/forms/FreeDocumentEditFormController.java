/*
 * Runs the edit screen for a free-form document sent to the bank. On each resume, drawForm either
 * builds the form or starts background workers for a document number and for the stored document,
 * behind a cancellable progress dialog. Each worker callback sets flags in FormState and then
 * calls onRequestDone. That method builds the form once the needed data has arrived, or shows an
 * error once every request has answered without it. Action results come through a local broadcast
 * receiver that is live between start and stop. saveState writes out the document, flags, number
 * and source document, and the constructor reads them back.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.AttachmentConsumer;
import com.valritix.mbcphone.toolset.AttachmentLoader;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import parsing.ValueParser;

import java.io.File;
import java.util.List;

public class FreeDocumentEditFormController implements IDocumentEditFormController, IExportPresenter, AttachmentConsumer, LifecycleEventObserver {

    public static final int DEFAULT_ATTACH_MAX_COUNT = 10;
    /**
     * Fallback per-file limit, used by setupAttachmentSettings when the setting is missing or not
     * positive: 10240 KB becomes 10485760 bytes.
     */
    public static final int DEFAULT_ATTACH_MAX_SIZE_IN_KB = 10240;
    /**
     * Fallback limit for all attachments together: 20480 * 1024L gives 20971520 bytes.
     */
    public static final int DEFAULT_ATTACH_MAX_TOTAL_SIZE_IN_KB = 20480;

    /**
     * Hosting fragment, which supplies the arguments, views, activity and lifecycle used
     * throughout.
     */
    private final DefaultFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final FreeDocumentToBankHolder documentHolder;
    private final FreeDocumentEditFormBuilder formBuilder;
    private final FreeDocumentActionsHandler actionsHandler;
    private final BankDataIndex bankData;
    private final Conversation conversation;
    private final AttachmentLoader attachmentLoader;

    private final String actionId;
    private final String bankRecordId;
    private final FormState formState;
    private final long documentCreationTime;
    /**
     * True from downloadAttachment until the download finishes, fails or is cancelled.
     * handleProgressCancelled reads it to decide between only hiding the dialog and closing the
     * screen.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Bank copy of the document set by onLoadDocumentDone; passed to createDocument and kept
     * across state saves.
     */
    private FreeDocumentToBank sourceDocument;
    /**
     * Document number that arrived before the form existed; createDocument consumes it when the
     * form is first built.
     */
    private String obtainedDocumentNumber;

    /**
     * Time of the last accepted tap on the actions button, on the elapsedRealtime clock, used for
     * the one-second debounce.
     */
    private long actionsLastClickTime = 0;
    /**
     * Both keyboard listeners are kept so the next drawForm call can remove them before adding new
     * ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Registered on ON_START and unregistered on ON_STOP, so results are only handled while the
     * screen is started. The intent must carry a parcelable ACTION_SCENARIO extra.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle res = intent.getExtras();
            ActionScenario actionScenario = res.getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * Reads the ActionID, BankRecordID and Document arguments and restores saved state under the
     * keys written by saveState. The lifecycle observer is added last because addObserver brings
     * the observer up to the current state at once, which can run drawForm; every field must
     * already be set by then.
     */
    public FreeDocumentEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();

        formState = savedInstanceState != null
                ? savedInstanceState.getParcelable("FormState")
                : new FormState();
        actionId = context.getArguments().getString("ActionID");
        bankData = MBSClient.getAppContext()
                .getMainDataManager()
                .bankData;
        // Today's millis, fixed for the life of the controller; sent as the creation date and used
        // as the tag suffix when there is no document yet.
        documentCreationTime = DateUtils.todayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        conversation = context.getArguments().getParcelable("Document");

        if (conversation != null) {
            conversation.setBankRecordID(bankRecordId);
        }

        formBuilder = new FreeDocumentEditFormBuilder(bankData);

        documentHolder = new FreeDocumentToBankHolder();

        // The restored document is put into the holder here, so after rotation drawForm builds
        // from it instead of creating a new one.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument(savedInstanceState.getParcelable("Document"));
        }
        if (savedInstanceState != null) {
            obtainedDocumentNumber = savedInstanceState.getString("DocumentNumber");
            sourceDocument = savedInstanceState.getParcelable("SourceDocument");
        }

        attachmentLoader = new AttachmentLoader();
        // attachmentLoader must already exist, because this call sets its limits.
        setupAttachmentSettings();

        actionsHandler = new FreeDocumentActionsHandler(context, bankData);

        context.getLifecycle().addObserver(this);
    }

    /**
     * A visible scenario closes the screen and hands the scenario back to the caller as RESULT_OK.
     * Otherwise, a scenario containing PUT has the bundle under the key PUT applied to the held
     * document. Any other scenario is ignored.
     */
    private void catchActionResult(@NonNull ActionScenario actionScenario) {
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            Intent intent = new Intent();
            intent.putExtra("ACTION_SCENARIO", (Parcelable) actionScenario);
            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        } else if (actionScenario.hasAction(ActionType.PUT)) {
            Bundle putActionScenario = actionScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), putActionScenario);
        }
    }

    /**
     * Clears the flag and undoes both view tags that downloadAttachment set. When the view is
     * already gone, only the flag is cleared.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;

        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * The worker tag and this controller are stored on the fragment view, so nothing is started
     * without a view. Missing AttachmentID or FileName meta values are sent as empty strings.
     */
    private void downloadAttachment(@NonNull DocumentAttachment attachment) {
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        String attachmentBankRecordId = attachment.getMetaFieldByName("AttachmentID").getValueAsString("");
        String attachmentFileName = attachment.getMetaFieldByName("FileName").getValueAsString("");

        Bundle workerData = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD");
        workerData.putString("DocumentType", documentHolder.getDocument().getDocumentType());
        workerData.putString("DOCUMENT_ID", documentHolder.getDocument().getBankRecordID());
        workerData.putString("BankRecordID", attachmentBankRecordId);
        workerData.putString("Name", attachmentFileName);

        // The same tag is both stored on the view and passed to runWorker, which ties the running
        // download to this screen.
        String tag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        context.getView().setTag(tag);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext()
                .getMainDataManager()
                .runWorker(context, tag, bankData, 95, workerData);
    }

    /**
     * Taps within 1000 ms of the last accepted one are dropped. Example: accepted at 5000, a tap
     * at 5600 gives 600 < 1000 and is ignored; a tap at 6100 is accepted and becomes the new
     * stamp. The keyboard is hidden first so the focused field's edit ends before the actions read
     * the form.
     */
    private void handleActionsButtonTap(View view) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void handleKeyboardLayoutChanged(View activityRoot, RecyclerView container, View actionsButton, int linePadding) {
        // Layout callbacks can arrive after the fragment is detached; repositioning is skipped
        // then.
        if (context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(activityRoot, container, actionsButton, linePadding);
        }
    }

    private void handleProgressCancelled(Bundle dialogParams) {
        // The flag is read before cancelDownloadAttachment resets it. Cancelling a download only
        // hides the dialog. Cancelling the initial loading closes the whole screen.
        boolean downloadWasFired = isDownloadAttachmentFired;
        if (downloadWasFired) {
            // удаляем таг темы загрузки вложения
            cancelDownloadAttachment();
        }

        if (context.getActivity() != null) {
            if (downloadWasFired) {
                hideProgress();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Runs when the load-error warning is dismissed and closes the screen.
     */
    private void handleRequestDoneFinish(Bundle dialogParams) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True when each request has answered, whether it succeeded or not, or was never needed. NEW
     * and REPLY never load a document. Example: for EDIT no number is needed, so the result is
     * just isDocumentRequestDone.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId) || "REPLY".equals(actionId));
    }

    /**
     * Same shape as isAllRequestsDone but uses the success flags. Both true means the form can be
     * built.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId) || "REPLY".equals(actionId));
    }

    /**
     * Every action except EDIT needs a number, and only until one has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Asks the worker for the document by bankRecordId. onLoadDocumentDone and
     * onLoadDocumentFailed record the outcome.
     */
    private void loadDocument() {
        Bundle workerData = new Bundle();
        workerData.putString("BankRecordID", bankRecordId);
        workerData.putString("FreeDocType", "FreeDocToBank");

        MBSClient.getAppContext()
                .getMainDataManager()
                .runWorker(context, "com.valritix.mbcphone.threads.worker.FreeDocumentsGetDataWorker.", bankData, 93, workerData);
    }

    private void onActionsButtonClick() {
        // Field values are copied into the document first, so the actions see the user's current
        // edits.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Called after every worker callback. The form is built at most once, guarded by a null form
     * view, and only when all needed data succeeded. If everything has answered but something
     * failed, a warning is shown and dismissing it closes the screen. Example: for EDIT with a
     * failed load, isDataReady is false and isAllRequestsDone is true, so the warning appears. For
     * NEW with the number still pending, neither holds and nothing happens yet.
     */
    private void onRequestDone() {
        if (isDataReady() && formBuilder.getFormView() == null) {
            hideProgress();

            FreeDocumentToBank document = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber,
                    documentCreationTime, bankData, actionId, conversation);

            // The form view must be set before buildForm.
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(document, actionId);

            actionsHandler.setDocument(documentHolder.getDocument());
            // The actions button is enabled only when the handler has at least one action for this
            // document.
            context.get_View().findViewById(ResourceIds.actionsButton)
                    .setEnabled(actionsHandler.isActionsListNotEmpty());
        } else if (isAllRequestsDone()){
            hideProgress();

            String data = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), data,
                    this::handleRequestDoneFinish);
        }
    }

    private void prepareData() {
        // The progress dialog is shown before any request so that the user can cancel the loading.
        showProgressWithCancel();

        // Both requests can run at the same time. The success flags are checked here, so a request
        // that has not yet succeeded is sent again on each call.
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId) && !"REPLY".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Reads the per-file and total attachment limits for FreeDocToBank from functionality
     * settings, in KB. Unparsable values become 0. Only positive values are used: they are
     * truncated to whole KB and multiplied by 1024. Example: "500.7" gives 500 * 1024 = 512000
     * bytes. Anything else falls back to the defaults.
     */
    private void setupAttachmentSettings() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();

        String attach_max_size_kb = settings.getSettingValue(
                "FreeDocToBank",
                SettingKey.FREE_DOC_TO_BANK_ATTACHMENT_MAX_SIZE_KB.toString());
        Double maxSize = ValueParser.parseDouble(attach_max_size_kb, 0D);

        String attach_max_total_size_kb = settings.getSettingValue(
                "FreeDocToBank",
                SettingKey.FREE_DOC_TO_BANK_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString());
        Double maxTotalSize = ValueParser.parseDouble(attach_max_total_size_kb, 0D);

        int defaultAttachMaxSizeInBytes = DEFAULT_ATTACH_MAX_SIZE_IN_KB * 1024;
        int attachmentMaxSizeInBytes = maxSize.compareTo(0D) > 0 ? maxSize.intValue() * 1024 : defaultAttachMaxSizeInBytes;
        attachmentLoader.setAttachmentMaxSizeInBytes(attachmentMaxSizeInBytes);

        // The L suffix keeps the multiplication in long arithmetic.
        long defaultAttachMaxTotalSizeInBytes = DEFAULT_ATTACH_MAX_TOTAL_SIZE_IN_KB * 1024L;
        long attachmentsMaxTotalSizeInBytes = maxTotalSize.compareTo(0D) > 0 ? maxTotalSize.longValue() * 1024L : defaultAttachMaxTotalSizeInBytes;
        attachmentLoader.setAttachmentsMaxTotalSizeInBytes(attachmentsMaxTotalSizeInBytes);
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        // Cancelling the dialog goes to handleProgressCancelled.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(),
                message, true, false,
                this::handleProgressCancelled);
    }

    /**
     * The field listener belongs to the built form, so the form is drawn first if it does not
     * exist yet. The attachment is then added with its name, path, size in KB and MIME type.
     */
    @Override
    public void consumeAttachment(String fileName, String path, double sizeInKb, String mime) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        formBuilder.getFieldsListener().addAttachment(fileName, path, sizeInKb, mime);
    }

    /**
     * Runs on every ON_RESUME and from consumeAttachment. It starts the missing requests when the
     * data is not ready, or builds the form once when it is. The click handler and keyboard
     * listeners are attached again on every call.
     */
    @Override
    public void drawForm() {
        View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);

        if (!isDataReady()) {
            prepareData();

        } else {
            if (formBuilder.getFormView() == null) {

                formBuilder.setFormView(context.get_View());
                formBuilder.buildForm(documentHolder.getDocument(), actionId);

                actionsHandler.setDocument(documentHolder.getDocument());
                actionsButton.setEnabled(actionsHandler.isActionsListNotEmpty());
            }
        }
        actionsButton.setOnClickListener(this::handleActionsButtonTap);

        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView contentView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The button's bottom margin is reused as the padding when it is placed above the
        // keyboard; the cast requires a RelativeLayout parent.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // слушатели предыдущего вызова заменяются новыми
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            contentView.removeOnScrollListener(keyboardScrollListener);
        }
        // поднятие кнопки Действия над клавиатурой
        keyboardLayoutListener = () -> handleKeyboardLayoutChanged(activityRootView, contentView, actionsButton,
                        buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // положение кнопки Действия пересчитывается и при прокрутке списка
        keyboardScrollListener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Uses the same padding as the layout listener, so the button position
                        // matches in both paths.
                        int linePadding = buttonBottomMargin;
                        Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, linePadding);
                    }
                };
        contentView.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void onExportDone() {
        // не используется
    }

    @Override
    public void onExportFailed() {
        // не используется
    }

    @Override
    public void onFileDownloadFailed() {
        // Closes the dialog and clears the download state; no message is shown.
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File attachFile) {
        // Clears the download state and then opens the received file in another application.
        hideProgress();
        cancelDownloadAttachment();
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), attachFile);
    }

    public void onFilePicked(Uri uri) {
        // Adds up the sizes of the attachments already on the document, then converts KB to bytes
        // and truncates. Example: 300.5 KB gives 307712 bytes. The result is passed to the loader
        // as the already stored size.
        double totalAttachsSize = DocumentHelper.sumAttachmentSizes(
                (List) documentHolder.getDocument().getMetaFieldByName("Attachments").getValue());
        long alreadyStoredDataSize = Double.valueOf(totalAttachsSize * 1024).longValue();
        attachmentLoader.loadAttachmentIfAllowed(context, this, uri, alreadyStoredDataSize);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // Both flags are set before onRequestDone, which reads them.
        sourceDocument = (FreeDocumentToBank) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle errorData) {
        // The request counts as answered but not loaded, so onRequestDone shows the error once the
        // number side has also answered.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // If the form already exists, the number goes straight into its field. Otherwise it is
        // kept for createDocument.
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().updateDocumentNumber(documentNumber);
        } else {
            this.obtainedDocumentNumber = documentNumber;
        }
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // Marks the number request as answered without a number, so onRequestDone can move on to
        // the error path.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Receiver registered on start, form drawn on each resume, receiver unregistered on stop.
        // Other events are ignored.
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
            default:
                break;
        }
    }

    @Override
    public void requestDocumentNumber() {
        // Field values are copied into the document before its customer id is read.
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }

        // The tag suffix is the document's customer id, or the creation time when there is no
        // document yet.
        String customerBankRecordId = (documentHolder.getDocument() != null)
                ? documentHolder.getDocument().getCustomerBankRecordID()
                : String.valueOf(documentCreationTime);

        String workerTag = org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker.", customerBankRecordId);
        Bundle workerData = new Bundle();

        // With no document yet, the customer id comes from AccountUtils; both branches send the
        // creation time as DateTimeCreate.
        if (documentHolder.getDocument() == null) {
            workerData.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        } else {
            workerData.putString("CustomerBankRecordId", documentHolder.getDocument().getCustomerBankRecordID());
        }
        workerData.putLong("DateTimeCreate", documentCreationTime);

        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(workerData, "DocumentName", "FreeDocToBank")
                .runWorker(context, workerTag, bankData, 56, workerData);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // The form is copied into the document first so unsaved edits are kept. Document is
        // written only when one exists, which is why the constructor checks for the key. The keys
        // must match those the constructor reads.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            savedInstanceState.putParcelable("Document", documentHolder.getDocument());
        }

        savedInstanceState.putParcelable("FormState", formState);
        savedInstanceState.putString("DocumentNumber", obtainedDocumentNumber);
        savedInstanceState.putParcelable("SourceDocument", sourceDocument);
    }

    /**
     * With no local path the attachment is downloaded. An existing file is opened in another
     * application. A path whose file is gone gives an error warning.
     */
    public void shareAttachment(@NonNull DocumentAttachment attachment) {
        String attachmentFilePath = attachment.getMetaFieldByName("FilePath").getValueAsString("");
        if (TextUtils.isEmpty(attachmentFilePath)) {
            downloadAttachment(attachment);
        } else {
            File attachFile = new File(attachmentFilePath);
            if (attachFile.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), attachFile);
            } else {
                String data = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorAttachmentLoad);
                DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), data);
            }
        }
    }

    /**
     * Four flags: "obtained" and "loaded" mean success, while the two "done" flags mean the
     * request answered either way. All start false. Accessors are synchronized, so reads and
     * writes from different threads see each other.
     */
    public static class FormState implements Parcelable {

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

        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;


        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Bytes are read in the same order writeToParcel writes them; changing one order without
         * the other mixes up the flags.
         */
        private FormState(Parcel source) {
            isDocumentNumberObtained = source.readByte() != 0;
            isDocumentNumberRequestDone = source.readByte() != 0;
            isDocumentLoaded = source.readByte() != 0;
            isDocumentRequestDone = source.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 or 0, in a fixed order.
            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }

    /**
     * Static entry points that each pass their arguments to the matching private handler of the
     * given controller.
     */
    public static void onKeyboardLayoutChanged(FreeDocumentEditFormController controller, View activityRoot, RecyclerView container, View actionsButton, int linePadding) {
        controller.handleKeyboardLayoutChanged(activityRoot, container, actionsButton, linePadding);
    }

    public static void onActionsButtonTapped(FreeDocumentEditFormController controller, View view) {
        controller.handleActionsButtonTap(view);
    }

    public static void onRequestDoneFinish(FreeDocumentEditFormController controller, Bundle bundle) {
        controller.handleRequestDoneFinish(bundle);
    }

    public static void onProgressCancelled(FreeDocumentEditFormController controller, Bundle bundle) {
        controller.handleProgressCancelled(bundle);
    }
}
