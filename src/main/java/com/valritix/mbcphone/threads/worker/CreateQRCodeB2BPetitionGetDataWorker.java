/*
 * Loads one B2B QR code petition and passes it to the UI. loadDocumentFromServer builds a "get"
 * request whose category and operation depend on IS_QR_CODE_MODE. In either mode the record id and
 * customer group id travel in a "p" element, and CreateQRCodeB2BPetitionHandler parses the reply.
 * run turns a present or missing result into code 1 or 3, queues a single-run DocumentGetUIDrawer
 * and removes the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.CreateQRCodeB2BPetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateQRCodeB2BPetitionGetDataWorker extends BaseDataWorker {

    /**
     * @param app        - MBSClient экземпляр сидтемы
     * @param taskID     - идентификатор текущей задачи
     * @param bank       - BankDataIndex банк, со которым работает система
     * @param parameters - дополнительные параметры операции
     */
    public CreateQRCodeB2BPetitionGetDataWorker(MBSClient app, String taskID, BankDataIndex bank, Bundle parameters) {
        super(app, taskID, bank, parameters);
    }

    @Override
    public void run() {
        try {
            CreateQRCodeB2BPetition document = loadDocumentFromServer();
            // Code 3 goes with a null document when the server request fails.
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

    /**
     * Загрузка данных с сервера
     *
     * @return Document - загруженный документ
     * @throws TransformerException
     */
    private CreateQRCodeB2BPetition loadDocumentFromServer() throws TransformerException {

        // Bundle.getBoolean returns false for an absent key, so without the flag the document
        // branch is taken.
        final boolean isQRCodeMode = workerParameters.getBoolean("IS_QR_CODE_MODE");

        BaseDocumentHandler docHandler;
        String operationType;
        String klGroupID = workerParameters.getString("CustomerBankRecordId", "");

        docHandler = new CreateQRCodeB2BPetitionHandler();
        operationType = "sfpqrb2b";

        String docID = workerParameters.getString("BankRecordID", "");

        // In QR mode the header is ("dictionary", "sfpqrb2b", "get"). Otherwise it is ("document",
        // DocumentType, "get"), with an empty operation when DocumentType is unset.
        Document requestDoc = this.getHeaderDocument(isQRCodeMode ? "dictionary" : "document",
                isQRCodeMode ? operationType : workerParameters.getString("DocumentType", ""), "get");
        Element msgValues = requestDoc.createElement("p");
        msgValues.setAttribute("i", docID);
        // Both ids are always written, empty when the caller left them out.
        msgValues.setAttribute("g", klGroupID);

        requestDoc.getDocumentElement().appendChild(msgValues);

        boolean result = super.requestDataFromServer(requestDoc, docHandler);
        // The handler's document is read and cast only after a successful request.
        return (result) ? (CreateQRCodeB2BPetition) docHandler.getDocument() : null;
    }
}
