/*
 * Fetches a single QR code petition for display. loadDocumentFromServer chooses the request header
 * from IS_QR_CODE_MODE, puts the record id "i" and customer group "g" into a "p" element, and
 * parses the reply with CreateQRCodePetitionHandler. run reports code 1 when a petition came back
 * and 3 when it did not. It hands the result to a single-run DocumentGetUIDrawer under taskID and
 * removes itself from the workers manager in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.CreateQRCodePetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateQRCodePetitionGetDataWorker extends BaseDataWorker {

    /**
     * @param app        - MBSClient экземпляр сидтемы
     * @param taskID     - идентификатор текущей задачи
     * @param bank       - BankDataIndex банк, со которым работает система
     * @param parameters - дополнительные параметры операции
     */
    public CreateQRCodePetitionGetDataWorker(MBSClient app, String taskID, BankDataIndex bank, Bundle parameters) {
        super(app, taskID, bank, parameters);
    }

    @Override
    public void run() {
        try {
            CreateQRCodePetition document = loadDocumentFromServer();
            // A null petition comes only from a failed request, and the drawer then receives code
            // 3.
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
    private CreateQRCodePetition loadDocumentFromServer() throws TransformerException {

        // An absent flag reads as false, which selects the "document" category.
        final boolean isQRCodeMode = workerParameters.getBoolean("IS_QR_CODE_MODE");

        BaseDocumentHandler docHandler;
        String operationType;
        String klGroupID = workerParameters.getString("CustomerBankRecordId", "");

        docHandler = new CreateQRCodePetitionHandler();
        operationType = "sfpqr";

        String docID = workerParameters.getString("BankRecordID", "");


        // The flag true gives ("dictionary", "sfpqr", "get"). The flag false gives ("document",
        // value of DocumentType, "get").
        Document requestDoc = this.getHeaderDocument(isQRCodeMode ? "dictionary" : "document",
                isQRCodeMode ? operationType : workerParameters.getString("DocumentType", ""), "get");
        Element msgValues = requestDoc.createElement("p");
        msgValues.setAttribute("i", docID);
        msgValues.setAttribute("g", klGroupID);

        requestDoc.getDocumentElement().appendChild(msgValues);

        boolean result = super.requestDataFromServer(requestDoc, docHandler);
        // The cast to CreateQRCodePetition happens only when requestDataFromServer returned true.
        // A failure returns null.
        return (result) ? (CreateQRCodePetition) docHandler.getDocument() : null;
    }
}
