/*
 * Runs the screen for creating or editing a credit application: it gathers the data the form
 * needs, builds the form, and routes action results and attachment work. On each resume it either
 * starts the missing requests (document number, stored document, then offer and change request) or
 * builds the form once all the data has arrived. Each request's outcome is recorded in a
 * parcelable FormState, and every response ends in onRequestDone, which builds the form or shows
 * an error and closes. The same FormState also keeps the target block of a pending attachment pick
 * between opening the chooser and receiving the file, so saveState and the constructor must keep
 * it intact across recreation.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.AttachmentConsumer;
import com.valritix.mbcphone.toolset.AttachmentLoader;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import parsing.ValueParser;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;

/**
 * The constructor registers the instance as a lifecycle observer of its fragment, so receiver
 * registration and form drawing follow that fragment's start, resume and stop events.
 */
public class IssueCreditPetitionEditFormController
        implements
        IDocumentEditFormController,
        RequestListener,
        IExportPresenter,
        LifecycleEventObserver,
        AttachmentConsumer {

    private final DefaultFragment context;
    private final IssueCreditPetitionEditFormBuilder formBuilder;
    private final IssueCreditPetitionDocumentHolder documentHolder;
    private final DocumentActionsHandler actionsHandler;
    /**
     * Comes from the fragment arguments and defaults to "NEW". "NEW" and "EDIT" are the values the
     * request and readiness checks branch on.
     */
    private final String actionId;
    private final AttachmentLoader attachmentLoader;
    /**
     * Upper limit on the number of attachments that is passed to the picker; it falls back to 10
     * when the setting is zero or less.
     */
    private final int attachmentMaxCount;
    /**
     * Total attachment size limit in kilobytes. Because of the constructor fallback it is always
     * positive, 20480.0 when the setting is absent or not positive.
     */
    private final Double attachmentsMaxTotalSize;

    /**
     * Set only for non-NEW actions; loadDocument sends it as the BankRecordID of the stored
     * application.
     */
    private final String bankRecordId;
    private final LocalBroadcastManager broadcastManager;
    private final BankDataIndex bankData;
    /**
     * Today's time in milliseconds, fixed for the controller's lifetime. It is appended to every
     * worker tag and passed as the creation time of both the number request and the new document.
     */
    private final long documentCreationTime;
    /**
     * The document the form starts from: an argument for NEW, the saved copy after recreation, or
     * the loaded one in onLoadDocumentDone. loadOffer, loadChangeRequest and isNeedChangeRequest
     * dereference it.
     */
    private IssueCreditPetition sourceDocument;
    private CreditOffer offer;
    private CreditPetitionChangeRequest changeRequest;
    private String obtainedDocumentNumber;
    /**
     * True while an attachment download is pending. It makes cancelling the progress dialog stop
     * the download instead of closing the form.
     */
    private boolean isDownloadAttachmentFired;
    private final FormState formState;

    /**
     * Время последнего нажатия на кнопку "Действия". Повторные нажатия в течение 1 сек. игнорируются.
     */
    private long actionsLastClickTime;
    /**
     * Kept in fields so that the next drawForm call can remove the previous listeners before it
     * adds new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Обработчик результата выполнения действий.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered only between ON_START and ON_STOP, so action results
            // that arrive while the fragment is stopped are not handled.
            ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    public IssueCreditPetitionEditFormController(DefaultFragment context, Bundle state) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();
        // A missing ActionID argument is treated as "NEW".
        actionId = context.requireArguments().getString("ActionID", "NEW");
        // A saved FormState keeps the request flags, so the data that was already fetched is not
        // requested again after recreation.
        formState = state != null ? state.getParcelable(FormState.KEY) : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        // For NEW the offer must come from the arguments, because no request for it is ever sent
        // in this mode. For other actions the offer is fetched once the document has loaded.
        if ("NEW".equals(actionId)) {
            offer = context.requireArguments().getParcelable("CreditOffer");
            if (offer == null) {
                throw new IllegalStateException("CreditOffer required for this fragment");
            }
            sourceDocument = context.requireArguments().getParcelable("Document");
            bankRecordId = null;
        } else {
            bankRecordId = context.requireArguments().getString("BankRecordID");
        }
        // Saved state is read after the arguments, so a restored offer and document replace the
        // ones passed in. The Document key holds the edited document written by saveState.
        if (state != null && state.getParcelable("CreditOffer") != null) {
            offer = state.getParcelable("CreditOffer");
        }
        if (state != null && state.getParcelable("Document") != null) {
            sourceDocument = state.getParcelable("Document");
        }
        obtainedDocumentNumber = state != null ? state.getString("DocumentNumber") : null;
        // Restores the change request under the same VALIDATION_RESULT key that saveState writes.
        changeRequest = state != null ? state.getParcelable("VALIDATION_RESULT") : null;

        formBuilder = new IssueCreditPetitionEditFormBuilder(bankData);
        documentHolder = new IssueCreditPetitionDocumentHolder();
        actionsHandler = new CreditPetitionActionsHandler(context, bankData);

        attachmentLoader = new AttachmentLoader();
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        // A setting of 0 or less gives the default of 10 attachments.
        int count = androidx.mediarouter.media.CommonCalls.parseIntOr(0, settings.getSettingValue("Credits", SettingKey.CREDITS_ATTACHMENT_MAX_COUNT.toString()));
        attachmentMaxCount = count > 0 ? count : 10;
        // The per-file size setting is in kilobytes. For example a setting of 512 gives 512 * 1024
        // = 524288 bytes. If it is missing or not positive, 10240 KB (10485760 bytes) is used.
        Double single_max = ValueParser.parseDouble(settings.getSettingValue("Credits", SettingKey.CREDITS_ATTACHMENT_MAX_SIZE_KB.toString()), 0d);
        int max = single_max > 0d ? single_max.intValue() : 10240;
        Double all_max = ValueParser.parseDouble(settings.getSettingValue("Credits", SettingKey.CREDITS_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0d);
        attachmentsMaxTotalSize = all_max > 0d ? all_max : 20480.0;
        attachmentLoader.setAttachmentMaxSizeInBytes(max * 1024);

        // From here on onStateChanged receives the fragment's lifecycle events.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_START: {
                // Registered on start and removed on stop, so the registrations stay balanced
                // across repeated start and stop cycles.
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_RESUME: {
                // Runs on every resume, so drawForm must cope with repeated calls: it re-sends
                // missing requests, or builds a form that is not built yet, and rebinds its
                // listeners.
                drawForm();
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    public CreditOffer getOffer() {
        return offer;
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // sourceDocument has to be set before loadOffer and isNeedChangeRequest, because both read
        // fields of it. Completion is reported later, through the offer and change request
        // responses.
        sourceDocument = (IssueCreditPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        loadOffer();
        // The change request is fetched only for EDIT documents with status 60 or 61. For any
        // other document its flags stay false, and the readiness checks accept that through
        // !isNeedChangeRequest().
        if (isNeedChangeRequest()) {
            loadChangeRequest();
        }
    }

    @Override
    public void onLoadDocumentFailed(Bundle request) {
        // The offer and change request can never be sent without the document, so they are marked
        // done as well. Then isAllRequestsDone is true, and onRequestDone shows the error and
        // closes the form.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        formState.setOfferRequestDone(true);
        formState.setChangeRequestRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDone(Bundle request, Object response) {
        int workerDataType = request.getInt("WORKER_DATA_TYPE");
        if (workerDataType == 162) {
            // A null response counts as a finished request that did not load, so the readiness
            // check fails and the error path runs.
            offer = (CreditOffer) response;
            formState.setOfferLoaded(offer != null);
            formState.setOfferRequestDone(true);
            onRequestDone();
        } else if (workerDataType == 168) {
            changeRequest = (CreditPetitionChangeRequest) response;
            formState.setChangeRequestLoaded(changeRequest != null);
            formState.setChangeRequestRequestDone(true);
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle request, String errorMessage, String errorDescription) {
        int workerDataType = request.getInt("WORKER_DATA_TYPE");
        // A failure of either request type marks both the offer and the change request as done and
        // not loaded, which sends onRequestDone to its error branch.
        if (workerDataType == 162
                || workerDataType == 168) {
            formState.setOfferLoaded(false);
            formState.setOfferRequestDone(true);
            formState.setChangeRequestLoaded(false);
            formState.setChangeRequestRequestDone(true);
            onRequestDone();
        }
        // The toast is shown for every failed request type, but only while the fragment is
        // attached to a context.
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorMessage);
        }
    }

    @Override
    public void drawForm() {
        // There are three cases. If data is missing, the progress dialog is shown and requests go
        // out. If data is ready and no form view exists, the form is built. If the form is already
        // built, only the listeners below are rebound.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }
        TextView actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        actionsButton.setOnClickListener(this::onActionsButtonClicked);
        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView view = context.get_View().findViewById(ResourceIds.recyclerView);
        // Read from the current layout params, which must be RelativeLayout params. Keyboard
        // positioning uses this as the button's resting bottom margin.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // drawForm runs on every ON_RESUME, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            view.removeOnScrollListener(keyboardScrollListener);
        }
        // The global layout listener moves the actions button when the keyboard opens or closes.
        // The scroll listener does the same while the list scrolls.
        keyboardLayoutListener = () -> adjustKeyboardForLayout(activityRootView, view, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
                    }
                };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView))
                .addOnScrollListener(keyboardScrollListener);
    }

    /**
     * Метод отправляет запрос номера документа.
     */
    @Override
    public void requestDocumentNumber() {
        // The tag ends with documentCreationTime, so every number request from this controller
        // uses the same tag. The result comes back through onRequestDocumentNumberDone or
        // onRequestDocumentNumberFailed.
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle data = new Bundle();
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(data, "DocumentName", "CreditApplication")
                .startDataWorker(context, workerTag, bankData, 56, data);
    }

    @Override
    public void onRequestDocumentNumberDone(String newDocumentNumber) {
        // Both flags are set before onRequestDone, so its readiness check already sees the new
        // number.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = newDocumentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle outState) {
        // Form input is copied into the document before it is parcelled, so edits survive
        // recreation. The constructor reads this document back as sourceDocument.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("CreditOffer", offer);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
        outState.putParcelable(FormState.KEY, formState);
        outState.putParcelable("VALIDATION_RESULT", changeRequest);
    }

    public void onFilePicked(Uri filePath) {
        // The guard passes only after openAttachmentChooserIfAllowed has stored a target.
        // resetAttachmentsData puts back -1 and null, so a file picked without a stored target is
        // ignored.
        if (formState.getBlockPositionToAddAttachment() >= 0 && formState.getFieldNameToAddAttachment() != null) {
            // The stored block size is multiplied by 1024 and truncated, so 1.5 becomes 1536.
            long blockAttachmentsTotalSizeInKb =
                    Double.valueOf(formState.getBlockToAddAttachmentAttachmentsSize() * 1024).longValue();
            // The kilobyte limit from getAttachmentsMaxSize is turned into bytes, so a block limit
            // of 5000 under the 20480 total gives 5000 * 1024 = 5120000.
            attachmentLoader.setAttachmentsMaxTotalSizeInBytes(
                    (long) getAttachmentsMaxSize(formState.getBlockToAddAttachmentAttachmentsMaxSize()) * 1024L);
            attachmentLoader.loadAttachmentIfAllowed(context, this, filePath, blockAttachmentsTotalSizeInKb);
        }
    }

    @Override
    public void consumeAttachment(String attachmentName, String fileName, double fileSize, String mimeType) {
        // If no form view has been built yet, drawForm is called first, so that the fields
        // listener has a form to add the attachment to.
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        IssueCreditPetitionFieldsListener fieldsListener = (IssueCreditPetitionFieldsListener) formBuilder.getFieldsListener();
        fieldsListener.addAttachment(attachmentName, fileName, fileSize, mimeType, formState.getFieldNameToAddAttachment(),
                formState.getBlockPositionToAddAttachment());
        // Clearing the target after adding means the next file needs a new call to
        // openAttachmentChooserIfAllowed.
        formState.resetAttachmentsData();
    }

    public void openAttachmentChooserIfAllowed(String fieldNameToAddAttachment, int blockPosition,
                                               int fileActivityRequestCode, double blockAttachmentsSize, double blockAttachmentsMaxSize) {
        // The target block is stored in FormState because the picked file arrives later, in
        // onFilePicked. FormState is also saved with the instance state.
        formState.setFieldNameToAddAttachment(fieldNameToAddAttachment);
        formState.setBlockPositionToAddAttachment(blockPosition);
        formState.setBlockToAddAttachmentAttachmentsSize(blockAttachmentsSize);
        formState.setBlockToAddAttachmentAttachmentsMaxSize(blockAttachmentsMaxSize);
        FormUiUtils.openAttachmentPicker((AppCompatActivity) context.getActivity(), fileActivityRequestCode, blockAttachmentsSize,
                attachmentMaxCount, getAttachmentsMaxSize(blockAttachmentsMaxSize));
    }

    public void shareAttachment(String filePath, String attachmentBankRecordId, String attachmentName,
                                boolean attachmentIsOffer) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }
        // An empty path means the file is not stored locally yet, so it is downloaded and then
        // opened in onFileDownloaded.
        if (TextUtils.isEmpty(filePath)) {
            downloadAttachment(attachmentBankRecordId, attachmentName, attachmentIsOffer);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(activity, file);
            } else {
                String errorMessage = LocalizationUtils.getLocalizedString(activity, StringIds.errorAttachmentLoad);
                DialogHelper.showErrorMessage((AppCompatActivity) activity, errorMessage);
            }
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        // Both download outcomes close the progress dialog and clear the pending flag and the view
        // tags in the same way.
        hideProgress();
        cancelDownloadAttachment();
        Context _context = context.getContext();
        if (_context != null) {
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(_context, file);
        }
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Метод заполняет форму данными из кредитного предложения и документа.
     */
    private void buildForm() {
        IssueCreditPetition document;
        // A document is created only once. After that the holder's instance is reused, so a
        // rebuild keeps the user's edits.
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, offer);
        } else {
            document = documentHolder.getDocument();
        }
        formBuilder.setFormView(context.get_View());
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.setOffer(offer);
        formBuilder.setChangeRequest(changeRequest);
        formBuilder.buildForm(document, actionId);
        // The actions handler gets the same instance the form was built on, so actions work on the
        // data shown in the form.
        actionsHandler.setDocument(document);
    }

    //region Private methods
    private void loadOffer() {
        Bundle data = new Bundle();
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // The offer is looked up from the product and currency of the loaded application, so this
        // runs only after sourceDocument is set.
        data.putString("BankRecordID", sourceDocument.getStringValueByName("ProductId"));
        data.putString("CURRENCY_CODE", sourceDocument.getStringValueByName("CurrencyIsoCode"));
        String workerTag = "com.valritix.mbcphone.threads.worker.CreditOfferGetDataWorker.." + documentCreationTime;
        // The worker tag and the presenter are attached to the fragment's root view.
        // cancelDownloadAttachment clears the same tags from its view.
        context.get_View().setTag(workerTag);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager()
                .startDataWorker(context, workerTag, bankData, 162, data);

    }

    private void loadDocument() {
        String workerTag = "com.valritix.mbcphone.threads.worker.IssueCreditPetitionGetDataWorker.CreditApplication."
                + documentCreationTime;
        // Initial capacity of 3, matching the three values put below.
        Bundle data = new Bundle(3);
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putString("BankRecordID", bankRecordId);
        data.putString("DocumentType", "CreditApplication");
        MBSClient.getAppContext().getMainDataManager()
                .startDataWorker(context, workerTag, bankData, 166, data);
    }

    private void loadChangeRequest() {
        Bundle data = new Bundle();
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // The change request is fetched by the document's BankInquiryId.
        data.putString("BankRecordID", sourceDocument.getStringValueByName("BankInquiryId"));
        String workerTag = "com.valritix.mbcphone.threads.worker.CreditPetitionChangeRequestGetDataWorker.." + documentCreationTime;
        View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // These tags go on the actions button, because in onLoadDocumentDone loadOffer has just
        // tagged the root view.
        actionsButton.setTag(workerTag);
        actionsButton.setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager()
                .startDataWorker(context, workerTag, bankData, 168, data);
    }

    /**
     * Метод создает диалог загрузки данных с возможностью отмены отправленного запроса.
     */
    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        // The cancel callback either stops a pending download or leaves the form; see
        // onProgressCancelled.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false, this::onProgressCancelled);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    private boolean isNeedDocumentNumberRequest() {
        // Any actionId other than EDIT, including NEW, needs a new number until one has been
        // obtained.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private boolean isNeedChangeRequest() {
        // The "EDIT" test comes first, so sourceDocument is read only in EDIT mode.
        return "EDIT".equals(actionId) &&
                (sourceDocument.getStatus() == 60 || sourceDocument.getStatus() == 61);
    }

    private boolean isAllRequestsDone() {
        // Uses the done flags, which are set by success and by failure alike, so it tells that no
        // more answers are expected. The document clause comes before the change request clause,
        // so isNeedChangeRequest does not run while sourceDocument may still be null.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isOfferRequestDone() || "NEW".equals(actionId))
                && (formState.isChangeRequestRequestDone() || !isNeedChangeRequest());
    }

    /**
     * Проверяет готовы ли данные для отображения формы.
     * @return true если все данные готовы, нет ошибок и можно нарисовать форму.
     */
    private boolean isDataReady() {
        // Uses the loaded flags. For NEW only the document number is needed. For EDIT with status
        // 60, the document, the offer and the change request must all have loaded, and no number
        // is requested.
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId))
                && (formState.isOfferLoaded() || "NEW".equals(actionId))
                && (formState.isChangeRequestLoaded() || !isNeedChangeRequest());
    }

    private void prepareData() {
        showProgressWithCancel();
        // The offer and change request are not sent from here; onLoadDocumentDone sends them after
        // the document arrives.
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    private void onActionsButtonClick() {
        // The current field values are written into the document first, so the chosen action sees
        // what is on screen.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Обработчик результата работы по выполнению выбранного действия.
     *
     * @param actionScenario результат работы по выполнению выбранного действия.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        // When ActionFlow reports the scenario as visible, the screen closes, and RESULT_OK is set
        // only on success. Otherwise the data of a PUT step is merged into the edited document.
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            if (actionScenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (actionScenario.hasAction(ActionType.PUT)) {
            Bundle putResult = actionScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), putResult);
        }
    }

    /**
     * Runs after every response. The form is built once isDataReady holds. If every answer is in
     * and data is still missing, an error is shown and the form closes after the user confirms.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errorMessage = LocalizationUtils.getLocalizedString(context.getContext(),
                    StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener(
                    (AppCompatActivity) context.getActivity(),
                    errorMessage,
                    this::closeFormOnRequestDone);
        }
    }

    /**
     * Обработчик отмены диалога загрузки: отменяет скачивание вложения либо закрывает форму.
     */
    private void onProgressCancelled(Bundle progressData) {
        // The flag is read before cancelDownloadAttachment clears it. Without the local copy a
        // cancelled download would close the form.
        boolean wasDownloadAttachmentFired = isDownloadAttachmentFired;
        if (wasDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (wasDownloadAttachmentFired) {
                hideProgress();
            } else if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Закрывает форму после ошибки загрузки данных.
     */
    private void closeFormOnRequestDone(Bundle progressData) {
        if (context.getActivity() != null) {
            // New forms go back through onBackPressed. Other forms finish the activity.
            if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    private void onActionsButtonClicked(View view) {
        long time = SystemClock.elapsedRealtime();
        // Uses elapsedRealtime, which changes of the wall clock do not affect. For example, clicks
        // at 5000 ms and 5600 ms differ by 600, so the second is dropped, and a click at 6100 ms
        // is accepted.
        if (time - actionsLastClickTime < 1000L) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        // The keyboard is hidden before the document is synced and the actions dialog opens.
        onActionsButtonClick();
    }

    private void adjustKeyboardForLayout(View activityRootView, RecyclerView recyclerView, TextView actionsButton,
                                         int buttonBottomMargin) {
        // The global layout listener can fire after the fragment has detached; positioning is
        // skipped then.
        if (context.getContext() != null) {
            Keyboard
                    .positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    private void downloadAttachment(String attachmentark, String attachmentName, boolean attachmentIsOffer) {
        View view = context.getView();
        // No download is started when the fragment has no view, because the worker tag is attached
        // to that view.
        if (view == null) {
            return;
        }
        showProgressWithCancel();
        // Set so that cancelling this progress dialog cancels the download and does not close the
        // form.
        isDownloadAttachmentFired = true;
        Bundle data = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD",
                "BankRecordID", attachmentark);
        data.putString("Name", attachmentName);
        // Offer attachments are fetched by the offer id with worker type 164. Application
        // attachments also carry the document type and the application's BankRecordID, and use
        // worker type 95.
        if (!attachmentIsOffer) {
            data.putString("DocumentType", "CreditApplication");
            data.putString("DOCUMENT_ID", sourceDocument.getStringValueByName("BankRecordID"));
        } else {
            data.putString("DOCUMENT_ID", offer.getId());
        }
        String childWorkerClassName = attachmentIsOffer
                ? "com.valritix.mbcphone.threads.worker.DownloadCreditAttachmentDataWorker."
                : "com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker.";
        int downloadAttachmentDataWorkerType = attachmentIsOffer
                ? 164
                : 95;
        String workerTag = androidx.mediarouter.media.CommonCalls.workerTag(android.support.v4.media.StringHelpers.builderOf(childWorkerClassName));
        // Until cancelDownloadAttachment clears them, these tags link the pending download to this
        // controller.
        view.setTag(workerTag);
        view.setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startDataWorker(context, workerTag, bankData, downloadAttachmentDataWorkerType, data);
    }

    /**
     * Метод возвращает максимальный объем вложений в килобайтах.
     *
     * @param attachmentsSize максимальный объем вложений для блока.
     * @return максимальный объем вложений в килобайтах.
     */
    private double getAttachmentsMaxSize(double attachmentsSize) {
        // A value of zero or less on either side means no limit there, so the other value is used.
        // With both positive, the smaller one wins: (5000, 20480) gives 5000, (30000, 20480) gives
        // 20480, (0, 20480) gives 20480, and both zero or less gives 20480.0.
        if (Double.compare(attachmentsSize, 0d) <= 0 || Double.compare(attachmentsMaxTotalSize, 0d) <= 0) {
            if (Double.compare(attachmentsSize, 0d) > 0) {
                return attachmentsSize;
            } else if (Double.compare(attachmentsMaxTotalSize, 0d) > 0) {
                return attachmentsMaxTotalSize;
            } else {
                return 20480.0;
            }
        }
        return Double.compare(attachmentsSize, attachmentsMaxTotalSize) > 0 ?
                attachmentsMaxTotalSize
                : attachmentsSize;
    }

    private void cancelDownloadAttachment() {
        // Clears the pending flag and removes the tags that downloadAttachment set on the fragment
        // view.
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }
    //endregion

    public static class FormState implements Parcelable {
        /**
         * The outer controller uses this key to save and restore the state.
         */
        private static final String KEY = "FormState";
        public static final Parcelable.Creator<FormState> CREATOR =
                new Parcelable.Creator<FormState>() {
                    public FormState createFromParcel(Parcel in) {
                        return new FormState(in);
                    }

                    public FormState[] newArray(int size) {
                        return new FormState[size];
                    }
                };

        /**
         * The flags come in pairs: "RequestDone" means an answer or a failure has arrived, and
         * "Loaded" means the data was received.
         */
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isOfferLoaded;
        private boolean isOfferRequestDone;
        private boolean isChangeRequestLoaded;
        private boolean isChangeRequestRequestDone;
        private String fieldNameToAddAttachment;
        private int blockPositionToAddAttachment;
        private double blockToAddAttachmentAttachmentsSize;
        private double blockToAddAttachmentAttachmentsMaxSize;

        public FormState() {
            // Starts with no attachment target and a block position of -1, so onFilePicked ignores
            // files until a target is stored.
            resetAttachmentsData();
        }

        private FormState(Parcel in) {
            // Fields must be read in the same order as writeToParcel writes them; each boolean is
            // one byte, 1 or 0.
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
            isChangeRequestLoaded = in.readByte() != 0;
            isChangeRequestRequestDone = in.readByte() != 0;
            fieldNameToAddAttachment = in.readString();
            blockPositionToAddAttachment = in.readInt();
            blockToAddAttachmentAttachmentsSize = in.readDouble();
            blockToAddAttachmentAttachmentsMaxSize = in.readDouble();
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }

        public boolean isChangeRequestLoaded() {
            return isChangeRequestLoaded;
        }

        public void setChangeRequestLoaded(boolean changeRequestLoaded) {
            isChangeRequestLoaded = changeRequestLoaded;
        }

        public boolean isChangeRequestRequestDone() {
            return isChangeRequestRequestDone;
        }

        public void setChangeRequestRequestDone(boolean changeRequestDone) {
            isChangeRequestRequestDone = changeRequestDone;
        }

        public String getFieldNameToAddAttachment() {
            return fieldNameToAddAttachment;
        }

        /**
         * Метод сохраняет название поля, в которое будет добавлено используемое вложение.
         *
         * @param fieldNameToAddAttachment название поля.
         */
        public void setFieldNameToAddAttachment(String fieldNameToAddAttachment) {
            this.fieldNameToAddAttachment = fieldNameToAddAttachment;
        }

        public int getBlockPositionToAddAttachment() {
            return blockPositionToAddAttachment;
        }

        /**
         * Метод сохраняет позицию блока в который будет добавлено используемое вложение.
         *
         * @param blockPositionToAddAttachment позиция блока в который будет добавлено используемое вложение.
         */
        public void setBlockPositionToAddAttachment(int blockPositionToAddAttachment) {
            this.blockPositionToAddAttachment = blockPositionToAddAttachment;
        }

        public double getBlockToAddAttachmentAttachmentsSize() {
            return blockToAddAttachmentAttachmentsSize;
        }

        /**
         * Метод сохраняет размер вложений в блоке.
         *
         * @param blockToAddAttachmentAttachmentsSize размер вложений в блоке.
         */
        public void setBlockToAddAttachmentAttachmentsSize(double blockToAddAttachmentAttachmentsSize) {
            this.blockToAddAttachmentAttachmentsSize = blockToAddAttachmentAttachmentsSize;
        }

        public double getBlockToAddAttachmentAttachmentsMaxSize() {
            return blockToAddAttachmentAttachmentsMaxSize;
        }

        /**
         * Метод сохраняет максимально допустимый размер вложений в блоке.
         *
         * @param blockToAddAttachmentAttachmentsMaxSize размер вложений.
         */
        public void setBlockToAddAttachmentAttachmentsMaxSize(double blockToAddAttachmentAttachmentsMaxSize) {
            this.blockToAddAttachmentAttachmentsMaxSize = blockToAddAttachmentAttachmentsMaxSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must stay in step with the Parcel constructor.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOfferLoaded ? 1 : 0));
            dest.writeByte((byte) (isOfferRequestDone ? 1 : 0));
            dest.writeByte((byte) (isChangeRequestLoaded ? 1 : 0));
            dest.writeByte((byte) (isChangeRequestRequestDone ? 1 : 0));
            dest.writeString(fieldNameToAddAttachment);
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockToAddAttachmentAttachmentsSize);
            dest.writeDouble(blockToAddAttachmentAttachmentsMaxSize);
        }

        /**
         * Метод сбрасывает сохранённые данные об аттачах.
         */
        public void resetAttachmentsData() {
            fieldNameToAddAttachment = null;
            // onFilePicked treats -1 as "no block chosen".
            blockPositionToAddAttachment = -1;
            blockToAddAttachmentAttachmentsSize = 0;
            blockToAddAttachmentAttachmentsMaxSize = 0;
        }
    }

    /**
     * Entry points of the dialog and click listeners (CreditPetitionResultListener,
     * ControllerClickListener) to the form's private handlers.
     */
    static void onProgressCancelled(IssueCreditPetitionEditFormController controller, Bundle progressData) {
        // Forwards to the private handler, which stops a pending download or closes the form.
        controller.onProgressCancelled(progressData);
    }

    static void closeFormOnRequestDone(IssueCreditPetitionEditFormController controller, Bundle progressData) {
        controller.closeFormOnRequestDone(progressData);
    }

    static void onActionsButtonClicked(IssueCreditPetitionEditFormController controller, View view) {
        // Forwards to the handler that drops repeated clicks within one second.
        controller.onActionsButtonClicked(view);
    }

    public static void adjustKeyboardForLayout(IssueCreditPetitionEditFormController controller, View activityRootView, RecyclerView recyclerView, TextView actionsButton, int buttonBottomMargin) {
        // Forwards to the handler that repositions the actions button, but only while the fragment
        // has a context.
        controller.adjustKeyboardForLayout(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
    }
}
