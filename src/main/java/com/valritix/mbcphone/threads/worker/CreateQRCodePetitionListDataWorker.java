/*
 * Requests one page of QR code petitions filtered by status, trade point, period, amount range and
 * QR type, and passes the flattened result to the UI. run creates a "sfpqr" dictionary request,
 * and prepareDocument fills a "p" element from workerParameters. The element gets page and
 * customer attributes and an "a" child per status. It also gets one "f" element holding the trade
 * point, date and amount filters, followed by a "qrType" child per QR type.
 * CreateQRCodePetitionHandler parses the reply. HasMoreData is then written back to the bundle, a
 * single-run GenericUIDrawer is queued, and the taskID entry is removed.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreateQRCodePetitionHandler;

import app.format.AmountFormatter;
import app.format.DocumentHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateQRCodePetitionListDataWorker  extends BaseDataWorker {
    /**
     * @param app        - MBSClient экземпляр сидтемы
     * @param taskID     - идентификатор текущей задачи
     * @param bank       - BankDataIndex банк, со которым работает система
     * @param parameters - дополнительные параметры операции
     */
    public CreateQRCodePetitionListDataWorker(MBSClient app, String taskID, BankDataIndex bank, Bundle parameters) {
        super(app, taskID, bank, parameters);
    }

    private void prepareDocument(Document document) {
        Element msgValues = document.createElement("p");

        final int pageNum = workerParameters.getInt("PageNumber", 0);
        final String[] filterOperations = workerParameters.getStringArray("Statuses");
        final String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");
        final String tspId = workerParameters.getString("TSP_ID", "");
        final String startDatePeriod = workerParameters.getString("StartDatePeriod", "");
        final String endDatePeriod = workerParameters.getString("EndDatePeriod", "");
        final String minAmount = AmountFormatter.formatAmount(workerParameters.getString("MinAmount"));
        final String maxAmount = AmountFormatter.formatAmount(workerParameters.getString("MaxAmount"));
        final String amountType = workerParameters.getString("TYPE_OF_AMOUNT", "");
        final String[] qrTypes = workerParameters.getStringArray("QrTypes");


        // A null Statuses array or null entries are skipped. For example, {"1", null, "3"}
        // produces two "a" elements with qrst "1" and "3".
        if (filterOperations != null) {
            for (String operation : filterOperations) {
                if (operation != null) {
                    Element qrst = document.createElement("a");
                    qrst.setAttribute("qrst", operation);
                    msgValues.appendChild(qrst);
                }
            }
        }

        msgValues.setAttribute("p", String.valueOf(pageNum));
        //id КлиентБанк
        msgValues.setAttribute("g", customerBankRecordID);

        // Unlike the optional attributes in other list requests, every "f" attribute is always
        // written, empty when its parameter is missing.
        Element menuF = document.createElement("f");
        menuF.setAttribute("idtsp", tspId);
        menuF.setAttribute("b", startDatePeriod);
        menuF.setAttribute("e", endDatePeriod);
        //значение минимальной суммы
        menuF.setAttribute("w", minAmount == null ? "" : minAmount);
        //значение максимальной суммы
        menuF.setAttribute("v", maxAmount == null ? "" : maxAmount);
        //тип суммы
        menuF.setAttribute("type", amountType);

        msgValues.appendChild(menuF);

        // QR type children follow the "f" element, each carrying one non-null type in its "qr"
        // attribute.
        if (qrTypes != null) {
            for (String qr : qrTypes) {
                if (qr != null) {
                    Element qrType = document.createElement("qrType");
                    qrType.setAttribute("qr", qr);
                    msgValues.appendChild(qrType);
                }
            }
        }

        // The filled element is attached to the root only after all children are added, so the
        // request carries the full filter.
        document.getDocumentElement().appendChild(msgValues);
    }

    @Override
    public void run() {
        boolean result = false;

        ArrayList docList = null;
        try {
            Document requestDoc = this.getHeaderDocument("dictionary", "sfpqr", "getdict");

            prepareDocument(requestDoc);

            CreateQRCodePetitionHandler docHandler = new CreateQRCodePetitionHandler();
            result = super.requestDataFromServer(requestDoc, docHandler);
            if (result) {
                docList = DocumentHelper.flattenDocuments(docHandler.getGroupHeaderList());
                // No "Text" message is written here. HasMoreData is false when the server marks
                // the last page or the page came back empty.
                workerParameters.putBoolean("HasMoreData",
                        !(docHandler.isLastPage() || docList == null || docList.isEmpty()));
            }

            // On failure docList stays null and the drawer gets 1035.
            int resultState = (result) ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultState, 199);
            uiDrawer.setData(docList);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // Runs in finally, so the taskID entry is freed even after an exception.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }

    }
}
