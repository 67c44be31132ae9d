/*
 * Requests one page of free-format document headers of a given type and passes the list to the UI.
 * The constructor reads DocumentType once into a field that both run and addFilterToXmlNode rely
 * on. run builds a "p" node holding the page number, one "a" child per status of the chosen
 * category loaded from the local database, and an "f" filter node with dates, bank-only flags and
 * a counterparty child. It then sends the request through FreeDocumentListHandler. On success it
 * writes HasMoreData back into the worker's Bundle and queues a GenericUIDrawer with the list.
 * Recorded errors queue a separate drawer.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.FreeDocumentListHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FreeDocumentsListDataWorker extends BaseDataWorker {

    /**
     * Read once from DocumentType in the constructor. It picks the request header and decides
     * whether the bank-only filter attributes are written.
     */
    private String documentType;

    public FreeDocumentsListDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);

        this.documentType = this.workerParameters.getString("DocumentType");
    }

    /**
     * Writes the date range as b and e. ObligatoryOnly and WasRead are added as o and w only for
     * FreeDocFromBank, so other types never carry them even when the Bundle holds them.
     */
    private void addFilterToXmlNode(Element filterNode, String startDate, String endDate, String obligatoryOnly, String wasRead){
        filterNode.setAttribute("b", startDate);
        filterNode.setAttribute("e", endDate);
        if("FreeDocFromBank".equals(documentType)){
            filterNode.setAttribute("o", obligatoryOnly);
            filterNode.setAttribute("w", wasRead);
        }
    }

    @Override
    public void run() {
        int pageNumber;
        boolean result = false;
        boolean hasMoreData = false;
        BaseUIDrawer uiDrawer;

        try{
            // Missing keys fall back to defaults: category ALL, and empty strings for the dates,
            // counterparty and flags. Every attribute built from them therefore gets a non-null
            // value.
            String categoryName = workerParameters.getString("CategoryName","ALL");
            String startDate = workerParameters.getString("StartDatePeriod","");
            String endDate = workerParameters.getString("EndDatePeriod","");
            String counterPartId = workerParameters.getString("CustomerBankRecordId","");
            String obligatoryOnly = workerParameters.getString("ObligatoryOnly","");
            String wasRead = workerParameters.getString("WasRead","");

            Document xmlDataDocument = getHeaderDocument("document", documentType, "headers");
            FreeDocumentListHandler handler = new FreeDocumentListHandler(bankData, documentType);
            Element profileNode = xmlDataDocument.createElement("p");
            // The page defaults to 0 and is written as text; for example, page 2 becomes "2".
            pageNumber = workerParameters.getInt("PageNumber",0);
            profileNode.setAttribute("p", String.valueOf(pageNumber));
            // Each status of the category becomes its own child node; an empty or missing list
            // sends no status nodes.
            List<Integer> statuses = this.application.getDBUtility().loadStatusesForCategory(documentType, categoryName);
            if (statuses != null) {
                for(Integer status : statuses){
                    Element statusNode = xmlDataDocument.createElement("a");
                    statusNode.setAttribute("s",status.toString());
                    profileNode.appendChild(statusNode);
                }
            }
            // The filter node carries the b and e attributes plus a c child with the counterparty
            // id. The child is added even when that id is the empty default.
            Element filterNode = xmlDataDocument.createElement("f");
            addFilterToXmlNode(filterNode, startDate, endDate, obligatoryOnly, wasRead);
            Element counterPartNode = xmlDataDocument.createElement("c");
            counterPartNode.setAttribute("c",counterPartId);
            filterNode.appendChild(counterPartNode);
            profileNode.appendChild(filterNode);
            xmlDataDocument.getDocumentElement().appendChild(profileNode);

            List<?> documents = null;
            result = requestDataFromServer(xmlDataDocument, handler);
            if(result){
                documents = handler.getDocuments();
                // There are no more pages when the list is null, is empty, or the handler reports
                // the last page. For example, 20 documents on a non-last page give true, and 0
                // documents give false. The flag is written back into workerParameters.
                hasMoreData = (documents == null || documents.isEmpty() || handler.isLastPage()) ? false : true;
                workerParameters.putBoolean("HasMoreData", hasMoreData);
            }

            if(result){
                uiDrawer = new GenericUIDrawer(this, 1020, 199);
                uiDrawer.setData(documents);
                uiDrawer.setSingleRun(true);
                this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
            }

            // This check is independent of result. A successful request that also left entries in
            // errors queues a second drawer, with event 1035, under the same task ID.
            if(errors.size() > 0){
                uiDrawer = new GenericUIDrawer(this, 1035, 199);
                uiDrawer.setSingleRun(true);
                this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
            }
        }catch (Exception e) {
        } finally {
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
