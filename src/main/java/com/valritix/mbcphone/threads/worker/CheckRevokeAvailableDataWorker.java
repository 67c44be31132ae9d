/*
 * Asks the server whether a document can be revoked and, if so, saves the data needed for the
 * revocation into the worker parameters. requestRevokeDocument sends an "Available" request with
 * the document type and bank record id. If revocation is allowed it stores DATA_FOR_REVOKE and
 * REVOKE_DOCUMENT_ID and queues state 1020. If it is refused it adds a localized error and queues
 * 1035, and a failed request also queues 1035. Unlike the other workers, an exception here records
 * a connection error and queues 1035, so the UI still gets a drawer unless that error path throws
 * itself.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.content.Context;
import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.CheckRevokeAvailableHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Задание на проверку возможности и получение информации для отзыва документа
 */
public class CheckRevokeAvailableDataWorker extends BaseDataWorker {

    private final String documentType;
    private final String docBankRecordId;

    public CheckRevokeAvailableDataWorker(MBSClient application, String taskID,
                                          BankDataIndex bankIndex, Bundle workerParameters) {
        super(application, taskID, bankIndex, workerParameters);
        // The document type defaults to an empty string when absent; the record id has no default
        // and is sent as it is found.
        documentType = workerParameters.getString("DocumentType", "");
        docBankRecordId = workerParameters.getString("BankRecordID");
    }

    @Override
    public void run() {
        try {
            requestRevokeDocument();
        } catch (Exception e) {
            // On any exception a server connection error is added through the base worker and the
            // error state is queued, so the screen does not wait without an answer.
            addServerConnectionError();
            addUIDrawerTask(1035);
        } finally {
            application.getDataWorkersManager().onWorkerFinished(this); // информируем исполнительный менеджер о завершении работы
        }
    }

    private void requestRevokeDocument() throws TransformerException {
        final Document doc = super.getHeaderDocument("document", "CancellationRequest", "Available");
        final Element xmlNode = doc.createElement("p");
        // The document type goes in attribute "b" and the bank record id in "a" of the "p"
        // element.
        xmlNode.setAttribute("b", documentType);
        xmlNode.setAttribute("a", docBankRecordId);
        doc.getDocumentElement().appendChild(xmlNode);

        final CheckRevokeAvailableHandler parser = new CheckRevokeAvailableHandler();

        if (super.requestDataFromServer(doc, parser)) {
            // Both revoke values are stored only when the server allows revocation; a refusal
            // leaves them unset by this worker.
            boolean revokeAvailable = parser.isRevokeAvailable();
            if (revokeAvailable) {
                workerParameters.putString("DATA_FOR_REVOKE",
                        parser.getDataForRevoke());
                workerParameters.putString("REVOKE_DOCUMENT_ID",
                        parser.getRevokeDocumentId());
            } else {
                Context context = MBSClient.getAppContext();
                String msg = LocalizationUtils.getLocalizedString(context, StringIds.documentCannotBeRevoked);
                // The localized refusal message is added to the inherited errors list before the
                // 1035 drawer is queued.
                errors.add(new Errors(0, "0", msg));
            }
            // One drawer covers both outcomes of a successful request: 1020 when revocation is
            // allowed, 1035 when it is refused.
            addUIDrawerTask(revokeAvailable ? 1020 : 1035);

        } else {
            // A failed request queues 1035 without adding a message here, unlike the refusal
            // branch.
            addUIDrawerTask(1035);
        }
    }

    /**
     * Shared by every path in this worker: it builds a single-run GenericUIDrawer for the given
     * state and queues it under this worker's taskID.
     */
    private void addUIDrawerTask(final int state) {
        final GenericUIDrawer uiDrawer = new GenericUIDrawer(this, state, 199);
        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

}
