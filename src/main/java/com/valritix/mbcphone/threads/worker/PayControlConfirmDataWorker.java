/*
 * Performs one PayControl step against the server, chosen by PC_ACTION, and reports the outcome
 * either to the UI or to the action manager. The constructor copies the needed parameters into
 * final fields. run dispatches to one request method, and each of these builds a paycontrol header
 * document and sends it with a matching handler. Most branches then call completeWork with a
 * result bundle or finishWithErrors, and these two choose the route from IS_FROM_ACTION_MANAGER.
 * The keys list instead always queues a GenericUIDrawer, and key removal reports nothing unless it
 * throws.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.PayControlConfirmUIDrawer;
import com.valritix.mbcphone.xml.parser.PCKeyActionHandler;
import com.valritix.mbcphone.xml.parser.PCKeyJsonHandler;
import com.valritix.mbcphone.xml.parser.PCKeysHandler;
import com.valritix.mbcphone.xml.parser.PayControlHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PayControlConfirmDataWorker extends BaseDataWorker {

    /**
     * Selects the branch in run. A null value makes the switch on a String throw, so it ends in
     * the catch block as a connection error.
     */
    private final String pcAction;
    private final String pcKeyId;
    private final String profileUID;
    private final String customerId;
    /**
     * Lowercased, it becomes the first header argument for the start and check steps. Compared
     * exactly with managedevice, it decides whether device-specific data is added.
     */
    private final String pcTransactionName;
    /**
     * Optional: it is sent as the o attribute only for key_added, and only when present.
     */
    private final String pcKeyBankRecordId;

    public PayControlConfirmDataWorker(MBSClient application, String taskId, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(application, taskId, bankDataIndex, workerParameters);
        pcAction = workerParameters.getString("PC_ACTION");
        pcTransactionName = workerParameters.getString("PC_TRANSACTION_NAME");
        profileUID = workerParameters.getString("AuthProfileUID");
        pcKeyId = workerParameters.getString("PC_KEY_ID");
        customerId = workerParameters.getString("CustomerBankRecordId");
        pcKeyBankRecordId =workerParameters.getString("PC_KEY_BANK_RECORD_ID");
    }

    @Override
    public void run() {
        try {
            // An action that matches no case reports nothing; the worker is simply deregistered in
            // finally.
            switch (pcAction) {

                case "start_online":
                case "start_offline":
                    // Both start actions send the same request. Only start_online adds the
                    // transaction id to the result bundle.
                    boolean isWithTransactionId = pcAction.equals("start_online");
                    startPayControl(isWithTransactionId);
                    break;

                case "check_online":
                case "check_offline":
                    checkPayControl();
                    break;

                case "key_added":
                    // Key addition is sent as a long-polling request with a 65000 ms timeout. Both
                    // settings go on the inherited httpRequest before notifyKeyAdded sends
                    // anything.
                    httpRequest.headers.put("LongPolling", "true");
                    httpRequest.timeout = 65000;
                    notifyKeyAdded();
                    break;

                case "key_removed":
                    notifyKeyKeyRemoved();
                    break;

                case "keys_list":
                    requestKeysList();
                    break;

                case "check_key":
                    checkKey();
                    break;

                case "request_key_issue_json":
                    requestKeyIssueJson();
                    break;

                case "request_key_reissue_json":
                    requestKeyReissueJson();
                    break;

            }
        } catch (Exception ex) {
            // Any exception from a branch, such as a TransformerException, adds a connection
            // error. The failure is then reported through the same route as a failed request.
            addServerConnectionError();
            finishWithErrors();
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

    /**
     * For managedevice, a p element with n set to BindName (default empty) is also built.
     * Otherwise the request carries only the profile UID in u.
     */
    private void startPayControl(boolean isWithTransactionId) throws TransformerException {
        Document document = getHeaderDocument(pcTransactionName.toLowerCase(), "start", "paycontrol");
        Element uIDElement = document.createElement("u");
        uIDElement.setTextContent(profileUID);
        document.getDocumentElement().appendChild(uIDElement);
        if ("managedevice".equals(pcTransactionName)) {
            String nickname = workerParameters.getString("BindName", "");
            Element p = document.createElement("p");
            androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "n", nickname, document, p);
        }
        PayControlHandler parser = new PayControlHandler();
        // A false result goes to finishWithErrors, which passes along the inherited errors.
        if (requestDataFromServer(document, parser)) {
            Bundle bundle = new Bundle();
            if (isWithTransactionId) {
                bundle.putString("PC_TRANSACTION_ID", parser.getTransactionId());
            }
            completeWork(bundle);
        } else {
            finishWithErrors();
        }
    }

    private void checkPayControl() throws TransformerException {
        Document document = getHeaderDocument(pcTransactionName.toLowerCase(), "check", "paycontrol");
        Element uIDElement = document.createElement("u");
        uIDElement.setTextContent(profileUID);
        document.getDocumentElement().appendChild(uIDElement);
        PayControlHandler parser = new PayControlHandler();
        if (requestDataFromServer(document, parser)) {
            Bundle bundle = new Bundle();
            // Both flags are returned on every successful check. DeviceState is added only for a
            // confirmed managedevice transaction.
            bundle.putBoolean("PayControlConfirmed", parser.isConfirmed());
            bundle.putBoolean("PayControlCanceled", parser.isCanceled());
            if ("managedevice".equals(pcTransactionName) && parser.isConfirmed()) {
                bundle.putInt("DeviceState", parser.getDeviceState());
            }
            completeWork(bundle);
        } else {
            finishWithErrors();
        }
    }

    private void requestKeyIssueJson() throws TransformerException {
        // Asks the server to create a key for the customer given in orgId. The key JSON, its
        // encrypted password and its bank record id come back under the same three keys that the
        // reissue request fills.
        Document document = getHeaderDocument("dictionary", "createKey", "paycontrol");
            Element keyElement = document.createElement("createKey");
            keyElement.setAttribute("orgId", customerId);
            document.getDocumentElement().appendChild(keyElement);
        PCKeyJsonHandler parser = new PCKeyJsonHandler();
        if (requestDataFromServer(document, parser)) {
            Bundle bundle = new Bundle();
            bundle.putString("PC_KEY_JSON", parser.getData());
            bundle.putString("PC_KEY_ENCRYPTED_PASSWORD", parser.getEncryptedPassword());
            bundle.putString("PC_KEY_BANK_RECORD_ID", parser.getKeyBankRecordId());
            completeWork(bundle);
        } else {
            finishWithErrors();
        }
    }
    
    private void requestKeyReissueJson() throws TransformerException {
        // Matches the issue request except that it uses regenKey and identifies the existing key
        // by keyID, taken from PC_KEY_ID.
        Document document = getHeaderDocument("dictionary", "regenKey", "paycontrol");
        Element keyElement = document.createElement("p");
        keyElement.setAttribute("keyID", pcKeyId);
        document.getDocumentElement().appendChild(keyElement);
        PCKeyJsonHandler parser = new PCKeyJsonHandler();
        if (requestDataFromServer(document, parser)) {
            Bundle bundle = new Bundle();
            bundle.putString("PC_KEY_JSON", parser.getData());
            bundle.putString("PC_KEY_ENCRYPTED_PASSWORD", parser.getEncryptedPassword());
            bundle.putString("PC_KEY_BANK_RECORD_ID", parser.getKeyBankRecordId());
            completeWork(bundle);
        } else {
            finishWithErrors();
        }
    }

    private void requestKeysList() throws TransformerException {
        Document document = getHeaderDocument("dictionary", "keys", "paycontrol");
        PCKeysHandler parser = new PCKeysHandler();
        // Ignores IS_FROM_ACTION_MANAGER, unlike the other branches. The drawer is queued with
        // code 1020 or 1035 and the handler's keys, even when the request failed.
        boolean success = requestDataFromServer(document, parser);
        int resultCode = success ? 1020 : 1035;
        BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultCode, 199);
        uiDrawer.setData(parser.getKeys());
        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    private void notifyKeyAdded() throws TransformerException {
        Document document = getHeaderDocument("dictionary", "add", "paycontrol");
        Element keyElement = document.createElement("p");
        keyElement.setAttribute("k", pcKeyId);
        if (pcKeyBankRecordId != null) {
            keyElement.setAttribute("o", pcKeyBankRecordId);
        }
        document.getDocumentElement().appendChild(keyElement);
        
        PCKeyActionHandler parser = new PCKeyActionHandler();
        // Completion needs both a successful request and a positive flag from the handler.
        // BankRecordID is added only when the handler returned one.
        if (requestDataFromServer(document, parser) && parser.isSuccess()) {
            String bankRecordId = parser.getDocFromBankId();
            Bundle bundle = new Bundle();
            if (bankRecordId != null) {
                bundle.putString("BankRecordID", bankRecordId);
            }
            completeWork(bundle);
        } else {
            // When the handler does not report success, a connection error is added before
            // failing. When the request failed but the handler flag is set, only the existing
            // errors are reported.
            if (!parser.isSuccess()) {
                addServerConnectionError();
            }
            finishWithErrors();
        }
    }

    private void notifyKeyKeyRemoved() throws TransformerException {
        Document document = getHeaderDocument("dictionary", "delete", "paycontrol");
        Element keyElement = document.createElement("p");
        keyElement.setAttribute("k", pcKeyId);
        document.getDocumentElement().appendChild(keyElement);

        // The handler's result is discarded, so this branch reports neither completion nor
        // failure.
        requestDataFromServer(document, new PCKeyActionHandler());
    }

    private void checkKey() throws TransformerException {
        Document document = getHeaderDocument("dictionary", "checkkey", "paycontrol");
        Element keyElement = document.createElement("p");
        keyElement.setAttribute("k", pcKeyId);
        document.getDocumentElement().appendChild(keyElement);

        PCKeyActionHandler parser = new PCKeyActionHandler();
        if (requestDataFromServer(document, parser)) {
            Bundle bundle = new Bundle();
            // Here the handler's flag is the result itself. A key that fails the check still
            // completes normally, with PC_KEY_CHECK_RESULT set to false.
            bundle.putBoolean("PC_KEY_CHECK_RESULT", parser.isSuccess());
            completeWork(bundle);
        } else {
            finishWithErrors();
        }

    }

    /**
     * On the UI route the result keys are merged into workerParameters, and a
     * PayControlConfirmUIDrawer holding this worker is queued with code 1. On the action-manager
     * route the bundle goes straight to catchWorkerCompleted.
     */
    private void completeWork(Bundle bundle) {
        if (isNeedUIDrawer()) {
            workerParameters.putAll(bundle);
            addPCUIDrawerTask(1);
        } else {
            application.getActionManager().catchWorkerCompleted(taskID, bundle);
        }
    }

    /**
     * Failure queues the drawer with code 2, or hands the collected errors to catchWorkerFailed.
     */
    private void finishWithErrors() {
        if (isNeedUIDrawer()) {
            addPCUIDrawerTask(2);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    private void addPCUIDrawerTask(int operationResult) {
        BaseUIDrawer uiDrawer = new PayControlConfirmUIDrawer(this, operationResult, 199);
        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * A missing flag counts as false, so the UI route is the default.
     */
    private boolean isNeedUIDrawer() {
        return !workerParameters.getBoolean("IS_FROM_ACTION_MANAGER", false);
    }

}
