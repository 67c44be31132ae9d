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
import android.support.v4.media.StringUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.ControllerUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.toolset.AttachmentConsumer;
import com.valritix.mbcphone.toolset.AttachmentLoader;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.google.android.gms.dynamite.DataUtils;

import java.io.File;

import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import resources.AppResources;
import com.valritix.mbcphone.R;

/**
 * Controller for the form that is responsible for editing a request for enabling additional services.
 * It receives the document, the document number and the service parameters required to build the form,
 * draws the form and handles its attachments.
 * <p>
 * The "Actions" button is used to call a dialog box with actions.
 */

public class EnableServicePetitionEditFormController implements IDocumentEditFormController, RequestListener, IExportPresenter,
        AttachmentConsumer, LifecycleEventObserver {

    //
    // Fields
    //

    private final DefaultFragment context;
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Assumes the broadcast carries extras with an "ACTION_SCENARIO" parcelable; a
            // broadcast without extras would throw here.
            ActionScenario scenario = extras.getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };
    private final LocalBroadcastManager broadcastManager;
    private final BankDataIndex bankData;
    /**
     * Milliseconds at construction, appended to worker tags so tags differ between form instances.
     */
    private final long documentCreationTime;                   // Document creation Time. It is used to generate unique task id
    private final FormState formState;
    private final String actionId;
    private final String bankRecordId;
    private final String serviceId;
    private final EnableServicePetitionEditFormBuilder formBuilder;
    private final DocumentActionsHandler actionsHandler;

    private final Tariff tariff;
    private final EnableServicePetitionDocumentHolder documentHolder;
    private final int attachmentMaxCount;
    private final Double attachmentsMaxTotalSizeInKb;
    private final AttachmentLoader attachmentLoader;

    private ServiceParams serviceParams;
    private String obtainedDocumentNumber;
    private EnableServicePetition sourceDocument;
    private boolean isDownloadAttachmentFired;
    private boolean isServiceParamsRequestFired;
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    private long actionsLastClickTime = 0;

    //
    // Constructors
    //

    public EnableServicePetitionEditFormController(DefaultFragment context, Bundle state) {
        this.context = context;
        this.broadcastManager = MBSClient.getAppContext().getLBM();
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        this.documentCreationTime = DateUtils.todayMillis();

        // Restores the progress flags after recreation, so requests already completed are not
        // repeated.
        this.formState = state != null ? (FormState) state
                .getParcelable("FormState") : new FormState();
        this.serviceParams = state != null ? (ServiceParams) state.getParcelable("SERVICE_SETTINGS") : null;
        this.sourceDocument = state != null ? (EnableServicePetition) state.getParcelable("SourceDocument") : null;
        this.obtainedDocumentNumber = state != null ? state.getString("DocumentNumber") : null;

        actionId = context.getArguments().getString("ActionID");
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        serviceId = context.getArguments().getString("SERVICE_ID", "");

        formBuilder = new EnableServicePetitionEditFormBuilder(bankData);
        actionsHandler = new DocumentActionsHandler(context, bankData);

        tariff = context.getArguments().getParcelable("Tariff");
        TariffGroup tariffGroup = context.getArguments().getParcelable("TariffGroup");
        String contractBankRecordId = context.getArguments().getString("ContractID");
        String branchBankRecordID = context.getArguments().getString("BranchBankRecordId");
        documentHolder = tariff != null ?
                new EnableServicePetitionDocumentHolder(branchBankRecordID, tariff, tariffGroup, contractBankRecordId) :
                new EnableServicePetitionDocumentHolder(branchBankRecordID);
        // A restored document replaces the one the holder would otherwise create, together with
        // the restored service params.
        if (state != null && state.containsKey("Document")) {
            EnableServicePetition document = state.getParcelable("Document");
            documentHolder.setDocument(document);
            documentHolder.setServiceParams(serviceParams);
        }

        String attachmentMaxCountStr = ControllerUtils.getSettingsManager().getSettingValue("ServiceManagement", SettingKey.SERVICES_ATTACHMENT_MAX_COUNT.toString());
        int attachmentMaxCountValue = ControllerUtils.parseIntOr(0, attachmentMaxCountStr);
        // A setting that is missing, cannot be parsed, or is not positive falls back to 10
        // attachments.
        attachmentMaxCount = attachmentMaxCountValue > 0 ? attachmentMaxCountValue : 10;

        String attachmentsMaxTotalSizeInKbStr = ControllerUtils.getSettingsManager().getSettingValue("ServiceManagement", SettingKey.SERVICES_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString());
        double attachmentsMaxTotalSizeInKbValue = ControllerUtils.parseDoubleOr(0.0, attachmentsMaxTotalSizeInKbStr);
        // Falls back to 20480 KB when the setting is not positive. That value times 1024 gives
        // 20971520 bytes for the loader.
        attachmentsMaxTotalSizeInKb = Double.compare(attachmentsMaxTotalSizeInKbValue, 0.0) > 0 ?
                attachmentsMaxTotalSizeInKbValue : 20480.0;

        attachmentLoader = new AttachmentLoader();
        String attachmentMaxSizeInKbStr = ControllerUtils.getSettingsManager().getSettingValue("ServiceManagement", SettingKey.SERVICES_ATTACHMENT_MAX_SIZE_KB.toString());
        double attachmentMaxSizeInKbValue = ControllerUtils.parseDoubleOr(0.0, attachmentMaxSizeInKbStr);
        // The per-file limit in KB, defaulting to 10240, is truncated to an int and multiplied by
        // 1024; for example, 10240 KB becomes 10485760 bytes. Large KB values can overflow the int
        // product.
        attachmentLoader.setAttachmentMaxSizeInBytes(
                Double.valueOf(Double.compare(attachmentMaxSizeInKbValue, 0.0) > 0 ?
                        attachmentMaxSizeInKbValue : 10240.0)
                        .intValue() * 1024);

        attachmentLoader.setAttachmentsMaxTotalSizeInBytes(attachmentsMaxTotalSizeInKb.intValue() * 1024);

        // Registers the controller for lifecycle events: ON_RESUME draws the form and
        // ON_START/ON_STOP manage the action-result receiver.
        context.getLifecycle().addObserver(this);
    }

    //
    // Callbacks
    //

    /**
     * Resets the attachment download state and clears the worker tags of the fragment view.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(R.id.PresenterObjectTag, null);
        }
    }

    /**
     * Gets the action scenario result and decides whether the current form is closed or not.
     * If {@link ActionFlow#isScenarioVisible(ActionScenario)} holds, the current form is closed. Otherwise the result
     * of the PUT action is applied to the request and the current form stays open.
     *
     * @param scenario request execution result
     */
    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            // A visible scenario closes the form whether or not it succeeded. RESULT_OK is
            // reported only when it succeeded.
            context.getActivity().finish();

        } else if (scenario.hasAction(ActionType.PUT)) {
            // For a non-visible scenario, a PUT result is written into the current document so the
            // open form keeps working with bank-assigned values.
            Bundle actionResultInfo = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), actionResultInfo);
        }
    }

    /**
     * Requests the attachment with the given bankRecordID identifier from the server.
     *
     * @param attachmentRecordId ID of the requested attachment
     * @param name name of the attachment
     * @param isReport whether the attachment is downloaded as a service attachment
     */
    private void downloadAttachment(String attachmentRecordId, String name, boolean isReport) {
        if (context.getView() == null) {
            return;
        }
        // Set before the worker starts so that cancelling the progress dialog stops the download
        // instead of closing the form.
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        Bundle bundle = ControllerUtils.createBundle("ActionID", "DOWNLOAD"
                , "DocumentType", "ServiceConnection");
        bundle.putString("DOCUMENT_ID", documentHolder.getDocument().getBankRecordID());
        bundle.putString("BankRecordID", attachmentRecordId);
        bundle.putString("Name", name);
        if (isReport) {
            bundle.putString("SERVICE_ID",
                    documentHolder.getDocument().getStringValueByName("ServiceId"));
        }
        String workerTag = ControllerUtils.workerTag(StringUtils.tagPrefix(isReport
                ? "com.valritix.mbcphone.threads.worker.DownloadServiceAttachmentDataWorker."
                : "com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The worker thread code depends on the kind of attachment: 175 for service (report)
        // attachments and 95 for regular ones.
        int threadCode = isReport ? 175 : 95;
        // The view tags let the running worker find this presenter. cancelDownloadAttachment
        // clears them again.
        context.getView().setTag(workerTag);
        context.getView().setTag(R.id.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, threadCode, bundle);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Checks if all data for the form is loaded except the ServiceParams object.
     *
     * @return true, if all data for the form is loaded, except the ServiceParams object.
     */
    private boolean isAllDataExceptServiceParamsLoaded() {
        // In NEW mode there is no document to load. In EDIT mode no number is requested. Either
        // case counts as satisfied.
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * Checks if all requests for additional data for the form are done, either successfully or not.
     *
     * @return true, if all requests for additional data for the form are done, either successfully or not
     */
    private boolean isAllRequestsDone() {
        // The same as isAllDataExceptServiceParamsLoaded, but this one checks whether each request
        // finished, not whether it succeeded. It is used to tell "still waiting" from "finished
        // with failures".
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isServiceParamsRequestDone() || !isNeedServiceParamsRequest());
    }

    private boolean isDataReady() {
        return isAllDataExceptServiceParamsLoaded()
                && (formState.areServiceParamsLoaded() || !isNeedServiceParamsRequest());
    }

    /**
     * Checks if the document number has to be requested: it is needed outside the EDIT mode while no number is obtained.
     *
     * @return true, if you need to request the document number
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Checks if you need to request the ServiceParams object from the server. The ServiceParams object is needed in the following cases:
     * a new request without a tariff;
     * a loaded request whose "Tariff" meta field is not "1".
     *
     * @return true, if you need to request the ServiceParams object from the server.
     */
    private boolean isNeedServiceParamsRequest() {
        // The operator precedence is (NEW and no tariff) or (not NEW and document loaded and meta
        // "Tariff" is not "1"). The second branch reads sourceDocument only after isDocumentLoaded
        // is true, and onLoadDocumentDone sets sourceDocument before it sets that flag.
        return "NEW".equals(actionId) && tariff == null
                || !"NEW".equals(actionId) && formState.isDocumentLoaded()
                && !"1".equals(sourceDocument.getMetaFieldByName("Tariff").getValueAsString(""));
    }

    //
    // Event handlers
    //

    /**
     * Handles the press on the "Actions" button, applies the data form and calls the dialog box to choose an action.
     *
     * @param v - the activated button
     */
    private void handleActionsButtonClick(View v) {

        //Added check not to fast press actions button
        if(SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L){
            return;
        } else {
            actionsLastClickTime = SystemClock.elapsedRealtime();
        }

        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Handles a global layout change of the activity root and repositions the visible part of the form and the
     * action button relative to the keyboard.
     *
     * @param recView Visible part of the form
     * @param aButton Action button of the form
     */
    private void handleGlobalLayoutKeyboard(RecyclerView recView, View activityRoot, View aButton, int aButtonDefaultMargin) {
        if (context.getContext() == null || recView.getLayoutManager() == null) {
            return;
        } else {
            Keyboard.positionBelowKeyboardInList(activityRoot, recView, aButton, aButtonDefaultMargin);
        }
    }

    //
    // Load Processing
    //

    void finishAfterRequestDone(Bundle callbackBundle) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Called when the user cancels the progress dialog box. Stops a running attachment download and hides the
     * progress, otherwise closes the current form.
     *
     * @param callbackBundle Data bundle
     */

    void finishAfterProgressCancel(Bundle callbackBundle) {
        // The flag is copied first because cancelDownloadAttachment clears it, and the choice
        // between hiding the progress and closing the form below still needs the value from before
        // that reset.
        boolean wasDownloadAttachmentFired = isDownloadAttachmentFired;
        if (wasDownloadAttachmentFired){
            cancelDownloadAttachment();
        }

        if (context.getActivity() != null) {
            if (wasDownloadAttachmentFired)
                hideProgress();
            else
                context.getActivity().finish();
        }
    }

    /**
     * Requests the request contents from the server using the background ID appended with the document creation time.
     */
    private void loadDocument() {
        String workerTag = "com.valritix.mbcphone.threads.worker.EnableServicePetitionGetDataWorker." + documentCreationTime;
        Bundle bundle = new Bundle();
        ControllerUtils.putAndGetDataManager(bundle, "BankRecordID", bankRecordId)
                .startWorker(context, workerTag, bankData, 173, bundle);
    }

    /**
     * Requests service settings from the server. The background request activity ID is appended with the document
     * creation time.
     */
    private void loadServiceParams() {
        String workerTag = "com.valritix.mbcphone.threads.worker.ServiceParamsDataWorker." + documentCreationTime;
        isServiceParamsRequestFired = true;
        String serviceId = "NEW".equals(actionId) ?
                this.serviceId : sourceDocument.getStringValueByName("ServiceId");
        Bundle params = ControllerUtils.createSingleBundle("SERVICE_ID", serviceId);
        context.get_View().setTag(workerTag);
        context.get_View().setTag(R.id.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData
                , 174, params);
    }

    /**
     * Handles the press on the "Actions" button and opens the request action dialog. Applies the changes the user made
     * to the request, sets the current request to the document action handler.
     */
    private void onActionsButtonClick() {
        // Form edits are copied into the document before actions run, so actions see the current
        // field values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Shows the progress dialog box and requests the data that is still missing to build the form: the request number,
     * the request itself and the ServiceParams object.
     */
    private void prepareData() {
        showProgressWithCancel();
        // Each piece is requested only if it is both missing and needed, so a form restored from a
        // saved FormState does not refetch data it already has.
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
        // In non-NEW modes isNeedServiceParamsRequest is false until the document is loaded, so
        // this branch usually starts params here only for a NEW request without a tariff. The
        // other modes start it later from onRequestDone.
        if (!formState.areServiceParamsLoaded() && isNeedServiceParamsRequest()) {
            // The done flag is cleared before a new params request so isAllRequestsDone waits for
            // its outcome.
            formState.setServiceParamsRequestDone(false);
            loadServiceParams();
        }
    }

    /**
     * Shows the progress dialog box with Cancel buttons.
     */
    private void showProgressWithCancel() {
        String title = LocalizationUtils.getLocalizedString(context.getContext(), AppResources.StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), title, true, false, this::finishAfterProgressCancel);
    }

    //
    // EditableFormController implementation
    //

    /**
     * Adds the downloaded attachment to the form.
     * @param path - attachment path
     * @param name - attachment name
     * @param size - attachment size
     */
    @Override
    public void consumeAttachment(String path, String name, double size, String blockName) {
        // An attachment can arrive before the form exists, for example after recreation, so the
        // form is drawn first to have a fields listener.
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        ((EnableServicePetitionFieldsListener) formBuilder.getFieldsListener())
                .addAttachment(path, name, size, blockName, formState.getBlockPositionToAddAttachment());
        // Clears the pending block so a later file pick without a new chooser request is ignored.
        formState.resetAttachmentsData();
    }

    /**
     * Draws the form, or requests the data that is still missing to build it.
     */

    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else {
            // Builds the form only once per view; later resumes just rewire the listeners below.
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.get_View());
                formBuilder.setServiceParams(serviceParams);
                formBuilder.buildForm(documentHolder.getDocument(), actionId);
                actionsHandler.setDocument(documentHolder.getDocument());
            }
        }
        // These lookups run even while data is still loading, so the layout must already contain
        // the button and the list. Each call replaces the global layout listener of the earlier
        // one.
        final View activityRoot = context.getActivity().findViewById(R.id.activityRoot);
        final View actionsBtn = context.get_View().findViewById(R.id.actionsButton);
        final RecyclerView recView = context.get_View().findViewById(R.id.recyclerView);

        actionsBtn.setOnClickListener(this::handleActionsButtonClick);

        // The button's original bottom margin is captured once, so keyboard repositioning can
        // restore it.
        int aButtonDefaultMargin = ((RelativeLayout.LayoutParams) actionsBtn.getLayoutParams()).bottomMargin;
        if (keyboardLayoutListener != null) {
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutRoot = activityRoot;
        keyboardLayoutListener = () -> handleGlobalLayoutKeyboard(recView, activityRoot, actionsBtn, aButtonDefaultMargin);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, actionsBtn, aButtonDefaultMargin);
            }
        };
        recView.addOnScrollListener(keyboardScrollListener);
    }

    /**
     * Returns the FormFieldsListener listener to build the form fields and connect the listeners. Contains methods needed to add events
     * from the form fields.
     *
     * @return form fields listener
     */
    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    /***
     * Called when an attachment file download is failed.
     * Hides the progress dialog box and ends the download process of the attachment.
     */
    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Called when downloading an enclosed file is successfully done:
     * - we stop displaying the progress dialog box;
     * - reset the attachment download state;
     * - open the saved file with another application.
     *
     * @param result a file downloaded from the server
     */
    @Override
    public void onFileDownloaded(File result) {
        hideProgress();
        cancelDownloadAttachment();
        Context ctx = context.getContext();
        if (ctx != null) {
            DataUtils.openFileWithAnotherApplication(ctx, result);
        }
    }

    /***
     * Called when a user selects an attachment to upload. Checks the attachment conditions and uploads the attachment if all of them are done.
     * @param uri the uri path to the selected attachment
     */
    public void onFilePicked(Uri uri) {
        if (formState.getBlockPositionToAddAttachment() >= 0) {
            // The block total is kept in KB; for example, 1.5 KB becomes 1536 bytes, with the
            // fraction truncated.
            long totalAttachmentsSize = Double
                    .valueOf(formState.getBlockListTotalAttachmentsSize() * 1024.0)
                    .longValue(); // in bytes
            attachmentLoader.loadAttachmentIfAllowed(context, this, uri, totalAttachmentsSize);
        }
    }

    //
    // Callbacks implementations
    //

    /**
     * Called, when the call to the backend is done. Handles data of the request obtained from the backend.
     * @param aDoc base request object with the data received from the backend
     */
    @Override
    public void onLoadDocumentDone(BaseDocument aDoc) {
        sourceDocument = (EnableServicePetition) aDoc;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Called if an error occurs in the process of the request loading.
     *
     * @param callbackBundle bundle object containing an error message
     **/
    @Override
    public void onLoadDocumentFailed(Bundle callbackBundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Called when a request number is generated. Stores the obtained number.
     * @param requestNumber request number
     */
    @Override
    public void onRequestDocumentNumberDone(String requestNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = requestNumber;
        onRequestDone();
    }

    /**
     * Called if an error occurs in the process of the request number generation.
     */

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Called after the receipt of a ServiceParams object from the server.
     * @param bundle - data bundle
     * @param result the ServiceParams object
     */

    @Override
    public void onRequestDone(Bundle bundle, Object result) {
        serviceParams = (ServiceParams) result;
        // A null result counts as not loaded even though the request finished, so isDataReady
        // stays false and the error dialog path in onRequestDone can apply.
        formState.setServiceParamsLoaded(serviceParams != null);
        formState.setServiceParamsRequestDone(true);
        onRequestDone();
    }

    /**
     * Called, if an error occurs in the process of the ServiceParams object request from the backend
     *
     * @param callbackBundle callback bundle
     * @param errorMessage   error message
     * @param errorCode      error code
     */

    @Override
    public void onRequestFailed(Bundle callbackBundle, String errorMessage, String errorCode) {
        formState.setServiceParamsLoaded(false);
        // The request is marked done but not loaded, so the load-error dialog in onRequestDone
        // follows the toast.
        formState.setServiceParamsRequestDone(true);
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorMessage);
        }
        onRequestDone();
    }

    /**
     * Handles the screen's lifecycle: refreshes the form when the screen is resumed, registers / cancels the broadcast receiver.
     *
     * @param source self-identification of the source for the event
     * @param event event identification
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        switch (event) {
            case ON_RESUME:
                drawForm();
                break;

            case ON_START:
                // The receiver is active only between ON_START and ON_STOP, so action results sent
                // while the screen is stopped are not handled.
                ControllerUtils.registerReceiver("ActionResult", broadcastManager
                        , pendingActionResultListener);
                break;

            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;

            default:
                break;
        }
    }

    public void openAttachmentChooserIfAllowed(int blockIndex, int requestCode, double attachmentsTotalSize) {
        formState.setBlockPositionToAddAttachment(blockIndex);
        formState.setBlockListTotalAttachmentsSize(attachmentsTotalSize);
        FormUiUtils.openAttachmentPicker((AppCompatActivity) context.getActivity(),
                requestCode, attachmentsTotalSize, attachmentMaxCount, attachmentsMaxTotalSizeInKb);
    }

    /**
     * Sends a request to the backend to obtain a request number.
     */
    @Override
    public void requestDocumentNumber() {
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        bundle.putLong("DateTimeCreate", documentCreationTime);
        ControllerUtils.putAndGetDataManager(bundle, "DocumentName", "ServiceConnection")
                .startWorker(context, workerTag, bankData, 56, bundle);
    }

    /**
     * Called when Activity/Fragment changes its state when closed with a possibility for further return to the form.
     * Stores the values of the fields into the request using syncStructureWithFormData
     * and saves the request, the {@link FormState} state object and the service parameters.
     * @param outState set of values for the form screen
     */
    @Override
    public void saveState(Bundle outState) {
        // A null document is possible before the data loads. In that case only FormState and any
        // params are saved.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        if (sourceDocument != null)
            outState.putParcelable("SourceDocument", sourceDocument);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
        outState.putParcelable("FormState", formState);
        if (serviceParams != null)
            outState.putParcelable("SERVICE_SETTINGS", serviceParams);
    }

    /***
     * Called with a click on the attachment. If the path variable equals "" or null, the downloadAttachment method is called with the
     * parameters submitted to it.
     * @param path - path of the locally saved attachment file
     * @param attachmentRecordId - ID of the saved storage attachment
     * @param name - the name of the attachment
     * @param isReport - whether the attachment is downloaded as a service attachment
     */
    public void shareAttachment(String path, String attachmentRecordId, String name, boolean isReport) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }

        // An empty or null path means the file exists only on the server, so it is downloaded. A
        // local path that no longer exists produces a warning.
        if (TextUtils.isEmpty(path)) {
            downloadAttachment(attachmentRecordId, name, isReport);
        } else {
            File file = new File(path);
            if (file.exists()) {
                DataUtils.openFileWithAnotherApplication(activity, file);
                return;
            }
            String title = LocalizationUtils.getLocalizedString(activity, AppResources.StringIds.errorAttachmentLoad);
            AppCompatActivity aActivity = (AppCompatActivity) activity;
            DialogHelper.showWarningDialog(aActivity, title);
        }
    }

    /**
     * Checks the result status of the request. If all data is received and a ServiceParams object is successfully received, draws the form. If errors occur, shows on the form.
     */
    private void onRequestDone() {

        // A loaded request decides in isNeedServiceParamsRequest whether service params are
        // needed, using its "Tariff" meta field. So for EDIT and similar modes the params request
        // can start only after the document and number steps are loaded, and it is started from
        // here.
        if (!"NEW".equals(actionId) && isAllDataExceptServiceParamsLoaded()
                && isNeedServiceParamsRequest() && !isServiceParamsRequestFired) {
            //sequentially loading the ServiceParams object after the main data is loaded
            loadServiceParams();
        }
        // Reaching here when isDataReady is true means every needed piece is loaded. The document
        // is created from the loaded source, the obtained number and the creation time, and the
        // form is then built from scratch.
        if (isDataReady()) {
            documentHolder.setServiceParams(serviceParams);
            EnableServicePetition document = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber, documentCreationTime, actionId);
            formBuilder.setFormView(context.get_View());
            formBuilder.setServiceParams(serviceParams);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        }
        // When a needed piece failed and no request is still running, the form cannot be built, so
        // the user sees a warning and the screen closes from its listener.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String title = LocalizationUtils.getLocalizedString(context.getContext()
                    , AppResources.StringIds.errorLoadingFormData);
            AppCompatActivity aActivity = (AppCompatActivity) context.getActivity();
            DialogHelper.showWarningWithListener(aActivity, title
                    , this::finishAfterRequestDone);
        }
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }


    //
    // Nested classes
    //

    /**
     * Class containing a flag showing the state of the way of obtaining the data required to build the request form.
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
        private boolean areServiceParamsLoaded;
        private boolean isServiceParamsRequestDone;
        private int blockPositionToAddAttachment;
        private double blockListTotalAttachmentsSize;

        //
        //Construction
        //

        public FormState() {
            // A fresh state starts with every flag false and no pending attachment block, so
            // drawForm on the first resume goes to prepareData.
            resetAttachmentsData();
        }

        private FormState(Parcel source) {
            // Reads fields in exactly the order writeToParcel writes them; any byte other than 0
            // counts as true.
            isDocumentNumberObtained = source.readByte() != 0;
            isDocumentNumberRequestDone = source.readByte() != 0;
            isDocumentLoaded = source.readByte() != 0;
            isDocumentRequestDone = source.readByte() != 0;
            areServiceParamsLoaded = source.readByte() != 0;
            isServiceParamsRequestDone = source.readByte() != 0;
            blockPositionToAddAttachment = source.readInt();
            blockListTotalAttachmentsSize = source.readDouble();
        }

        //
        // Attributes
        //

        public synchronized boolean areServiceParamsLoaded() {
            return areServiceParamsLoaded;
        }

        public double getBlockListTotalAttachmentsSize() {
            return blockListTotalAttachmentsSize;
        }

        public int getBlockPositionToAddAttachment() {
            return blockPositionToAddAttachment;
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

        public synchronized boolean isServiceParamsRequestDone() {
            return isServiceParamsRequestDone;
        }

        //
        // Operations
        //

        public void resetAttachmentsData() {
            // A value of -1 means no block is waiting for an attachment, so onFilePicked ignores a
            // picked file until openAttachmentChooserIfAllowed stores a real index of 0 or more.
            blockPositionToAddAttachment = -1;
            blockListTotalAttachmentsSize = 0;
        }

        public void setBlockListTotalAttachmentsSize(double blockListTotalAttachmentsSize) {
            this.blockListTotalAttachmentsSize = blockListTotalAttachmentsSize;
        }

        public void setBlockPositionToAddAttachment(int blockPositionToAddAttachment) {
            this.blockPositionToAddAttachment = blockPositionToAddAttachment;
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

        public synchronized void setServiceParamsLoaded(boolean serviceParamsLoaded) {
            areServiceParamsLoaded = serviceParamsLoaded;
        }

        public synchronized void setServiceParamsRequestDone(boolean serviceParamsRequestDone) {
            isServiceParamsRequestDone = serviceParamsRequestDone;
        }

        //
        // Parcelable Implementation
        // (Useful to save state)
        //

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the read order in FormState(Parcel): six flag bytes,
            // then the block index int, then the size double. Reordering either side misreads
            // every later field on restore.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (areServiceParamsLoaded ? 1 : 0));
            dest.writeByte((byte) (isServiceParamsRequestDone ? 1 : 0));
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockListTotalAttachmentsSize);
        }
    }

    public static void handleGlobalLayoutKeyboard(EnableServicePetitionEditFormController controller, RecyclerView recView, View activityRoot, View aButton, int aButtonDefaultMargin) {
        controller.handleGlobalLayoutKeyboard(recView, activityRoot, aButton, aButtonDefaultMargin);
    }

    public static void handleActionsButtonClick(EnableServicePetitionEditFormController target, View v) {
        target.handleActionsButtonClick(v);
    }
}
