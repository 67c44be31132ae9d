/*
 * Runs the edit form for a one-time service payment document. On resume it gathers the form's data
 * through background workers and builds the form once everything needed has arrived. The action
 * argument decides which requests run: a document number unless editing, the source document
 * unless new, and the service type once the document is loaded (or at once for a new document).
 * For copies it also downloads every source attachment and uploads it again. Each worker callback
 * records its outcome in the parcelable FormState and calls onRequestDone, which either builds the
 * form or, when every request has finished without the data being ready, shows an error and closes
 * the screen.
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
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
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
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Контроллер для управления формой ввода/редактирования документа-оплаты разовой услуги.
 *
 */
public class OneTimeServiceEditFormController implements IDocumentEditFormController,
        RequestListener, IExportPresenter, AttachmentConsumer, LifecycleEventObserver {

    /**
     * Key under which saveState stores the loaded service type and from which the constructor
     * reads it back.
     */
    private static final String BUNDLE_KEY_ONE_TIME_SERVICE_TYPE = "ONE_TIME_SERVICE_TYPE";

    /**
     * Hosting fragment; it supplies the view, activity, arguments and lifecycle, and is passed to
     * every runWorker call.
     */
    private final DefaultFragment context;
    private final AttachmentLoader attachmentLoader;
    private final BankDataIndex bankData;
    private final LocalBroadcastManager broadcastManager;
    private final OneTimeServiceEditFormBuilder formBuilder;
    private final OneTimeServiceActionsHandler actionsHandler;
    private final OneTimeServiceDocumentHolder documentHolder;

    /**
     * Timestamp taken once at construction. It is appended to the worker names for the document
     * number, document and service type, sent as DateTimeCreate, and passed to createDocument.
     */
    private final long documentCreationTime;
    /**
     * Form mode from the fragment arguments, compared against "NEW", "EDIT" and "COPY"; it decides
     * which requests prepareData issues and what isDataReady demands.
     */
    private final String actionId;
    private final String bankRecordId;
    private final String oneTimeServiceTypeId;
    private final String branchBankRecordId;

    /**
     * Attachment limits read from the OneTimeService settings in the constructor, with built-in
     * defaults for missing or non-positive values; both are passed to the attachment picker.
     */
    private final int attachmentMaxCount;
    private final Double attachmentsMaxTotalSizeInKb;
    /**
     * True while a download started from shareAttachment is running; onProgressCancelled reads it
     * to choose between stopping the download and closing the screen.
     */
    private boolean isDownloadAttachmentFired;

    /**
     * Дата последнего нажатия на кнопку действий, используется для ограниченияч колицества нажатий
     */
    private long actionsLastClickTime = 0;

    /**
     * Document fetched by bankRecordId. It is the base for createDocument, the source of the
     * service type id and of the copied attachments, and it stays null in NEW mode.
     */
    private OneTimeService sourceDocument;
    /**
     * Service type returned by the type worker; null until then, and kept across recreation
     * through saveState.
     */
    private OneTimeServiceType oneTimeServiceType;
    private String obtainedDocumentNumber;

    /**
     * Queue of source attachments for the copy pass. The head is the attachment being processed,
     * and the field stays null if the pass never filled it.
     */
    private ArrayList<DocumentAttachment> attachmentList;

    /**
     * View the keyboard layout listener was added to, kept so the next drawForm removes the
     * listener from that same observer.
     */
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Loading progress and the pending attachment target. It is parceled in saveState and restored
     * in the constructor, so requests that already succeeded are not repeated after recreation.
     */
    private final FormState formState;

    /**
     * Each data source has two flags: Loaded means the data arrived and is usable, and RequestDone
     * means the request finished with or without success. isDataReady reads the first kind and
     * isAllRequestsDone the second, so a finished but failed source leads to the load error
     * dialog.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isOneTimeServiceTypeLoaded;
        private boolean isOneTimeServiceTypeRequestDone;
        private boolean isAttachmentsLoaded;
        private boolean isAttachmentsRequestDone;

        /**
         * Index of the block that the next picked attachment goes to, or -1 when no pick is
         * pending, plus the size in KB of the attachments that block already holds.
         */
        private int blockPositionToAddAttachment;
        private double blockListTotalAttachmentsSize;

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

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setOneTimeServiceTypeLoaded(boolean oneTimeServiceTypeLoaded) {
            isOneTimeServiceTypeLoaded = oneTimeServiceTypeLoaded;
        }

        public synchronized boolean isOneTimeServiceTypeLoaded() {
            return isOneTimeServiceTypeLoaded;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setOneTimeServiceTypeRequestDone(boolean oneTimeServiceTypeRequestDone) {
            isOneTimeServiceTypeRequestDone = oneTimeServiceTypeRequestDone;
        }

        public synchronized void setAttachmentsRequestDone(boolean attachmentsRequestDone) {
            isAttachmentsRequestDone = attachmentsRequestDone;
        }

        public synchronized boolean isOneTimeServiceTypeRequestDone() {
            return isOneTimeServiceTypeRequestDone;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isAttachmentsRequestDone() {
            return isAttachmentsRequestDone;
        }

        public synchronized boolean isAttachmentsLoaded() {
            return isAttachmentsLoaded;
        }

        public synchronized void setAttachmentsLoaded(boolean attachmentsLoaded) {
            isAttachmentsLoaded = attachmentsLoaded;
        }

        public int getBlockPositionToAddAttachment() {
            return blockPositionToAddAttachment;
        }

        public double getBlockListTotalAttachmentsSize() {
            return blockListTotalAttachmentsSize;
        }

        public void setBlockPositionToAddAttachment(int blockPositionToAddAttachment) {
            this.blockPositionToAddAttachment = blockPositionToAddAttachment;
        }

        public void setBlockListTotalAttachmentsSize(double blockListTotalAttachmentsSize) {
            this.blockListTotalAttachmentsSize = blockListTotalAttachmentsSize;
        }

        /**
         * A fresh state starts with no pending attachment target: position -1 and size 0.
         */
        public FormState() {
            resetAttachmentsData();
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, one byte per boolean;
         * adding a field means changing both methods together.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOneTimeServiceTypeLoaded = in.readByte() != 0;
            isOneTimeServiceTypeRequestDone = in.readByte() != 0;
            isAttachmentsLoaded = in.readByte() != 0;
            isAttachmentsRequestDone = in.readByte() != 0;
            blockPositionToAddAttachment = in.readInt();
            blockListTotalAttachmentsSize = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOneTimeServiceTypeLoaded ? 1 : 0));
            dest.writeByte((byte) (isOneTimeServiceTypeRequestDone ? 1 : 0));
            dest.writeByte((byte) (isAttachmentsLoaded ? 1 : 0));
            dest.writeByte((byte) (isAttachmentsRequestDone ? 1 : 0));
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockListTotalAttachmentsSize);
        }

        /**
         * Called after an attachment is consumed; position -1 makes onFilePicked ignore later
         * picks until a chooser is opened again.
         */
        public void resetAttachmentsData() {
            blockPositionToAddAttachment = -1;
            blockListTotalAttachmentsSize = 0;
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
    }

    /**
     * Конструктор класса
     *
     * @param context Контекст {@link DefaultFragment} для вызова соответствующих методов
     * @param savedInstanceState сохранённое состояние формы или null
     */
    public OneTimeServiceEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        // The restored values come from keys written by saveState. Without a saved bundle
        // everything starts empty and every request runs from the start.
        formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") : new FormState();
        oneTimeServiceType = savedInstanceState != null ?
                savedInstanceState.getParcelable(BUNDLE_KEY_ONE_TIME_SERVICE_TYPE) : null;
        sourceDocument = savedInstanceState != null ? savedInstanceState.getParcelable("SourceDocument") : null;
        obtainedDocumentNumber = savedInstanceState != null ? savedInstanceState.getString("DocumentNumber") : null;

        // ActionID has no default and may be null; the other arguments default to an empty string.
        actionId = context.getArguments().getString("ActionID");
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        oneTimeServiceTypeId = context.getArguments().getString("ONE_TIME_SERVICE_TYPE_ID", "");
        branchBankRecordId = context.getArguments().getString("BranchBankRecordId", "");

        formBuilder = new OneTimeServiceEditFormBuilder(bankData);
        actionsHandler = new OneTimeServiceActionsHandler(context, bankData);

        documentHolder = new OneTimeServiceDocumentHolder();
        // "Document" is present only if saveState ran after a document was built; the holder also
        // gets the restored type so both match.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            OneTimeService document = savedInstanceState.getParcelable("Document");
            documentHolder.setDocument(document);
            documentHolder.setOneTimeServiceType(oneTimeServiceType);
        }

        // The count setting is parsed with 0 as fallback, and any result that is not positive
        // becomes 10 attachments.
        int tempCount = androidx.mediarouter.media.CommonCalls.parseIntOr( 0, androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("OneTimeService", SettingKey.ONE_TIME_SERVICE_ATTACHMENT_MAX_COUNT.toString()));
        attachmentMaxCount = tempCount > 0 ? tempCount : 10;

        // Total size limit in KB; a value that is not positive falls back to 20 * 1024 = 20480 KB.
        double tempTotalSizeKb = androidx.mediarouter.media.CommonCalls.parseDoubleOr( 0.0, androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("OneTimeService", SettingKey.ONE_TIME_SERVICE_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()));
        attachmentsMaxTotalSizeInKb = Double.compare(tempTotalSizeKb, 0.0) > 0 ? tempTotalSizeKb : 20 * 1024;

        attachmentLoader = new AttachmentLoader();

        // Per-file limit in KB, 10240 KB by default. It is truncated to int before multiplying by
        // 1024, so 10240 becomes 10485760 bytes and a setting of 1.5 KB becomes 1024 bytes. The
        // total limit is converted the same way, 20480 KB giving 20971520 bytes.
        double tempAttachSizeKb = androidx.mediarouter.media.CommonCalls.parseDoubleOr( 0.0, androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("OneTimeService", SettingKey.ONE_TIME_SERVICE_ATTACHMENT_MAX_SIZE_KB.toString()));
        attachmentLoader.setAttachmentMaxSizeInBytes(Double.valueOf(Double.compare(tempAttachSizeKb, 0.0) > 0 ? tempAttachSizeKb : 10 * 1024).intValue() * 1024);
        attachmentLoader.setAttachmentsMaxTotalSizeInBytes(attachmentsMaxTotalSizeInKb.intValue() * 1024);

        // Registering makes onStateChanged receive ON_START, ON_RESUME and ON_STOP; an observer
        // added late is also brought up to the fragment's current state.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Подготавливает данные для сборки формы, если таковые данные еще не были получены
     */
    private void prepareData() {
        // The progress dialog can be cancelled; cancelling goes to onProgressCancelled, which
        // closes the screen unless a download is running.
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        // In EDIT and COPY mode only the document (and possibly the number) starts here. The type
        // check below fails until the document is loaded, so the type is requested later from
        // onLoadDocumentDone and the attachments from the type callback.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
        if (!formState.isOneTimeServiceTypeLoaded() && isNeedOneTimeServiceTypeRequest()) {
            // Clearing RequestDone first makes isAllRequestsDone wait for this new request, even
            // if a restored state recorded an earlier finished attempt.
            formState.setOneTimeServiceTypeRequestDone(false);
            loadOneTimeServiceType();
        }
        if (!formState.isAttachmentsLoaded() && isNeedAttachmentsRequest()) {
            formState.setAttachmentsRequestDone(false);
            loadAttachments();
        }
    }

    @Override
    public void drawForm() {
        // On resume the form is built only once. Later calls only rebind the button and replace
        // the layout listeners.
        if (!isDataReady()) {
            // The requests start now and onRequestDone builds the form later; the button and
            // keyboard wiring below still runs on the view that has no form yet.
            prepareData();
        } else if(formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.setOneTimeServiceType(oneTimeServiceType);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
        }
        // The button and keyboard wiring runs on every call, whether or not the form was built in
        // this call.
        View actionsBtn = context.get_View().findViewById(ResourceIds.actionsButton);

        actionsBtn.setOnClickListener(this::onActionsButtonPressed);

        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView rv = context.get_View().findViewById(ResourceIds.recyclerView);

        // The button's current bottom margin is read on each drawForm and passed to every
        // positioning call as the base margin.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams)actionsBtn.getLayoutParams()).bottomMargin;

        // Listeners from an earlier drawForm are removed from the view they were added to, so
        // repeated resumes do not stack them.
        if (keyboardLayoutListener != null) {
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            rv.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutRoot = activityRootView;
        keyboardLayoutListener = () -> onGlobalLayout(rv, activityRootView, actionsBtn, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        //Перемещаем кнопку над экранной клавиатурой при скроллинге списка
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, rv, actionsBtn, buttonBottomMargin);
            }
        };
        rv.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }


    /**
     * A non-empty queue means the failed download belonged to the copy pass. The queue is dropped
     * and attachments are marked finished but not loaded, so onRequestDone reports the load error.
     * Otherwise the download was started by the user, and only the progress dialog and the
     * download marks are cleared.
     */
    @Override
    public void onFileDownloadFailed() {
        if (hasAttachmentsForLoad()) {
            attachmentList.clear();
            formState.setAttachmentsLoaded(false);
            formState.setAttachmentsRequestDone(true);
            onRequestDone();
        } else {
            hideProgress();
            cancelDownloadAttachment();
        }
    }

    /**
     * During the copy pass the downloaded file is uploaded again, and the result comes back as
     * request code 194. Otherwise it is a user download and the file is opened in another
     * application.
     */
    @Override
    public void onFileDownloaded(File file) {
        if (hasAttachmentsForLoad()) {
            uploadAttachment(file);
        } else {
            hideProgress();
            cancelDownloadAttachment();
            Context cont = context.getContext();
            if (cont != null) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(cont, file);
            }
        }
    }

    /**
     * Acts only while openAttachmentChooserIfAllowed has set a target block. The block's size in
     * KB becomes bytes, so 1.5 KB gives 1536, and this value is passed to the loader, which
     * delivers the accepted file to consumeAttachment.
     */
    public void onFilePicked(Uri uri) {
        if (formState.getBlockPositionToAddAttachment() >= 0) {
            long attachmentsMaxTotalSizeInBytes =
                    Double.valueOf(formState.getBlockListTotalAttachmentsSize() * 1024)
                        .longValue();
            attachmentLoader.loadAttachmentIfAllowed(context, this, uri, attachmentsMaxTotalSizeInBytes);
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument baseDocument) {
        sourceDocument = (OneTimeService)baseDocument;

        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        if (isNeedOneTimeServiceTypeRequest()) {
            loadOneTimeServiceType();
        }

        onRequestDone();
    }

    /**
     * The document is marked finished but not loaded. The type and attachment requests depend on a
     * loaded document, so they stop counting as needed; once the number request has also finished,
     * onRequestDone shows the error and closes the screen.
     */
    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    /**
     * Without a number, isDataReady fails in NEW and COPY mode, so the error dialog follows once
     * the other requests finish.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Shared callback for the upload worker (code 194) and the service type worker; any code other
     * than 194 is read as a type result.
     */
    @Override
    public void onRequestDone(Bundle bundle, Object o) {

        int workerDataType = bundle.getInt("WORKER_DATA_TYPE");

        if (workerDataType == 194) {
            if (hasAttachmentsForLoad()) {

                final String serverFileName = bundle.getString("Name");
                final String tempId = bundle.getString("BankTempID");
                String filePath = bundle.getString("SavePath");
                int fileSizeInBytes = bundle.getInt("FILE_SIZE_IN_BYTES");
                // The head attachment is rewritten only when name, temp id and path are all
                // present. AttachmentID is emptied, the upload's temp id, server name and local
                // path are stored, and the byte size becomes KB, so 3072 bytes gives 3.0.
                if (!TextUtils.isEmpty(serverFileName) && !TextUtils.isEmpty(tempId) && !TextUtils.isEmpty(filePath)) {
                    BaseStructure structure = attachmentList.get(0);
                    structure.setValueByFieldName("AttachmentID", "");
                    structure.setValueByFieldName("AttachmentTempID", tempId);
                    structure.setValueByFieldName("FileName", serverFileName);
                    structure.setValueByFieldName("FilePath", filePath);

                    structure.setValueByFieldName("FileSize", fileSizeInBytes / 1024.0);
                }


                // The head is removed whether or not it was rewritten, and the next download
                // starts; an empty queue ends the pass as loaded.
                attachmentList.remove(0);
                this.loadNextAttachment();
            }

        } else {

            oneTimeServiceType = (OneTimeServiceType)o;

            // A null result counts as finished but not loaded, which leads to the error dialog.
            formState.setOneTimeServiceTypeLoaded(oneTimeServiceType != null);
            formState.setOneTimeServiceTypeRequestDone(true);

            // In COPY mode the attachment pass becomes needed only now, because it requires both
            // the document and the type.
            if (isNeedAttachmentsRequest()) {
                loadAttachments();
            }
            onRequestDone();
        }

    }

    @Override
    public void onRequestFailed(Bundle bundle, String message, String details) {
        int workerDataType = bundle.getInt("WORKER_DATA_TYPE");

        // A failed upload while the queue is non-empty aborts the copy pass in the same way as
        // onFileDownloadFailed.
        if (workerDataType == 194) {
            if (hasAttachmentsForLoad()) {
                attachmentList.clear();
                formState.setAttachmentsLoaded(false);
                formState.setAttachmentsRequestDone(true);
                onRequestDone();
            }

        } else {
            // Any other code is taken as a failed type request: the server message is shown as a
            // toast and the form moves toward the error dialog.
            formState.setOneTimeServiceTypeLoaded(false);
            formState.setOneTimeServiceTypeRequestDone(true);
            final Context cont = context.getContext();
            if (cont != null) {
                DialogHelper.showToast(context.getContext(), message);
            }
            onRequestDone();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source,
                               @NonNull Lifecycle.Event event) {
        // The action-result receiver is registered only between start and stop; the form is drawn
        // or rewired on every resume.
        switch (event) {
            case ON_RESUME:
                this.drawForm();
                break;
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager,
                        pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    public void openAttachmentChooserIfAllowed(int blockPositionToAddAttachment,
                                               int requestCode,
                                               double blockListTotalAttachmentsSize) {
        // The target block and its size go into FormState before the picker opens, so they are
        // parceled with it if the screen is recreated while the picker is showing.
        formState.setBlockPositionToAddAttachment(blockPositionToAddAttachment);
        formState.setBlockListTotalAttachmentsSize(blockListTotalAttachmentsSize);
        FormUiUtils.openAttachmentPicker(
                (AppCompatActivity) context.getActivity(),
                requestCode,
                blockListTotalAttachmentsSize,
                attachmentMaxCount,
                attachmentsMaxTotalSizeInKb
        );
    }

    @Override
    public void requestDocumentNumber() {
        // The worker name ends with the creation time, and the helper call adds DocumentName
        // before the worker runs with request code 56.
        String workerName = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;

        final Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentName", "OneTimeService")
                .runWorker(context, workerName, bankData, 56, params);
    }

    @Override
    public void saveState(Bundle outState) {
        // Form fields are copied into the document before it is parceled, so unsaved input
        // survives recreation. The keys must match those the constructor reads.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
        outState.putParcelable("SourceDocument", sourceDocument);
        outState.putString("DocumentNumber", obtainedDocumentNumber);

        // The type is saved only when it is loaded; otherwise the constructor reads null under
        // this key.
        if (oneTimeServiceType != null) {
            outState.putParcelable(BUNDLE_KEY_ONE_TIME_SERVICE_TYPE, oneTimeServiceType);
        }
    }

    public void shareAttachment(String attachmentPath, String bankId, String name, boolean isService) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }

        // An empty path means the file is not local yet, so it is downloaded and then opened by
        // onFileDownloaded, provided no copy queue is pending. An existing local file is opened at
        // once, and a missing one gives a warning.
        if (TextUtils.isEmpty(attachmentPath)) {
            downloadAttachment(bankId, name, isService);
        } else {

            File file = new File(attachmentPath);
            if (file.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(activity, file);
            } else {
                String message = LocalizationUtils.getLocalizedString(activity, StringIds.errorAttachmentLoad);
                DialogHelper.showWarningDialog((AppCompatActivity) activity, message);
            }
        }
    }

    private void cancelDownloadAttachment() {
        // Resets the download mark and clears both the worker-name tag and the presenter tag that
        // the download set on the fragment view.
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    private void catchActionResult(ActionScenario scenario) {
        // A visible scenario ends the screen, reporting RESULT_OK only when it succeeded. A
        // scenario that is not visible but contains PUT has its bank result applied to the current
        // document, and the form stays open.
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();

        } else if(scenario.hasAction(ActionType.PUT)) {
            Bundle putData = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), putData);
        }
    }

    private void downloadAttachment(String bankId, String fileName, boolean isService) {

        // Returns without acting when the fragment has no view, because the worker tags are set on
        // that view.
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        final Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf(
                "ActionID", "DOWNLOAD",
                "DocumentType", "OneTimeService");
        params.putString("DOCUMENT_ID", documentHolder.getDocument().getBankRecordID());
        params.putString("BankRecordID", bankId);
        params.putString("Name", fileName);

        // SERVICE_ID comes from the arguments in NEW mode and from the source document otherwise.
        if (isService) {
            params.putString("SERVICE_ID", "NEW".equals(actionId) ? oneTimeServiceTypeId :  sourceDocument.getStringValueByName("OneTimeServiceTypeID"));
        }

        String workerName;
        int requestCode;
        // Service attachments use the worker with request code 199; document attachments use code
        // 95, the same worker the copy pass uses.
        if (isService) {
            workerName = androidx.mediarouter.media.CommonCalls.workerTag(android.support.v4.media.StringHelpers.builderOf(
                    "com.valritix.mbcphone.threads.worker.DownloadServiceAttachmentDataWorker."));
            requestCode = 199;
        } else {
            workerName = androidx.mediarouter.media.CommonCalls.workerTag(android.support.v4.media.StringHelpers.builderOf(
                    "com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
            requestCode = 95;
        }

        context.getView().setTag(workerName);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext()
                .getMainDataManager()
                .runWorker(context, workerName, bankData, requestCode, params);

    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the ActionScenario from the ACTION_SCENARIO extra of the ActionResult
            // broadcast.
            ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * A non-empty queue means the copy pass is running; the download and upload callbacks use this
     * to tell copy traffic from user downloads.
     */
    private boolean hasAttachmentsForLoad() {
        return attachmentList != null && attachmentList.size() > 0;
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True when each source has either finished or is not needed. In EDIT mode after a failed
     * document load: no number is needed, the document is done, and the type and attachments are
     * not needed without a loaded document, so the result is true.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId)) &&
                (formState.isOneTimeServiceTypeRequestDone() || !isNeedOneTimeServiceTypeRequest()) &&
                (formState.isAttachmentsRequestDone() || !isNeedAttachmentsRequest());
    }

    /**
     * The service type is required in every mode. In NEW mode: number obtained, document skipped,
     * type loaded, attachments not needed, so the data is ready.
     */
    private boolean isDataReady() {
        return ((formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId)) &&
                formState.isOneTimeServiceTypeLoaded() &&
                (formState.isAttachmentsLoaded() || !isNeedAttachmentsRequest()));
    }

    /**
     * Applies only to COPY mode and only after both the document and the type have loaded, which
     * also places the attachment pass after them.
     */
    private boolean isNeedAttachmentsRequest() {
        return "COPY".equals(actionId) && (formState.isDocumentLoaded() && formState.isOneTimeServiceTypeLoaded());
    }

    /**
     * Needed in every mode except EDIT, until a number has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * NEW mode takes the type id from the arguments; other modes must wait for the document to
     * learn the id.
     */
    private boolean isNeedOneTimeServiceTypeRequest() {
        return "NEW".equals(actionId) || formState.isDocumentLoaded();
    }

    /**
     * Обработчик нажатий на кнопку действий. Дополнительно проверяет интервал между нажатиям,
     * чтобы исключить повторное быстрое открытие мнюю действий над документом
     * @param view View кнопки, над которой произошло нажатие
     */
    private void onActionsButtonPressed(View view) {

        // Clicks at 5000 ms and 5600 ms: the gap is 600 < 1000, so the second is ignored and the
        // stamp stays 5000. A click at 6100 ms gives a gap of 1100 and is accepted.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;

        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }




    private void onActionsButtonClick() {
        // Current input is copied into the document before it is handed to the actions handler, so
        // the chosen action works on what the user typed.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    private void onGlobalLayout(RecyclerView rv, View activityRootView, View actionsBtn, int buttonBottomMargin) {
        // Skipped when the fragment is detached or the list has no layout manager yet.
        if (context.getContext() != null && rv.getLayoutManager() != null) {
                Keyboard.positionBelowKeyboardInList(activityRootView, rv, actionsBtn, buttonBottomMargin);
        }
    }

    /**
     * Dismissing the load error dialog closes the activity.
     */
    private void onRequestDoneFinish(Bundle bundle) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    private void onProgressCancelled(Bundle bundle) {
        // The flag is read before cancelDownloadAttachment clears it. Cancelling a download only
        // hides the dialog, while cancelling the initial load closes the screen.
        boolean downloadFired = isDownloadAttachmentFired;
        if (downloadFired) {
            cancelDownloadAttachment();
        }

        if (context.getActivity() != null) {
            if (downloadFired) {
                hideProgress();
            } else {
                context.getActivity().finish();
            }
        }

    }

    private void loadAttachments() {
        // Puts the attachments of every block into one queue, in block order. If the source
        // document or its blocks are null, the queue is left as it is, and an empty or null queue
        // marks the attachments loaded at once.
        if (sourceDocument != null) {
            BaseStructure sd = sourceDocument;
            List<ServiceDocsBlock> tempDocsBlocks = (List<ServiceDocsBlock>) sd.getMetaFieldByName("Attachments").getValue();
            if (tempDocsBlocks != null) {
                attachmentList = new ArrayList<>();
                for (ServiceDocsBlock block : tempDocsBlocks) {
                    List<DocumentAttachment> blockAttachments = block.getAttachments();
                    if (blockAttachments != null) {
                        attachmentList.addAll(blockAttachments);
                    }
                }
            }
        }

        this.loadNextAttachment();

    }

    private void loadDocument() {
        // Fetches the source document by bankRecordId with request code 197; the result arrives in
        // onLoadDocumentDone or onLoadDocumentFailed.
        String workerName = "com.valritix.mbcphone.threads.worker.OneTimeServiceGetDataWorker." + documentCreationTime;
        Bundle params = new Bundle();
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "BankRecordID", bankRecordId)
                .runWorker(context, workerName, bankData, 197, params);
    }

    private void loadNextAttachment() {
        if (hasAttachmentsForLoad()) {
            // Downloads the head attachment with the same parameters as a user download. The
            // result reaches onFileDownloaded or onFileDownloadFailed, which keep the pass going
            // or end it.
            DocumentAttachment dAttch = attachmentList.get(0);

            String attachmentId = dAttch.getMetaFieldByName("AttachmentID")
                    .getValueAsString("");

            String invoiceName = dAttch.getMetaFieldByName("FileName")
                    .getValueAsString("");

            final Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD", "DocumentType", "OneTimeService");
            params.putString("DOCUMENT_ID", sourceDocument.getBankRecordID());
            params.putString("BankRecordID", attachmentId);
            params.putString("Name", invoiceName);

            String workerName = androidx.mediarouter.media.CommonCalls.workerTag(
                    new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

            context.getView().setTag(workerName);
            context.getView().setTag(ResourceIds.PresenterObjectTag, this);
            MBSClient.getAppContext().getMainDataManager().runWorker(context, workerName, bankData, 95, params);
        } else {
            formState.setAttachmentsLoaded(true);
            formState.setAttachmentsRequestDone(true);
            onRequestDone();
        }
    }

    private void loadOneTimeServiceType() {
        String workerName = "com.valritix.mbcphone.threads.worker.OneTimeServiceTypeDataWorker." + documentCreationTime;
        // For modes other than NEW this reads the source document, which callers reach only after
        // the document has loaded.
        String oneTimeServiceTypeIdExt = "NEW".equals(actionId) ? oneTimeServiceTypeId :  sourceDocument.getStringValueByName("OneTimeServiceTypeID");

        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf(
                "ONE_TIME_SERVICE_TYPE_ID", oneTimeServiceTypeIdExt);

        context.get_View().setTag(workerName);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().runWorker(context, workerName, bankData,
                198, params);
    }

    private void onRequestDone() {
        // Builds a new document from the source document, the number, the creation time, the mode
        // and the branch id, then builds the form on the current view.
        if (isDataReady()) {
            documentHolder.setOneTimeServiceType(oneTimeServiceType);
            OneTimeService document = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber, documentCreationTime, bankData, actionId, branchBankRecordId);

            formBuilder.setFormView(context.get_View());
            formBuilder.setOneTimeServiceType(oneTimeServiceType);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        }

        // Shows the error only when the data is not ready and nothing is still pending, so a
        // callback arriving while other requests run does not end the screen early.
        if (!isDataReady() && isAllRequestsDone()) {

            hideProgress();
            String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);

            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message,
                    this::onRequestDoneFinish);
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(),
                StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                this::onProgressCancelled);
    }

    private void uploadAttachment(File file) {
        Bundle params = new Bundle();
        // The file goes to the upload worker with request code 194; its result is handled in
        // onRequestDone(Bundle, Object) or onRequestFailed.
        params.putSerializable("FILE", file);
        String workerName = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.FilesUploadDataWorker."));

        context.getView().setTag(workerName);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().runWorker(context, workerName, bankData, 194, params);
    }

    @Override
    public void consumeAttachment(String fileName, String path, double size, String key) {
        // If the form view is not bound yet, drawForm runs first so that the fields listener
        // exists before the attachment is added to the pending block.
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        ((OneTimeServiceFieldsListener) formBuilder.getFieldsListener()).addAttachment(fileName, path, size, key,
                formState.getBlockPositionToAddAttachment());
        // Clears the target block so that further picks are ignored until the chooser is opened
        // again.
        formState.resetAttachmentsData();
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    /**
     * Static entry points that forward to the private handlers, for callers outside this class.
     */
    public static void handleGlobalLayout(OneTimeServiceEditFormController controller, RecyclerView rv, View activityRootView, View actionsBtn, int buttonBottomMargin) {
        controller.onGlobalLayout(rv, activityRootView, actionsBtn, buttonBottomMargin);
    }

    public static void handleActionsButtonClick(OneTimeServiceEditFormController controller, View view) {
        controller.onActionsButtonPressed(view);
    }

    public static void handleRequestDoneFinish(OneTimeServiceEditFormController controller, Bundle bundle) {
        controller.onRequestDoneFinish(bundle);
    }

    public static void handleProgressCancelled(OneTimeServiceEditFormController controller, Bundle bundle) {
        controller.onProgressCancelled(bundle);
    }
}
