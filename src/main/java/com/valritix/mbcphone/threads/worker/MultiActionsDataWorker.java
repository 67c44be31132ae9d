/*
 * Applies one action to many selected documents in a single "put" request whose RequestedAction
 * element carries a multi-action code mapped from the action ID. Signing actions (SIGN,
 * SIGN_GET_PAM_SEND, SIGN_AND_SEND, ACCEPT) go through signDocuments, which expects key profiles
 * back and hands the active ones onward. COMPLETE, SEND and REFUSE go through doSimpleAction,
 * which reports total, success and failure counts. Results go to the action manager as completed
 * or failed with the inherited errors list, and the worker removes itself afterwards.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.MultiActionsHandler;

import app.format.ActionFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MultiActionsDataWorker extends BaseDataWorker {
    private final String documentType;
    private final String actionId;
    /**
     * Bank record IDs of the selected documents; each becomes one "a" element in the request.
     */
    private final Set<String> selectionIDs;

    public MultiActionsDataWorker(MBSClient app, String taskID, BankDataIndex bankIndex,
                                  Bundle workerParameters) {
        super(app, taskID, bankIndex, workerParameters);
        documentType = workerParameters.getString("DocumentType");
        actionId = this.workerParameters.getString("ActionID");
        selectionIDs = (Set<String>) workerParameters.getSerializable("SELECTION_IDS");
    }

    /**
     * Records the localized empty e-signature error under code "L312" so catchWorkerFailed can
     * report why signing could not start.
     */
    private void addNoCryptoProfilesError() {
        String errtext = LocalizationUtils.getLocalizedString(application, StringIds.errorESignEmpty);
        errors.add(new Errors(0, "L312", errtext));
    }

    /**
     * Appends the RequestedAction element first, then one "a" element per selected ID in the set's
     * iteration order; an empty selection sends only the action element.
     */
    private void buildXMLDocument(Document document) {
        Element ap = document.createElement("RequestedAction");
        ap.setAttribute("v", getPutMultiAction());
        document.getDocumentElement().appendChild(ap);
        for (String id: selectionIDs) {
            Element requestElement = document.createElement("a");
            requestElement.setAttribute("id", id);
            document.getDocumentElement().appendChild(requestElement);
        }
    }

    /**
     * Used for actions that need no signature: a successful request reports the handler's three
     * counts in a Bundle, and a failed one reports the collected errors.
     */
    private void doSimpleAction() throws TransformerException {
        Document document = super.getHeaderDocument("document", documentType, "put");
        buildXMLDocument(document);
        MultiActionsHandler handler = new MultiActionsHandler();
        if (super.requestDataFromServer(document, handler)) {
            Bundle params = new Bundle();
            params.putInt("ALL_COUNT", handler.getAllCount());
            params.putInt("SUCCESS_COUNT", handler.getSuccessCount());
            params.putInt("FAIL_COUNT", handler.getFailCount());
            application.getActionManager().catchWorkerCompleted(taskID, params);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    /**
     * SIGN and SIGN_GET_PAM_SEND share one code; an action ID not listed here yields an empty
     * code.
     */
    private String getPutMultiAction() {
        switch (actionId) {
        case "SIGN":
        case "SIGN_GET_PAM_SEND":
            return "MULTI_SIGN";
        case "COMPLETE":
            return "MULTI_FDFB_READ";
        case "ACCEPT":
            return "MULTI_ACCEPTSIGN";
        case "REFUSE":
            return "MULTI_DELETE";
        case "SIGN_AND_SEND":
            return "MULTI_SIGN_GO";
        case "SEND":
            return "MULTI_SEND";
        }
        return "";
    }

    /**
     * Sends the same request as doSimpleAction but reads key information from the reply and keeps
     * only the entries ActionFlow.filterActive returns. With at least one active profile it
     * completes with the profiles and a new operation ID. With none it fails with the L312 error,
     * and a failed request fails with whatever errors it collected.
     */
    private void signDocuments() throws TransformerException {
        Document document = super.getHeaderDocument("document", documentType, "put");
        buildXMLDocument(document);
        MultiActionsHandler handler = new MultiActionsHandler();
        if (super.requestDataFromServer(document, handler)) {
            List foundProfiles = handler.getKeysInfo();
            List activeProfiles = ActionFlow.filterActive(foundProfiles);
            if (!activeProfiles.isEmpty()) {
                Bundle b = new Bundle();
                // Each call makes its own random UUID, so every signing run gets a distinct
                // operation ID.
                String operationID = UUID.randomUUID().toString();
                b.putParcelableArrayList("Profiles", new ArrayList<>(activeProfiles));
                b.putString("OperationID", operationID);
                application.getActionManager().catchWorkerCompleted(taskID, b);
            } else {
                addNoCryptoProfilesError();
                application.getActionManager().catchWorkerFailed(taskID, errors);
            }
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    @Override
    public void run() {
        try {
            // An action ID matching no case sends nothing and reports neither completion nor
            // failure; the worker is still removed in finally.
            switch (actionId) {
            case "SIGN":
            case "SIGN_GET_PAM_SEND":
            case "SIGN_AND_SEND":
            case "ACCEPT":
                signDocuments();
                break;
            case "COMPLETE":
            case "SEND":
            case "REFUSE":
                doSimpleAction();
                break;
            }
        } catch (Exception e) {
            // Any exception, such as a TransformerException while serializing the request, is
            // reported as a server connection error.
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
