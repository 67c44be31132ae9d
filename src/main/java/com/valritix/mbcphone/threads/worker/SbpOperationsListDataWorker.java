/*
 * Requests one page of operations filtered by period, type, amount range, TSP id, phone number,
 * status and accounts, and passes a flat list to a one-shot UI drawer. prepareDocument turns the
 * worker parameters into a "p" element appended to the header document. run sends it, flattens the
 * parsed groups with DocumentHelper and writes "HasMoreData" back into the worker parameters for
 * paging. On server errors or an exception the drawer is queued with state 1035 and null data. In
 * finally the worker's task id is removed from the workers collection.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpOperationsHandler;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpOperationsListDataWorker extends BaseDataWorker {
    public SbpOperationsListDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
    }

    private void prepareDocument(Document doc) {

        // May be null; in that case no account elements are added.
        int[] accountIds = workerParameters.getIntArray("AccountsIds");


        // The page number defaults to 0 and is sent unchanged as attribute "p".
        int pageNumber = workerParameters.getInt("PageNumber", 0);

        // For both type parameters, -1 means unset: the operation type is then sent as an empty
        // string, and the TypeOper branches below add no elements.
        int operationType = workerParameters.getInt("OperationType", -1);
        int typeOper = workerParameters.getInt("TypeOper", -1);

        // Both bounds go through AmountFormatter; a null result is sent as an empty attribute
        // rather than being left out.
        final String minAmount = AmountFormatter.formatAmount(workerParameters.getString("MinAmount"));
        final String maxAmount = AmountFormatter.formatAmount(workerParameters.getString("MaxAmount"));

        Element p = doc.createElement("p");
        p.setAttribute("g", workerParameters.getString("CustomerBankRecordId", ""));
        p.setAttribute("idoper", workerParameters.getString("OperationID", ""));
        p.setAttribute("s", workerParameters.getString("StartDatePeriod", ""));
        p.setAttribute("e", workerParameters.getString("EndDatePeriod", ""));
        // Only non-negative operation types are sent; for example, 0 gives "0" and -1 gives "".
        p.setAttribute("t", operationType > -1  ? String.valueOf(operationType) : "");
        p.setAttribute("a", minAmount == null ? "" : minAmount);
        p.setAttribute("b", maxAmount == null ? "" : maxAmount);
        p.setAttribute("idtsp", workerParameters.getString("TSP_ID", ""));
        p.setAttribute("corresp", workerParameters.getString("PHONE_NUMBER", ""));
        p.setAttribute("st", workerParameters.getString("Status", ""));
        p.setAttribute("p", String.valueOf(pageNumber));

        // Ids with no matching account in bankData are skipped, so the request can carry fewer
        // account elements than ids.
        if(accountIds != null) {
            for(int accountId : accountIds){
                Account acc = bankData.findAccountById(accountId);
                if(acc != null) {
                    Element a = doc.createElement("a");
                    a.setAttribute("a", acc.getAccountNumber());
                    // Assumes every found account has a relation with a bank; a null relation
                    // throws and run reports it to the UI as an error.
                    a.setAttribute("f", bankData.getRelation((acc.getContextRelationID())).branch.getBIC());
                    p.appendChild(a);
                }

            }
        }
        // Maps the TypeOper group to a fixed range of "typeOper" codes: 2 sends m=1..3, 1 sends
        // m=4..5 and 3 sends m=6..7; any other value sends none.
        if( typeOper == 2) {
            for (int i = 1; i <= 3; i++) {
                Element t = doc.createElement("typeOper");
                t.setAttribute("m", String.valueOf(i));
                p.appendChild(t);
            }
        } else if (typeOper == 1){
            for (int i = 4; i <= 5; i++) {
                Element t = doc.createElement("typeOper");
                t.setAttribute("m", String.valueOf(i));
                p.appendChild(t);
            }
        } else if (typeOper == 3){
            for (int i = 6; i <= 7; i++) {
                Element t = doc.createElement("typeOper");
                t.setAttribute("m", String.valueOf(i));
                p.appendChild(t);
            }
        }

        // The element is attached to the document root only after all its children are in place.
        doc.getDocumentElement().appendChild(p);
    }

    @Override
    public void run() {
        try {
            final String documentNode = "dictionary";
            final String documentType = "statementdocsbyday";
            final String documentMethod = "sbp";

            Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);
            prepareDocument(xmlDocument);

            SbpOperationsHandler sbpOperationsHandler = new SbpOperationsHandler();


            boolean errorsIsEmpty = super.requestDataFromServer(xmlDocument, sbpOperationsHandler);
            ArrayList<?> dataList = null;
            if (errorsIsEmpty) {
            	// The handler's grouped result is flattened into one list for the drawer.
            	dataList = DocumentHelper.flattenDocuments(sbpOperationsHandler.getGroupHeaderList());
                boolean isLastPage = sbpOperationsHandler.isLastPage();

                // More data is reported only when the server did not mark the last page and this
                // page returned at least one item, so an empty page ends paging even without the
                // flag. On server errors the flag is left as it was.
                if (isLastPage || dataList == null || dataList.isEmpty()) {
                    workerParameters.putBoolean("HasMoreData", false);
                } else {
                    workerParameters.putBoolean("HasMoreData", true);
                }
            }


            int stateEvent = errorsIsEmpty ? 1020 : 1035;
            BaseUIDrawer ui = new GenericUIDrawer(this, stateEvent, 199);
            ui.setData(dataList);
            ui.setSingleRun(true);

            application.getPendingUITaskManager().addTask(taskID, ui);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer ui = new GenericUIDrawer(this, 1035, 199);
            ui.setData(null);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } finally {
            // Removes the entry by task id directly from the workers collection instead of calling
            // removeWorker.
            application.getDataWorkersManager().workers.remove(this.getTaskID());
        }
    }
}
