/*
 * Fetches one page of credit deal documents for a customer and passes them to the UI. run creates
 * a ("deals", "credits", "headers") request, and prepareDocument adds a "p" element with the page
 * number and customer id. CreditDocumentsHandler parses the reply into a List of BaseDocument that
 * goes to the drawer as is, without flattening. On success HasMoreData is written back to
 * workerParameters. A single-run GenericUIDrawer is queued under taskID, and the worker is removed
 * in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreditDocumentsHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditDocumentsListDataWorker extends BaseDataWorker {

    /**
     * Attribute names on the "p" element: page number and customer id.
     */
    private static final String PAGE_ATTRIBUTE = "p";
    private static final String CUSTOMER_ATTRIBUTE = "g";


    /**
     * @param app        - MBSClient экземпляр сидтемы
     * @param taskID     - идентификатор текущей задачи
     * @param bank       - BankDataIndex банк, со которым работает система
     * @param parameters - дополнительные параметры операции
     */
    public CreditDocumentsListDataWorker(final MBSClient app,
                                         final String taskID,
                                         final BankDataIndex bank,
                                         final Bundle parameters) {
        super(app, taskID, bank, parameters);
    }

    @Override
    public void run() {
        final String docType = "headers";
        boolean result;
        CreditDocumentsHandler docHandler;
        List<BaseDocument> docList = null;
        try {
            final Document requestDoc = getHeaderDocument("deals", "credits", docType);

            prepareDocument(requestDoc);

            docHandler = new CreditDocumentsHandler();
            result = super.requestDataFromServer(requestDoc, docHandler);
            if (result) {
                docList = docHandler.getDocumentsList();
                // HasMoreData is true only when the server did not mark the last page and the list
                // is non-null and non-empty.
                workerParameters.putBoolean("HasMoreData", !(docHandler.isLastPage() || docList == null || docList.isEmpty()));
            }

            // On failure docList stays null, and the drawer gets 1035 without data.
            final int resultState = (result) ? 1020 : 1035;
            final BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultState, 199);
            uiDrawer.setData(docList);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (final Exception ignored) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

    private void prepareDocument(final Document document) {

        // Page defaults to 0, and the customer id to an empty string.
        final int pageNum = workerParameters.getInt("PageNumber", 0);

        final String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");

        final Element msgValues = document.createElement("p");
        msgValues.setAttribute(PAGE_ATTRIBUTE, String.valueOf(pageNum));
        msgValues.setAttribute(CUSTOMER_ATTRIBUTE, customerBankRecordID);

        // Must be attached before run calls requestDataFromServer, or the request goes out without
        // paging or customer.
        document.getDocumentElement().appendChild(msgValues);

    }
}
