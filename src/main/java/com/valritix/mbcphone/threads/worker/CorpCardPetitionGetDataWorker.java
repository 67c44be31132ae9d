/*
 * Loads one corporate card petition by its bank record id and passes it to the UI. The document
 * type given to the constructor picks both the operation name in the request header and, through
 * getHandler, the parser for the reply. run calls loadDocumentFromServer and maps a present or
 * absent petition to result code 1 or 3. It then queues a single-run DocumentGetUIDrawer under
 * taskID and removes the worker from the manager.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.BlockCorpCardPetitionHandler;
import com.valritix.mbcphone.xml.parser.IssueCorpCardPetitionHandler;
import com.valritix.mbcphone.xml.parser.ReissueCorpCardPetitionHandler;
import com.valritix.mbcphone.xml.parser.UnblockCorpCardPetitionHandler;
import com.valritix.mbcphone.xml.parser.UsingAbroadCorpCardPetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CorpCardPetitionGetDataWorker extends BaseDataWorker {

    /**
     * Read once from the "DocumentType" parameter and used for both the request header and the
     * handler choice, so the two always agree.
     */
    private String documentType;

    public CorpCardPetitionGetDataWorker(MBSClient app, String taskID, BankDataIndex bank, Bundle parameters) {
        super(app, taskID, bank, parameters);
        documentType = parameters.getString("DocumentType");
    }

    @Override
    public void run() {
        try {
            CorpCardPetition document = loadDocumentFromServer();
            // A null petition means the request returned false. The drawer then gets code 3 along
            // with null data.
            int resultCode = (document != null) ? 1 : 3;

            BaseUIDrawer docGetDrawer = new DocumentGetUIDrawer(this, resultCode, 199);
            docGetDrawer.setData(document);
            docGetDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, docGetDrawer);
        } catch (Exception e) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

    private CorpCardPetition loadDocumentFromServer() throws TransformerException {
        BaseDocumentHandler docHandler = getHandler();

        // An empty string is sent as "i" when no record id was supplied.
        String docID = workerParameters.getString("BankRecordID", "");

        Document requestDoc = this.getHeaderDocument("document", documentType, "get");
        Element msgValues = requestDoc.createElement("p");
        msgValues.setAttribute("i", docID);

        requestDoc.getDocumentElement().appendChild(msgValues);

        boolean result = super.requestDataFromServer(requestDoc, docHandler);
        // On a failed request the handler is not consulted and null is returned. Otherwise its
        // document is cast to CorpCardPetition.
        return (result) ? (CorpCardPetition) docHandler.getDocument() : null;
    }

    /**
     * Five document types map to their own handlers, and any other type yields null. A null
     * documentType throws NullPointerException in the switch, which run catches, so no drawer is
     * queued.
     */
    private BaseDocumentHandler getHandler() {
        switch (documentType) {
            case "CorpCardNew":
                return new IssueCorpCardPetitionHandler();
            case "CorpCardBlock":
                return new BlockCorpCardPetitionHandler();
            case "CorpCardUnblock":
                return new UnblockCorpCardPetitionHandler();
            case "CorpCardReissue":
                return new ReissueCorpCardPetitionHandler();
            case "CorpCardAbroadOperReq":
                return new UsingAbroadCorpCardPetitionHandler();
        }
        return null;
    }
}
