/*
 * Runs one server-side action on a banking document in a background worker. The constructor reads
 * the document, action id, put stage and edit flag from the worker parameters, and run()
 * dispatches on the action id to one request method. Each method builds an XML request with
 * getHeaderDocument, adds attribute elements, sends it through requestDataFromServer with a parser
 * handler, and reports to the action manager either a completion with a payload or a failure with
 * the shared errors list. Sign-type put actions also return the active crypto key profiles with a
 * fresh operation id.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.DocumentActionHandler;
import com.valritix.mbcphone.xml.parser.ExportHandler;

import app.format.ActionFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentActionsDataWorker extends BaseDataWorker {

    /**
     * Parcelable taken from the "Document" parameter; most actions read its type and bank record
     * id from it.
     */
    protected BaseDocument   document;
    /**
     * Selects the branch in run() and is also tested by isSignDocumentAction.
     */
    protected String         actionId;
    /**
     * Value of "PutAction": "FORCE" routes put actions to forcePutAction, and any other value,
     * null included, is passed to fillXMLByDocForPutBefore.
     */
    protected String         actionStage;
    /**
     * Passed to fillXMLByDocForPutBefore; false when the parameter is absent.
     */
    protected boolean        isEditForm;

    public DocumentActionsDataWorker(MBSClient application, String workerTaskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, workerTaskID, bankData, workerParameters);
        document     = this.workerParameters.getParcelable("Document");
        actionId     = this.workerParameters.getString("ActionID");
        actionStage  = this.workerParameters.getString("PutAction");
        isEditForm   = this.workerParameters.getBoolean("IsEditForm", false);
    }

    /**
     * Only an operation result of exactly "1" counts as success; anything else, null included,
     * adds the server connection error, so the caller's failure report carries it.
     */
    public boolean checkOperationResult(DocumentActionHandler documentActionHandler) {
        boolean result = "1".equals(documentActionHandler.getOperationResult());
        if (!result) {
            addServerConnectionError();
        }
        return result;
    }

    /**
     * A null actionId makes the string switch throw NullPointerException, which is handled like
     * any other failure in the catch. An id that matches no case reports nothing. The finally
     * block deregisters the worker on every path.
     */
    @Override
    public void run() {
        try {
            switch (actionId) {
                case "CREATE_TEMPLATE":
                    createTemplate();
                    break;
                case "SAVE_TO_TEMPLATE":
                    saveAsTemplate();
                    break;
                case "COMPLETE":
                    documentComplete();
                    break;
                case "REMOVE_SIGN":
                    requestSignList();
                    break;
                case "VERIFY_SIGN":
                    verifySign();
                    break;
                case "SEND":
                    sendDocument();
                    break;
                case "REFUSE":
                    refuseDocument();
                    break;
                case "SAVE":
                case "SAVE_AND_FORWARD":
                case "SIGN":
                case "SIGN_AND_SEND":
                case "SEND_NO_SIGN":
                case "MOVE_TO_ARCHIVE":
                case "RETURN_FROM_ARCHIVE":
                case "ACCEPT":
                case "CONFIRM":
                case "SAVE_REQUEST_DATA":
                    // The "FORCE" stage goes to forcePutAction, which reads a BankTempID
                    // parameter; doPutAction returns an id under the same key in its result.
                    if ("FORCE".equals(actionStage))
                        forcePutAction();
                    else
                        doPutAction();
                    break;
                case "DECLINE":
                    declineDocument();
                    break;
                // Forwarding and print forms both request an exported file and return it.
                case "DOCUMENT_FORWARD":
                case "PRINT_FORM":
                    forwardDocument();
                    break;
            }
        } catch (Exception e) {
            // Any exception becomes a generic server connection error and is reported through
            // finishWithErrors.
            addServerConnectionError();
            finishWithErrors();
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

    /**
     * Appends error code L312 with the localized empty e-signature message; the callers then
     * report failure with the whole list.
     */
    private void addNoCryptoProfilesError() {
        String msg = LocalizationUtils.getLocalizedString(application, StringIds.errorESignEmpty);
        errors.add(new Errors(0, "L312", msg));
    }

    /**
     * Reports the failure through drawer id 1035 when the worker was not started with
     * IS_FROM_ACTION_MANAGER true. Otherwise it calls catchWorkerFailed directly.
     */
    private void finishWithErrors() {
        if (isNeedUIDrawer())
            addUIDrawerTask(1035);
        else
            application.getActionManager().catchWorkerFailed(taskID, errors);
    }

    //----------------------------------------------------------------------------------------------------------------------------

    private void forwardDocument() throws TransformerException {
        // An explicit BankRecordID parameter overrides the document's own id, and in that case the
        // document field is not read in this method at all.
        String bankRecordID = workerParameters.containsKey("BankRecordID") ?
                workerParameters.getString("BankRecordID") : document.getBankRecordID();
        // Each format flag defaults to an empty string and is copied as-is into the a element, one
        // attribute per format.
        String sendXLS = workerParameters.getString("IsXLS", "");
        String sendRTF = workerParameters.getString("IsRTF", "");
        String sendPDF = workerParameters.getString("IsPDF", "");
        String sendPNG = workerParameters.getString("IsPNG", "");

        // From here on the local name shadows the document field. The request type defaults to
        // PaymentOrder.
        Document document = getHeaderDocument("document",
                workerParameters.getString("DocumentType", "PaymentOrder"),
                "senddoc");

        Element ffSend = document.createElement("p");
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(ffSend, "i", bankRecordID, document, ffSend);
        Node ffSendFormat = document.createElement("a");
        ((Element) ffSendFormat).setAttribute("s", sendXLS);
        ((Element) ffSendFormat).setAttribute("w", sendRTF);
        ((Element) ffSendFormat).setAttribute("p", sendPDF);
        ((Element) ffSendFormat).setAttribute("i", sendPNG);

        document.getDocumentElement().appendChild(ffSendFormat);

        // Stays false only when the request succeeds, the export result is 1, the payload and the
        // extension are both non-empty, and the file is written.
        boolean error = false;
        ExportHandler exportHandler = new ExportHandler();
        File file = null;

        if (requestDataFromServer(document, exportHandler)) {
            if (exportHandler.getExportResult() == 1) {
                String fileAsBase64 = exportHandler.getFileAsBase64();
                String fileExtension = exportHandler.getFileFormat();

                if (!TextUtils.isEmpty(fileAsBase64) && !TextUtils.isEmpty(fileExtension)) {

                    // The Base64 payload is decoded and written with a file name built from the
                    // extension and the "print_forms" argument.
                    byte[] decodedBytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(fileAsBase64);
                    try {
                        file = com.google.android.gms.dynamite.FileUtils.writeFile(application, decodedBytes,
                                com.google.android.gms.dynamite.FileUtils.printFormFileName(fileExtension), "print_forms");
                    } catch (Exception ex) {
                        // A write exception leaves file null, so the check below also adds the
                        // save-file error.
                        error = true;
                    }

                    if (file == null) {
                        errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application, StringIds.errorSaveFile)));
                        error = true;
                    }
                } else {
                    error = true;
                }

            } else {
                error = true;
            }
        } else {
            error = true;
        }

        // On success the written File object itself is the completion payload.
        if (!error) {
            application.getActionManager().catchWorkerCompleted(taskID, file);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }


    /**
     * Saves a template from the record id in the parameters rather than from the document field.
     * It reports through a UI drawer, 1040 on success and 1035 on failure. TEMPLATE_BANK_RECORD_ID
     * adds an i attribute only when it is non-empty.
     */
    private void createTemplate() throws TransformerException {

        String documentType = workerParameters.getString("DocumentType");
        String templateName = workerParameters.getString("TemplateName", "");
        String bankRecordID = workerParameters.getString("BankRecordID", "");
        String templateBankRecordId = workerParameters.getString("TEMPLATE_BANK_RECORD_ID");

        Document doc = super.getHeaderDocument("document",
                                               documentType,
                                               "savetemplate");
        Element p = doc.createElement("p");
        p.setAttribute("a", bankRecordID);
        p.setAttribute("n", templateName);
        if (!TextUtils.isEmpty(templateBankRecordId))
        	p.setAttribute("i", templateBankRecordId);
        doc.getDocumentElement().appendChild(p);

        DocumentActionHandler handler = new DocumentActionHandler();
        boolean status = super.requestDataFromServer(doc, handler);
        // Short-circuit: the operation result is inspected only after a successful request.
        status = (status && checkOperationResult(handler));

        addUIDrawerTask(status ? 1040 : 1035);

    }

    /**
     * Sends the decline with the document's record id and the Name parameter, which is empty by
     * default, and completes with no payload.
     */
    private void declineDocument() throws TransformerException {
        String documentType = document.getDocumentType();
        String name = workerParameters.getString("Name", "");

        Document doc = super.getHeaderDocument("document", documentType, "decline");

        Element p = doc.createElement("p");
        p.setAttribute("i", document.getBankRecordID());
        p.setAttribute("n", name);
        doc.getDocumentElement().appendChild(p);

        DocumentActionHandler handler = new DocumentActionHandler();
        boolean status = super.requestDataFromServer(doc, handler);
        status = (status && checkOperationResult(handler));

        if (status) {
            application.getActionManager().catchWorkerCompleted(taskID, null);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }

    /**
     * Unlike the template and decline actions, this checks only the request status; the handler's
     * operation result is not inspected.
     */
    private void documentComplete() throws TransformerException {
        Document doc = super.getHeaderDocument("document", document.getDocumentType(), "complete");
        Element p = doc.createElement("p");
        p.setAttribute("a", document.getBankRecordID());
        doc.getDocumentElement().appendChild(p);
        if (super.requestDataFromServer(doc, getHandler())) {
            application.getActionManager().catchWorkerCompleted(taskID, null);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }

    /**
     * Sends a uids request with the document's record id as request parameter i and returns the
     * active crypto key profiles.
     */
    private void requestSignList() throws TransformerException {
        String documentType = document.getDocumentType();
        super.addRequestParameter("i", document.getBankRecordID());
        DocumentActionHandler documentActionHandler = getHandler();
        boolean status = super.requestDataFromServer("document", documentType, "uids", documentActionHandler);
        if (status) {
            // Only the keys that filterActive keeps are counted; an empty result fails with L312
            // instead of returning an empty list.
            List keys = ActionFlow.filterActive(documentActionHandler.getCryptoKeyInfos());
            if (keys.isEmpty()) {
                addNoCryptoProfilesError();
                application.getActionManager().catchWorkerFailed(taskID, errors);
            } else {
                Bundle result = new Bundle();
                // Each successful call gets a fresh random operation id alongside the profile
                // list.
                String operationID = UUID.randomUUID().toString();
                result.putParcelableArrayList("Profiles", new ArrayList<>(keys));
                result.putString("OperationID", operationID);
                application.getActionManager().catchWorkerCompleted(taskID, result);
            }
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    /**
     * Sends the same savetemplate request as createTemplate, but takes the record id from the
     * document field, has no i attribute, reads the name from Name and reports to the action
     * manager instead of a drawer.
     */
    private void saveAsTemplate() throws TransformerException {

        String documentType = document.getDocumentType();
        String templateName = workerParameters.getString("Name", "");

        Document doc = super.getHeaderDocument("document",
                documentType,
                "savetemplate");

        Element p = doc.createElement("p");
        p.setAttribute("a", document.getBankRecordID());
        p.setAttribute("n", templateName);
        doc.getDocumentElement().appendChild(p);

        DocumentActionHandler handler = new DocumentActionHandler();
        boolean status = super.requestDataFromServer(doc, handler);
        status = (status && checkOperationResult(handler));

        if (status) {
            application.getActionManager().catchWorkerCompleted(taskID, null);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }

    /**
     * Passes the record id as a name/value pair (n=BankRecordID, v=id) and completes with whatever
     * getVerifySignResult returns.
     */
    private void verifySign() throws TransformerException {
        Document requestDocument = getHeaderDocument("document",
                                                     document.getDocumentType(),
                                                     "verifysign");
        Element param = requestDocument.createElement("p");
        param.setAttribute("n", "BankRecordID");
        param.setAttribute("v", document.getBankRecordID());
        requestDocument.getDocumentElement().appendChild(param);

        DocumentActionHandler handler = getHandler();
        boolean status = super.requestDataFromServer(requestDocument, handler);
        if (status) {
            application.getActionManager().catchWorkerCompleted(taskID, handler.getVerifySignResult());
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }

    /**
     * Requests permissiontoprocess with header version "1.0" and completes with a bundle that
     * holds only the returned Status.
     */
    public void sendDocument() throws TransformerException {
        String bankRecordID = workerParameters.containsKey("BankRecordID") ?
                workerParameters.getString("BankRecordID") : document.getBankRecordID();

        Document requestDocument = getHeaderDocument("document",
                document.getDocumentType(),
                "permissiontoprocess",
                "1.0");
        Element param = requestDocument.createElement("p");
        param.setAttribute("n", "BankRecordID");
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(param, "v", bankRecordID, requestDocument, param);

        DocumentActionHandler handler = getHandler();
        if (super.requestDataFromServer(requestDocument, handler)) {
            Bundle data = new Bundle();
            data.putInt("Status", handler.getDocStatus());
            application.getActionManager().catchWorkerCompleted(taskID, data);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }

    /**
     * Sends a rejection with request parameter a and the DocumentType parameter, not the
     * document's own type; completes with no payload.
     */
    private void refuseDocument() throws TransformerException {
        String bankRecordID = workerParameters.containsKey("BankRecordID") ?
                workerParameters.getString("BankRecordID") : document.getBankRecordID();
        String documentType = workerParameters.getString("DocumentType");

        super.addRequestParameter("a", bankRecordID);

        boolean status = super.requestDataFromServer("document",
                                                     documentType,
                                                     "rejection",
                                                     getHandler());
        if (status) {
            application.getActionManager().catchWorkerCompleted(taskID, null);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------
    // PUT ACTION BEFORE

    public void doPutAction() throws Exception {

        // Builds the put request from the document's own fields for the current stage and edit
        // mode, then returns the server's checks and identifiers.
        Document requestDocument = getHeaderDocument("document",
                                                     document.getDocumentType(),
                                                     "put");

        document.fillXMLByDocForPutBefore(requestDocument, "p", requestDocument.getDocumentElement(), actionStage, isEditForm);
        DocumentActionHandler handler = getHandler();
        if (super.requestDataFromServer(requestDocument, handler)) {
            // A non-empty message skips both the no-key failure and the profile attachment below,
            // even for sign actions.
            String controls = handler.getMessage();
            List keys = ActionFlow.filterActive(handler.getCryptoKeyInfos());
            // Example: SIGN with no message and no active keys fails with L312. SIGN with a
            // message, or SAVE in any case, reaches the result bundle.
            if (isSignDocumentAction() && TextUtils.isEmpty(controls) && keys.isEmpty()) {
                addNoCryptoProfilesError();
                application.getActionManager().catchWorkerFailed(taskID, errors);
            } else {
                Bundle data = androidx.mediarouter.media.CommonCalls.bundleOf("ServerControls", controls);
                data.putInt("Status", handler.getDocStatus());
                data.putString("DocumentNumber", handler.getDocNumber());
                data.putString("BankRecordID", handler.getDocBankRecordId());
                // forcePutAction reads a parameter with this same key.
                data.putString("BankTempID", handler.getBankTempId());
                data.putBoolean("IS_HARD_CONTROL_ERRORS", handler.isHardControlErrors());
                data.putBoolean("IS_CRITICAL_CONTROL_ERRORS", handler.isCriticalControlErrors());
                data.putSerializable("VALIDATION_RESULT", handler.getValidationResult());
                if (isSignDocumentAction() && TextUtils.isEmpty(controls)) {
                    String operationID = UUID.randomUUID().toString();
                    data.putParcelableArrayList("Profiles", new ArrayList<>(keys));
                    data.putString("OperationID", operationID);
                }
                application.getActionManager().catchWorkerCompleted(taskID, data);
            }
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------
    // FORCED PUT ACTION

    public void forcePutAction() throws Exception {
        String documentType = document.getDocumentType();
        String tempID = workerParameters.getString("BankTempID");
        Document requestDocument = getHeaderDocument("document", documentType, "put");
        // fillXMLForPutAfter receives the fixed stage "FORCE" and the temp id from the parameters.
        document.fillXMLForPutAfter(requestDocument, requestDocument.getDocumentElement(), "FORCE", tempID);
        DocumentActionHandler handler = getHandler();
        if (super.requestDataFromServer(requestDocument, handler)) {
            List keys = ActionFlow.filterActive(handler.getCryptoKeyInfos());
            // Status 39 takes the role that the message has in doPutAction: with that status, sign
            // actions skip the key check and get no profiles.
            if (isSignDocumentAction() && (handler.getDocStatus() != 39) && keys.isEmpty()) {
                addNoCryptoProfilesError();
                application.getActionManager().catchWorkerFailed(taskID, errors);
            } else {
                // Smaller than doPutAction's bundle: it has no controls, temp id or validation
                // entries.
                Bundle data = new Bundle();
                data.putInt("Status", handler.getDocStatus());
                data.putString("DocumentNumber", handler.getDocNumber());
                data.putString("BankRecordID", handler.getDocBankRecordId());
                if (isSignDocumentAction() && (handler.getDocStatus() != 39)) {
                    String operationID = UUID.randomUUID().toString();
                    data.putParcelableArrayList("Profiles", new ArrayList<>(keys));
                    data.putString("OperationID", operationID);
                }
                application.getActionManager().catchWorkerCompleted(taskID, data);
            }
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------

    public DocumentActionHandler getHandler() {
        // Each call returns a new handler, so no parsed state carries over between requests.
        return new DocumentActionHandler();
    }

    public boolean isSignDocumentAction() {
        // SIGN, SIGN_AND_SEND, ACCEPT and CONFIRM count as signing; for these the put actions add
        // the no-key check and the profile list.
        return "SIGN".equals(actionId)
                || "SIGN_AND_SEND".equals(actionId)
                || "ACCEPT".equals(actionId)
                || "CONFIRM".equals(actionId);
    }

    private boolean isNeedUIDrawer() {
        // True unless the caller set IS_FROM_ACTION_MANAGER.
        return !workerParameters.getBoolean("IS_FROM_ACTION_MANAGER", false);
    }

    private void addUIDrawerTask(int igID) {
        // Queues a single-run GenericUIDrawer under this task id with the given drawer id.
        BaseUIDrawer uiDrawer = new GenericUIDrawer(this, igID, 199);
        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);

    }
}
