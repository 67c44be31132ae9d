/*
 * Runs the edit screen for a cancellation request: it collects the data the form needs, builds the
 * form, and hands the document to an actions dialog. It is driven by the fragment lifecycle.
 * ON_RESUME calls drawForm, which starts any missing requests (revoke check, document number,
 * document load) under a progress dialog. Each request callback updates the parcelable FormState
 * flags and then calls the no-argument onRequestDone. That method builds the form once isDataReady
 * holds, or shows a closing warning once isAllRequestsDone holds without the data being ready.
 * Between ON_START and ON_STOP a local broadcast receiver takes action results, which either close
 * the screen or merge a bank result into the document.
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

import app.callbacks.RequestListener;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

public class CancellationRequestEditFormController implements IDocumentEditFormController, RequestListener, LifecycleEventObserver
{
    /**
     * These three request codes tell the data manager's three request kinds apart: document
     * number, document load and revoke check.
     */
    private static final int REQUEST_DOCUMENT_NUMBER_REQUEST_CODE = 56;
    private static final int LOAD_DOCUMENT_REQUEST_CODE = 89;
    private static final int REVOKE_DOCUMENT_REQUEST_CODE = 158;
    /**
     * Holds the elapsedRealtime of the last accepted actions-button click; the zero start lets the
     * first click through.
     */
    private long actionsLastClickTime = 0;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Registered on ON_START and unregistered on ON_STOP, so action results only arrive while the
     * screen is started. Each result carries an ActionScenario under "ACTION_SCENARIO".
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };
    //controller`s fields
    private final DefaultFragment context;

    private final FormState formState;
    private final String actionId;
    private final BankDataIndex bankData;
    private final CancellationRequestEditFormBuilder formBuilder;
    /**
     * Fixed once at construction, so document creation and every document-number request share the
     * same creation time.
     */
    private final long documentCreationTime;
    private final String bankRecordId;
    private final CancellationRequestDocumentHolder documentHolder;
    private final DocumentActionsHandler actionsHandler;
    /**
     * The document returned by the load request; it stays null for a "NEW" action and is then
     * passed to createDocument as the source.
     */
    private CancellationRequest sourceDocument;
    /**
     * Both keyboard listeners are kept in fields so the next drawForm call can remove them before
     * adding fresh ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;


    public CancellationRequestEditFormController(DefaultFragment context, Bundle savedState){
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();
        // After recreation the saved flags are restored, so requests that already finished are not
        // sent again.
        formState = savedState != null ? savedState.getParcelable("FormState") : new FormState();
        actionId = context.getArguments().getString("ActionID");
        // A fresh "EDIT" session marks the number as already obtained, which keeps
        // isNeedDocumentNumberRequest false, so no new number is requested for an existing
        // document.
        if(savedState == null && "EDIT".equals(actionId)){
            formState.setDocumentNumberObtained(true);
        }
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        formBuilder = new CancellationRequestEditFormBuilder(bankData, isRevokeFromDoc());
        documentHolder = new CancellationRequestDocumentHolder();
        // A document is only in the saved state when saveState ran with the form built; otherwise
        // the holder stays empty until a request path creates it.
        if(savedState != null && savedState.containsKey("Document")){
            documentHolder.setDocument((CancellationRequest)savedState.<BaseDocument>getParcelable("Document"));
        }
        actionsHandler = new DocumentActionsHandler(context, bankData);
        // Registering here makes onStateChanged receive ON_START, ON_RESUME and ON_STOP for the
        // fragment.
        context.getLifecycle().addObserver(this);
    }

    private boolean isRevokeFromDoc(){
        // The revoke flow is active only when the arguments carry a "CancelDocument"; missing
        // arguments count as not revoking.
        return context.getArguments() != null && context.getArguments().containsKey("CancelDocument");
    }

    /**
     * When the scenario is visible the screen closes, with RESULT_OK only on success. When it is
     * not visible, a scenario that includes a PUT applies that step's traced result bundle to the
     * current document, and the screen stays open.
     */
    private void catchActionResult(ActionScenario scenario){
        if(ActionFlow.isScenarioVisible(scenario)){
            if(scenario.isSucceeded()){
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            if(scenario.hasAction(ActionType.PUT)){
                Bundle resultBundle = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(), resultBundle);
            }
        }
    }

    /**
     * Six completion flags survive recreation through the fragment's saved Bundle. A
     * "…RequestDone" flag records that a callback arrived; the matching
     * "…Obtained/Loaded/Accepted" flag records whether it succeeded.
     */
    public static class FormState implements Parcelable{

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
        private boolean
                isDocumentNumberObtained,
                isDocumentNumberRequestDone,
                isDocumentLoaded,
                isDocumentRequestDone,
                isRevokeAccepted,
                isRevokeRequestDone;

        public FormState(){
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isRevokeAccepted = false;
            isRevokeRequestDone = false;
        }

        /**
         * The reads must stay in the same order as the writes in writeToParcel, one byte per flag,
         * with any non-zero byte read as true.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isRevokeAccepted = in.readByte() != 0;
            isRevokeRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded(){
            return isDocumentLoaded;
        }
        public synchronized boolean isDocumentNumberObtained(){
            return isDocumentNumberObtained;
        }
        public synchronized boolean isDocumentNumberRequestDone(){
            return isDocumentNumberRequestDone;
        }
        public synchronized boolean isDocumentRequestDone(){
            return isDocumentRequestDone;
        }
        public synchronized boolean isRevokeAccepted(){
            return isRevokeAccepted;
        }
        public synchronized boolean isRevokeRequestDone(){
            return isRevokeRequestDone;
        }
        public synchronized void setDocumentLoaded(boolean isDocumentLoaded){

            this.isDocumentLoaded = isDocumentLoaded;
        }
        public synchronized void setDocumentNumberObtained(boolean isDocumentNumberObtained){
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }
        public synchronized void setDocumentNumberRequestDone(boolean isDocumentNumberRequestDone){
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }
        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone){
            this.isDocumentRequestDone = isDocumentRequestDone;
        }
        public synchronized void setRevokeAccepted(boolean isRevokeAccepted){
            this.isRevokeAccepted = isRevokeAccepted;
        }
        public synchronized void setRevokeRequestDone(boolean isRevokeRequestDone){
            this.isRevokeRequestDone = isRevokeRequestDone;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isRevokeAccepted ? 1 : 0));
            dest.writeByte((byte) (this.isRevokeRequestDone ? 1 : 0));
        }
    }

    private void hideProgress(){
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * A request counts as finished when it has answered or was never due. The number request is
     * not due after a rejected revoke: if revoke is done but not accepted, the inner condition is
     * false. The load is not due for "NEW". This is only used to decide when to show the
     * loading-error warning.
     */
    private boolean isAllRequestsDone(){
        boolean isRevokeFinished = (!formState.isRevokeRequestDone() && isRevokeFromDoc()) == false;

        //запрос номера документа уже выполнен, или не выполнялся из-за того,
        //что в ответ пришел отказ в revoke
        boolean isDocNumberFinished = (!formState.isDocumentNumberRequestDone() && (isNeedDocumentNumberRequest() && isRevokeFromDoc() && (!formState.isRevokeRequestDone() || formState.isRevokeAccepted()))) == false;

        //запрос полученных данных не нужен, или уже получен
        boolean isDocLoadFinished = (!formState.isDocumentRequestDone() && !"NEW".equals(actionId))== false ;

        return isRevokeFinished && isDocNumberFinished && isDocLoadFinished;
    }

    /**
     * Data is missing when a revoke-driven number is not yet obtained, when a non-"NEW" document
     * is not loaded, or when a revoke is not yet accepted. For example, "NEW" without
     * "CancelDocument" is ready at once; "NEW" with it waits for both the revoke and the number.
     */
    private boolean isDataReady(){
        //данные не готовы из-за обязательных запросов здесь:
        return !((!formState.isDocumentNumberObtained() && (isNeedDocumentNumberRequest() && isRevokeFromDoc())) ||
                (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) ||
                (!formState.isRevokeAccepted() && isRevokeFromDoc()));
    }

    private boolean isNeedDocumentNumberRequest(){
        return !formState.isDocumentNumberObtained();
    }


    private void handleActionsClick(View v){
        // Clicks within 1000 ms of the last accepted one are ignored, so a double tap opens only
        // one dialog; the time is stored only when a click passes.
        if(SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void adjustKeyboardOnLayout(View rootView, RecyclerView formScrollView, View actionsButton, int margin){
        // Layout callbacks can fire after the fragment detaches; a null context skips positioning
        // then.
        if(context.getContext() != null){
            Keyboard.positionBelowKeyboardInList(rootView, formScrollView, actionsButton, margin);
        }
    }

    void finishAfterRequestDone(Bundle resultData){
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Called when the user cancels the loading progress dialog, so cancelling any pending request
     * closes the screen.
     */
    void finishAfterProgressCancel(Bundle data){
        context.getActivity().finish();
    }


    private void loadDocument(){
        // The tag joins the worker class name with the record id, so different records produce
        // different request tags.
        String tag = "com.valritix.mbcphone.threads.worker.CancellationRequestGetDataWorker." + bankRecordId;
        Bundle loadDocumentParams = new Bundle();
        loadDocumentParams.putString("BankRecordID", bankRecordId);
        MBSClient.getAppContext().getMainDataManager().executeRequest(context, tag, bankData, LOAD_DOCUMENT_REQUEST_CODE , loadDocumentParams);
    }


    private void onActionsButtonClick(){
        // Form input is copied into the document before the handler gets it, so actions see what
        // the user typed.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Sends only the requests still pending according to FormState. The number request waits for
     * an accepted revoke, because requestDocumentNumber reads the customer id from the document.
     * The load is sent only for "EDIT", while isDataReady waits on it for any non-"NEW" action.
     */
    private void prepareData() {
        showProgressWithCancel();
        // создаем запросы на все то, что осталось
        if (isNeedDocumentNumberRequest() && isRevokeFromDoc() && formState.isRevokeAccepted()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && "EDIT".equals(actionId)) {
            loadDocument();
        }
        if (!formState.isRevokeAccepted() && isRevokeFromDoc()) {
            requestRevoke((BaseDocument) context.getArguments().getParcelable("CancelDocument"));
        }
    }

    private void requestRevoke(BaseDocument cancelDocument){
        // A new revoke resets the revoke and number flags, because the newly chosen document may
        // need a different number; onRequestDone(Bundle, Object) decides that afterwards.
        formState.setRevokeAccepted(false);
        formState.setRevokeRequestDone(false);
        formState.setDocumentNumberObtained(false);
        // A blank document (no source) is created so the revoke request and a later number request
        // have a document to carry.
        if(documentHolder.getDocument() == null){
            documentHolder.createDocument(null, bankData, documentCreationTime, actionId);
        }
        // Once the form exists, the user's edits are synced into the document so they travel in
        // the "Document" parameter.
        if(formBuilder.getFormView() != null){
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }
        //создание запроса
        String tag = "com.valritix.mbcphone.threads.worker.CheckRevokeAvailableDataWorker." + cancelDocument.getBankRecordID();
        Bundle revokeDocumentParams = new Bundle();
        revokeDocumentParams.putString("BankRecordID", cancelDocument.getBankRecordID());
        String documentType;
        // For a queued payment the "REVOKE_DOCUMENT_TYPE" argument can replace the document's own
        // type, but only with "WarningCard"; any other value falls back to
        // cancelDocument.getDocumentType().
        if (CancellationRequestFieldsListener.isPaymentInStatusQueued(cancelDocument) && context.getArguments() != null) {
            String tmpDocumentType = context.getArguments().getString("REVOKE_DOCUMENT_TYPE");
            documentType = "WarningCard".equals(tmpDocumentType)
                    ? "WarningCard" : cancelDocument.getDocumentType();
        } else {
            documentType = cancelDocument.getDocumentType();
        }
        revokeDocumentParams.putString("DocumentType", documentType);
        revokeDocumentParams.putParcelable("CancelDocument", cancelDocument);
        revokeDocumentParams.putParcelable("Document", documentHolder.getDocument());
        // The root view gets the request tag and, under PresenterObjectTag, this controller.
        context.get_View().setTag(tag);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().executeRequest(context, tag, bankData, REVOKE_DOCUMENT_REQUEST_CODE , revokeDocumentParams);
    }


    private void showProgress(){
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * The cancel callback finishes the activity through finishAfterProgressCancel.
     */
    private void showProgressWithCancel(){
        String progressText = LocalizationUtils.getLocalizedString(context.getContext(),StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity)context.getActivity(),progressText,true,false, data -> finishAfterProgressCancel(data));
    }

    @Override
    public void drawForm() {
        // When data is missing this only starts requests; the form is then built by onRequestDone
        // once the last needed callback arrives. When data is ready, the form is built here only
        // if no form view exists yet, so repeated resumes don't rebuild it.
        if (!isDataReady()) {
            prepareData();
        } else {
            if(formBuilder.getFormView() == null){
                if(documentHolder.getDocument() == null){
                    documentHolder.createDocument(sourceDocument, bankData, documentCreationTime, actionId);
                }
                formBuilder.setFormView(context.get_View());
                formBuilder.buildForm(documentHolder.getDocument(), actionId);
                actionsHandler.setDocument(documentHolder.getDocument());
                // The actions button is enabled only when the handler has at least one action for
                // this document.
                context.get_View().findViewById(ResourceIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
            }
        }
        context.get_View().findViewById(ResourceIds.actionsButton).setOnClickListener(v -> handleActionsClick(v));
        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        final View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // The button's bottom margin is read from its RelativeLayout params, so the button must
        // stay a RelativeLayout child or this cast fails.
        final int buttonMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;
        // drawForm runs on every ON_RESUME, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> adjustKeyboardOnLayout(activityRootView, recyclerView, actionsButton, buttonMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        // Repositioning also runs on every list scroll, because scrolling moves content without a
        // global layout pass.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Used when the user picks another document to revoke. Unlike prepareData, it shows a progress
     * dialog without the cancel callback.
     */
    public void onDocumentForRevokeSelected(BaseDocument selectedDocument){
        showProgress();
        requestRevoke(selectedDocument);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The loaded document is only stored here; createDocument uses it later as the source when
        // the form is first built.
        sourceDocument = (CancellationRequest) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle reqData) {
        // A failed load leaves isDataReady false; onRequestDone then shows the error warning once
        // every due request has answered.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String number) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // With the form already built (the revoke target was changed later), the new number goes
        // straight into the field. Otherwise it is stored in the holder and readiness is checked
        // again.
        if(formBuilder.getFormView() != null){
            hideProgress();
            formBuilder.getFieldsListener().updateDocumentNumber(number);
        } else {
            documentHolder.updateDocumentNumber(number);
            onRequestDone();
        }
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }


    /**
     * This is the revoke check's success callback; the no-argument onRequestDone is a separate
     * overload.
     */
    @Override
    public void onRequestDone(Bundle requestData, Object data) {
        formState.setRevokeAccepted(true);
        formState.setRevokeRequestDone(true);
        BaseDocument canceledDocument = requestData.getParcelable("CancelDocument");
        // This is computed before the revoke data is written, so it compares the customer id the
        // document held before this revoke. For example, number obtained, cancel-document customer
        // "A", document customer "B" gives true, and a fresh number is requested.
        boolean needRequestNumber = isNeedDocumentNumberRequest(canceledDocument);
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().fillCancelDocumentData(requestData);
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        } else {
            String revokeStr = requestData.getString("DATA_FOR_REVOKE");
            String documentID = requestData.getString("REVOKE_DOCUMENT_ID");
            documentHolder.fillDataForRevoke(canceledDocument, revokeStr, documentID);
        }
        if (needRequestNumber) {
            requestDocumentNumber();
        } else {
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle requestData, String message, String status) {
        // A rejected revoke marks the request done but not accepted. If the form is built, its
        // revoke fields are cleared and the screen stays. Otherwise onRequestDone finds the data
        // not ready; for "NEW", isAllRequestsDone is then true, so the warning is shown and the
        // screen closes.
        formState.setRevokeRequestDone(true);
        hideProgress();
        DialogHelper.showToast(context.getContext(), message);
        if(formBuilder.getFormView() != null){
            formBuilder.getFieldsListener().resetDataForRevoke();
        } else {
            onRequestDone();
        }
    }


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event){
            case ON_RESUME:{
                drawForm();
                break;
            } case ON_START:{
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }case ON_STOP:{
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }


    @Override
    public void requestDocumentNumber() {
        // This requires the holder's document to exist, since its customer id is used in both the
        // tag and the parameters.
        String tag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentHolder.getDocument().getCustomerBankRecordID();
        Bundle requestDocumentNumberParams = new Bundle();
        requestDocumentNumberParams.putString("CustomerBankRecordId", documentHolder.getDocument().getCustomerBankRecordID());
        requestDocumentNumberParams.putLong("DateTimeCreate", documentCreationTime);
        requestDocumentNumberParams.putString("DocumentName", "CancellationRequest");
        MBSClient.getAppContext().getMainDataManager().executeRequest(context, tag, bankData,
                REQUEST_DOCUMENT_NUMBER_REQUEST_CODE, requestDocumentNumberParams);
    }


    /**
     * The document is saved only when the form exists, after syncing the fields into it. FormState
     * is always saved. The constructor reads back both keys, "Document" and "FormState".
     */
    @Override
    public void saveState(Bundle outState) {
        if(documentHolder.getDocument() != null && formBuilder.getFormView() != null){
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
    }



    private boolean isNeedDocumentNumberRequest(BaseDocument canceledDocument){
        // A new number is also needed when the document to cancel belongs to a different customer
        // than the current document, even if a number was already obtained.
        return !formState.isDocumentNumberObtained() || (!canceledDocument.getCustomerBankRecordID().equals(documentHolder.getDocument().getCustomerBankRecordID()));
    }
    private void onRequestDone(){
        // The form is built on the first ready callback. If data is still missing but nothing more
        // is due, a warning is shown whose dismissal closes the activity. If requests are still
        // outstanding, nothing happens and the progress dialog stays.
        if(isDataReady()){
            hideProgress();
            // TODO: использовать прямо ссылку?
            CancellationRequest document;
            if(documentHolder.getDocument() == null){
                document = documentHolder.createDocument(sourceDocument, bankData, documentCreationTime, actionId);
            } else {
                document = documentHolder.getDocument();
            }
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(document);
            context.get_View().findViewById(ResourceIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty()); // наверно вынести эту часть на уровень кода выше
        } else if (isAllRequestsDone()) {
            hideProgress();
            String warningString = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            AppCompatActivity activity =(AppCompatActivity)context.getActivity();
            DialogHelper.showWarningWithListener(activity, warningString, resultData -> finishAfterRequestDone(resultData));
        }
    }

    /**
     * These static forwarders let outside code call the private handlers on a given controller
     * instance.
     */
    public static void adjustKeyboardOnLayout(CancellationRequestEditFormController controller, View rootView, RecyclerView formScrollView, View actionsButton, int margin) {
        controller.adjustKeyboardOnLayout(rootView, formScrollView, actionsButton, margin);
    }

    public static void handleActionsClick(CancellationRequestEditFormController target, View v) {
        target.handleActionsClick(v);
    }
}
