/*
 * Requests the data to sign, either for one document or as a multi-sign request, and parses the
 * reply with a handler chosen by the confirmation type. The constructor reads AuthType, defaulting
 * to NONE, and DocumentType; field initializers read the document, the profile UID and BankTempID
 * from workerParameters after the super constructor has set it. run builds the single-sign request
 * when a Document parcelable is present and the multi-sign request otherwise. On success it saves
 * signing parameters in the session extras and reports a result Bundle to the action manager; on
 * failure or exception it reports the collected errors. With a type that has no handler, nothing
 * is sent or reported.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.xml.parser.AuthCommonHandler;
import com.valritix.mbcphone.xml.parser.AuthETokenHandler;
import com.valritix.mbcphone.xml.parser.AuthPayControlHandler;
import com.valritix.mbcphone.xml.parser.AuthSMSHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Инкапсулирует логику получения данных для подписи от сервера и логику обработки ошибок.
 */
public class DataForSignDataWorker extends BaseDataWorker {
    public DataForSignDataWorker(MBSClient application, String taskID,
            BankDataIndex bankData, Bundle bundle) {
        super(application, taskID, bankData, bundle);

        // A missing or absent AuthType becomes NONE, so the switches below never see null.
        authType = (ConfirmationType)workerParameters.getSerializable("AuthType");
        if (authType == null) {
            authType = ConfirmationType.NONE;
        }
        documentType = workerParameters.getString("DocumentType");
    }

    /**
     * For PAY_CONTROL, success requires the operation result to be exactly "1"; any other value,
     * null included, adds a server connection error and returns false. All other types pass.
     */
    private boolean checkNotPCOrPCStarted(AuthCommonHandler handler) {
        boolean r = true;

        if (authType == ConfirmationType.PAY_CONTROL) {
            final AuthPayControlHandler pcHandler = (AuthPayControlHandler)handler;
            final String operationResult = pcHandler.getOperationResult();
            if (!"1".equals(operationResult)) {
                r = false;
            }
        }

        if (!r) {
            addServerConnectionError();
        }

        return r;
    }

    private ConfirmationType authType;
    private final BaseDocument document = workerParameters.getParcelable("Document");
    private final String profileUID = workerParameters.getString("AuthProfileUID");
    private final String documentType;
    private final String documentId = workerParameters.getString("BankTempID");

    /**
     * Builds the Bundle for catchWorkerCompleted. SMS sends the phone number and the current time
     * in ms as CODE_TIME, and E_TOKEN sends the token number. PAY_CONTROL sends the transaction
     * and operation ids only in online mode V1 or V2, with nulls replaced by "". Any other type
     * sends an empty Bundle.
     */
    private void completeWork(AuthCommonHandler handler) {
        Bundle result_bundle = new Bundle();
        switch(authType) {
            case SMS:
                result_bundle.putString("TELEPHONE", ((AuthSMSHandler)handler).getTelephone());
                result_bundle.putLong("CODE_TIME", System.currentTimeMillis());
                break;
            case E_TOKEN:
                result_bundle.putString("ETOKEN_NUMBER", ((AuthETokenHandler)handler).getETokenNumber());
                break;
            case PAY_CONTROL:
                if (application.getPayControlManager().isOnlineModeV1() || application.getPayControlManager().isOnlineModeV2()) {
                    AuthPayControlHandler payHandler = (AuthPayControlHandler)handler;
                    String id = payHandler.getTransactionId();
                    final String operationId = payHandler.getOperationId();
                    if (id == null) {
                        id = "";
                    }
                    result_bundle.putString("PC_TRANSACTION_ID", id);
                    result_bundle.putString("PC_OPERATION_ID",
                            operationId == null ? "": operationId);
                }

                break;
        }
        application.getActionManager().catchWorkerCompleted(taskID, result_bundle);

    }

    /**
     * NONE and any type not listed return null, which makes run skip the request.
     */
    private AuthCommonHandler getHandler() {
        AuthCommonHandler handler = null;
        switch(authType) {
            case SMS: handler = new AuthSMSHandler(1);
                break;
            case E_TOKEN: handler = new AuthETokenHandler(1);
                break;
            case PAY_CONTROL: handler = new AuthPayControlHandler(1);
        }
        return handler;
    }

    /**
     * Multi-sign request: a header built from the DocumentType parameter and "put", a
     * RequestedAction of MULTI_DATA_FOR_SIGN, and the profile UID as the text of element "u".
     */
    private Document getXMLDocumentForMultiSign() {

        Document result_doc = getHeaderDocument("document",
                this.documentType, "put");

        Element requestedAction = result_doc.createElement("RequestedAction");
        requestedAction.setAttribute("v", "MULTI_DATA_FOR_SIGN");
        result_doc.getDocumentElement().appendChild(requestedAction);

        Element e_tmp = result_doc.createElement("u");
        e_tmp.setTextContent(profileUID);
        result_doc.getDocumentElement().appendChild(e_tmp);


        return result_doc;
    }
    /**
     * Single-sign request: the header uses the document's own type, not the DocumentType
     * parameter. setUID changes the parceled document before it writes its XML with BankTempID.
     */
    private Document getXMLDocumentForSingleSign() {
        Document result_doc = getHeaderDocument("document",
                this.document.getDocumentType(),
                "put");

        this.document.setUID(profileUID);
        this.document.fillXMLForPutAfter(result_doc, result_doc.getDocumentElement(), "DATAFORSIGN", this.documentId);

        return result_doc;
    }

    /**
     * Stores SIGN_PARAMS in the session extras, replacing any previous value. SMS includes the
     * phone number and code id; E_TOKEN stores the token number instead. PAY_CONTROL stores
     * nothing.
     */
    private void saveSignParamsIfNeeded(AuthCommonHandler handler) {
        Bundle signParams;
        AuthSMSHandler smsHandler;
        switch(authType) {
            case SMS:
                signParams = new Bundle();
                smsHandler = (AuthSMSHandler)handler;
                signParams.putString("TELEPHONE", smsHandler.getTelephone());
                signParams.putString("CODE_ID", smsHandler.getCodeId());
                signParams.putInt("SIGN_VERSION", smsHandler.getSignVersion());
                signParams.putByteArray("DATA_FOR_SIGN_BYTE", smsHandler.getSignData());
                signParams.putString("HASH_ALGORITHM", smsHandler.getHashAlgorithm());
                signParams.putString("PUBKEY_ALGORITHM", smsHandler.getPublicKeyAlgorithm());
                signParams.putLong("TIME_START", smsHandler.getTimeStart());
                signParams.putLong("TIME_END", smsHandler.getTimeEnd());
                application.getMainDataManager().sessionState.extras.putBundle("SIGN_PARAMS", signParams);
                break;
            case E_TOKEN:
                signParams = new Bundle();
                AuthETokenHandler tokenHandler = (AuthETokenHandler)handler;
                signParams.putString("ETOKEN_NUMBER", tokenHandler.getETokenNumber());
                signParams.putInt("SIGN_VERSION", tokenHandler.getSignVersion());
                signParams.putByteArray("DATA_FOR_SIGN_BYTE", tokenHandler.getSignData());
                signParams.putString("HASH_ALGORITHM", tokenHandler.getHashAlgorithm());
                signParams.putString("PUBKEY_ALGORITHM", tokenHandler.getPublicKeyAlgorithm());
                signParams.putLong("TIME_START", tokenHandler.getTimeStart());
                signParams.putLong("TIME_END", tokenHandler.getTimeEnd());
                application.getMainDataManager().sessionState.extras.putBundle("SIGN_PARAMS", signParams);
            case PAY_CONTROL:
                break;
        }
    }

    @Override
    public void run() {
        try {
            Document request_doc = null;

            if (this.document != null) {
                request_doc = getXMLDocumentForSingleSign();
            } else {
                request_doc = getXMLDocumentForMultiSign();
            }

            AuthCommonHandler handler = getHandler();

            if (handler != null) {
                // checkNotPCOrPCStarted runs only after a successful request, so its error can
                // only be added then.
                if (super.requestDataFromServer(request_doc, handler) && checkNotPCOrPCStarted(handler)) {
                    // Sign params are saved before completion is reported, so whoever handles
                    // completion finds them in the session extras.
                    saveSignParamsIfNeeded(handler);
                    completeWork(handler);
                } else {
                    application.getActionManager().catchWorkerFailed(taskID, errors);
                }
            }
        } catch (Exception ex) {
            // Any exception is reported as a server connection error through the same failure
            // callback.
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally{
            // Runs on every path, including a null handler.
            application.getDataWorkersManager().removeWorker(this);
        }

    }
}
