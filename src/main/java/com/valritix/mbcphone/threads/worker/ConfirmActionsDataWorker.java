/*
 * Runs one step of an operation confirmation with the server on a worker thread. The step read
 * from the constructor bundle picks one of three: fetch the active crypto profiles, start a
 * confirmation, or check it. Each step builds an XML request on the header document and sends it
 * with requestDataFromServer, parsed by a handler chosen by step and auth type. The parsed fields
 * go into a Bundle. Success and failure both pass through completeWork or finishWithErrors, which
 * queue a single-run PayControl confirmation drawer unless the worker was launched from the action
 * manager, in which case the action manager is told directly. run unregisters the worker in its
 * finally block.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import app.format.ActionFlow;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.PayControlConfirmUIDrawer;
import com.valritix.mbcphone.widget.action.model.ProfileStage;
import com.valritix.mbcphone.widget.action.model.SigningPhase;
import com.valritix.mbcphone.xml.parser.AuthCommonHandler;
import com.valritix.mbcphone.xml.parser.AuthETokenHandler;
import com.valritix.mbcphone.xml.parser.AuthPayControlHandler;
import com.valritix.mbcphone.xml.parser.AuthProfilesHandler;
import com.valritix.mbcphone.xml.parser.AuthSMSHandler;
import com.valritix.mbcphone.xml.parser.CorrectSMSHandler;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;
import com.valritix.mbcphone.xml.parser.PayControlHandler;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfirmActionsDataWorker extends BaseDataWorker {

    /**
     * These four settings are read once in the constructor and never reassigned. operationType's
     * ordinal is what the server receives as operType, and profileUID is sent as the u attribute.
     */
    private final SigningPhase operationType;
    private final ProfileStage confirmStep;
    private final ConfirmationType authType;
    private final String profileUID;

    public ConfirmActionsDataWorker(MBSClient application, String taskID,
                                    BankDataIndex bankDataIndex, Bundle bundle) {
        super(application, taskID, bankDataIndex, bundle);
        // A missing key yields null here. A null confirmStep or authType later makes run's switch
        // throw, and the catch in run turns that into a server connection error.
        this.operationType = (SigningPhase) bundle.getSerializable("OperationType");
        this.confirmStep = (ProfileStage) bundle.getSerializable("CONFIRM_STEP");
        this.authType = (ConfirmationType) bundle.getSerializable("AuthType");
        this.profileUID = bundle.getString("AuthProfileUID");
    }

    // Внутренние методы

    private void addPCUIDrawerTask(int nextStep) {
        // Callers pass step 1 after a successful exchange and step 2 after a failure. The drawer
        // receives this worker itself and is queued under this worker's taskID.
        BaseUIDrawer uiDrawer = new PayControlConfirmUIDrawer(ConfirmActionsDataWorker.this, nextStep, 199);
        uiDrawer.setSingleRun(true);
        this.application.getPendingUITaskManager().queueDrawer(this.taskID, uiDrawer);
    }

    private Document buildCheckConfirmXMLDocument() {
        // A PayControl check sends pccheck with no p element. SMS and eToken checks send check
        // with the entered code and the profile UID.
        String innerTag = this.authType == ConfirmationType.PAY_CONTROL ? "pccheck" : "check";
        Document document = super.getHeaderDocument("confirm", innerTag,
                "user");
        if (this.authType != ConfirmationType.PAY_CONTROL) {
            // An absent CODE is sent as an empty string rather than leaving the attribute out.
            String code = this.workerParameters.getString("CODE", "");
            Element p = document.createElement("p");
            p.setAttribute("c", code);
            androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "u", this.profileUID, document, p);
        }
        return document;
    }

    private Document buildCryptoProfilesXMLDocument() {
        // Both values are read without a default, unlike CODE in the check request.
        String documentType = this.workerParameters.getString("DocumentType");
        String customerIdentifier = this.workerParameters.getString("CustomerBankRecordId");
        Document document = super.getHeaderDocument("dictionary", "confirmcryptoprofile",
                "getdict");
        Element p = document.createElement("p");
        // The enum ordinal is sent, so reordering the SigningPhase constants changes what the
        // server receives.
        p.setAttribute("operType", String.valueOf(this.operationType.ordinal()));
        p.setAttribute("docType", documentType);
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "g", customerIdentifier, document, p);
        return document;
    }

    private Document buildStartConfirmXMLDocument() {
        Document document = super.getHeaderDocument("confirm", "start",
                "user");
        Element p = document.createElement("p");
        p.setAttribute("operType", String.valueOf(this.operationType.ordinal()));
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "u", this.profileUID, document, p);
        return document;
    }

    private void checkConfirm() throws TransformerException {

        // The handler's class depends on authType, and the switch below casts it back to read the
        // parsed fields.
        Document checkConfirmDocument = this.buildCheckConfirmXMLDocument();
        ErrorResponseHandler handler = this.getCheckHandler();
        if (super.requestDataFromServer(checkConfirmDocument, handler)) {
            Bundle bundle = new Bundle();
            // For SMS and eToken, AttemptsLeft is added only when the code was rejected, so an
            // accepted code completes with an empty bundle. The default branch reports the
            // PayControl confirmed and canceled flags together.
            switch (this.authType) {
                case SMS:
                case E_TOKEN:
                    AuthCommonHandler confirmHandler = (AuthCommonHandler) handler;
                    // если неверно ввели
                    if (!confirmHandler.isAuthorized()) {
                        bundle.putInt("AttemptsLeft", confirmHandler.getAttemptsLeft());
                    }
                    break;
                default:
                    PayControlHandler payControlHandler = (PayControlHandler) handler;
                    bundle.putBoolean("PayControlConfirmed", payControlHandler.isConfirmed());
                    bundle.putBoolean("PayControlCanceled", payControlHandler.isCanceled());
                    break;
            }
            this.completeWork(bundle);
        } else {
            this.finishWithErrors();
        }
    }

    private boolean checkNotPCOrPCStarted(ErrorResponseHandler handler) {
        // Always true for non-PayControl types. For PayControl it is true only when the start
        // response's operation result is "1". Short-circuit evaluation means the cast to
        // AuthPayControlHandler only happens for PayControl. Example: PayControl with result "0"
        // gives false, adds a connection error, and startConfirm then goes to finishWithErrors.
        boolean isForPCAndSuccessfullyStarted = this.authType != ConfirmationType.PAY_CONTROL
                || (this.authType == ConfirmationType.PAY_CONTROL
                && "1".equals(((AuthPayControlHandler) handler).getOperationResult()));
        if (!isForPCAndSuccessfullyStarted)
            this.addServerConnectionError();
        return isForPCAndSuccessfullyStarted;
    }

    private void completeWork(Bundle dataBundle) {
        // On the drawer path, the results are merged into workerParameters, overwriting keys of
        // the same name, and no bundle is handed to the drawer. Otherwise the bundle goes to the
        // action manager under this taskID.
        if (this.isNeedUIDrawer()) {
            this.workerParameters.putAll(dataBundle);
            this.addPCUIDrawerTask(1);
        } else {
            this.application.getActionManager().catchWorkerCompleted(this.taskID, dataBundle);
        }
    }

    private void finishWithErrors() {
        // Only the action-manager path passes the accumulated errors list. The drawer path just
        // queues step 2.
        if (this.isNeedUIDrawer()) {
            this.addPCUIDrawerTask(2);
        } else {
            this.application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
        }
    }

    private ErrorResponseHandler getCheckHandler() {
        // Any type other than PAY_CONTROL and E_TOKEN gets the SMS check handler. The start
        // handlers below follow the same split.
        switch (this.authType) {
            case PAY_CONTROL:
                return new PayControlHandler();
            case E_TOKEN:
                return new AuthETokenHandler(2);
            default:
                return new CorrectSMSHandler();
        }
    }

    private ErrorResponseHandler getStartHandler() {
        switch (this.authType) {
            case PAY_CONTROL:
                return new AuthPayControlHandler(1);
            case E_TOKEN:
                return new AuthETokenHandler(1);
            default:
                return new AuthSMSHandler(1);
        }
    }

    private boolean isNeedUIDrawer() {
        // Without the flag the drawer path is taken, so only callers that set
        // IS_FROM_ACTION_MANAGER to true get the direct action-manager callbacks.
        return !this.workerParameters.getBoolean("IS_FROM_ACTION_MANAGER", false);
    }

    private void requestCryptoProfiles() throws TransformerException {
        Document profilesDocument = this.buildCryptoProfilesXMLDocument();
        AuthProfilesHandler profilesHandler = new AuthProfilesHandler(1);
        if (super.requestDataFromServer(profilesDocument, profilesHandler)) {
            Bundle dataBundle = new Bundle();
            // The profiles pass through ActionFlow.filterActive and are copied into a new
            // ArrayList, because putParcelableArrayList accepts only an ArrayList.
            dataBundle.putParcelableArrayList("Profiles",
                    new ArrayList<>(ActionFlow.filterActive(profilesHandler.getProfiles())));
            this.completeWork(dataBundle);
        } else {
            this.finishWithErrors();
        }
    }

    private void startConfirm() throws TransformerException {
        Document startConfirmDocument = this.buildStartConfirmXMLDocument();
        ErrorResponseHandler startHandler = this.getStartHandler();
        // checkNotPCOrPCStarted runs only after a successful request. It adds its own error before
        // the else branch reports failure.
        if (super.requestDataFromServer(startConfirmDocument, startHandler)
                && this.checkNotPCOrPCStarted(startHandler)) {
            Bundle bundle = new Bundle();
            switch (this.authType) {
                case PAY_CONTROL:
                    AuthPayControlHandler pcHandler = (AuthPayControlHandler) startHandler;
                    // The transaction ID is stored only in online modes V1 or V2. A null ID
                    // becomes an empty string, so in those modes the key is always present.
                    if (this.application.getPayControlManager().isPcOnlineModeV1() || this.application.getPayControlManager().isPcOnlineModeV2()) {
                        String transactionID = pcHandler.getTransactionId();
                        Object o = transactionID != null ? transactionID : "";
                        bundle.putString("PC_TRANSACTION_ID", (String) o);
                    }
                    break;
                case E_TOKEN:
                    AuthETokenHandler eTokenHandler = (AuthETokenHandler) startHandler;
                    bundle.putString("ETOKEN_NUMBER", eTokenHandler.getETokenNumber());
                    break;
                default:
                    AuthSMSHandler smsHandler = (AuthSMSHandler) startHandler;
                    bundle.putString("TELEPHONE", smsHandler.getTelephone());
                    // Records when the SMS code was requested, in device-clock epoch milliseconds.
                    bundle.putLong("CODE_TIME", System.currentTimeMillis());
                    break;
            }
            this.completeWork(bundle);
        } else {
            this.finishWithErrors();
        }
    }

    // Публичные методы

    @Override
    public void run() {
        try {
            // Every step other than PROFILES_LIST and START falls through to the check request.
            switch (this.confirmStep) {
                case PROFILES_LIST:
                    this.requestCryptoProfiles();
                    break;
                case START:
                    this.startConfirm();
                    break;
                default:
                    this.checkConfirm();
                    break;
            }
        } catch (Exception ex) {
            // Any exception, including a TransformerException while building or sending a request,
            // is reported as a server connection error and routed through the normal failure path.
            this.addServerConnectionError();
            this.finishWithErrors();
        } finally {
            // Runs on every path, so the manager drops this worker even after a failure.
            this.application.getDataWorkersManager().unregisterWorker(this);
        }
    }
}
