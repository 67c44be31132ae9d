/*
 * Requests the filter options for one counterparty's deals and hands them to the UI. run chooses
 * the header tag from DocumentType, and prepareDocument adds the counterparty id through
 * CommonCalls.setAttributeAndAppend. InvestmentsFilterOptionsHandler supplies the option list when
 * the request succeeds. That list, or null after a failed request, is given to a GenericUIDrawer
 * with event 1020 or 1035 respectively.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.InvestmentsFilterOptionsHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
    Выполняет загрузку списка параметров для фильтра списка минимальных и инвестиционных сделок.
 */
public class InvestmentsFilterOptionsDataWorker extends BaseDataWorker {

    public InvestmentsFilterOptionsDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    /**
     * The p element receives only the counterparty id. The id is passed to
     * CommonCalls.setAttributeAndAppend along with the document and the element itself, and a
     * missing id becomes an empty string.
     */
    private void prepareDocument(Document xmlDataDocument) {
        Element parameters;

        parameters = xmlDataDocument.createElement("p");

        String counterpartRecordID = this.workerParameters.getString("CustomerBankRecordId", "");

        CommonCalls.setAttributeAndAppend(parameters, "g", counterpartRecordID,
                xmlDataDocument, parameters);
    }

    @Override
    public void run() {
        BaseUIDrawer uiDrawer;
        boolean result = false;

        try {
            String operationFileTag;
            String documentType = this.workerParameters.getString("DocumentType");
            // DocumentType has no default. A missing value is null, fails the equals check and
            // selects investments.
            if("MinBalance".equals(documentType)){
                operationFileTag = "minBalance";
            }else{
                operationFileTag = "investments";
            }

            Document xmlDataDocument = getHeaderDocument("filter", operationFileTag, "get");
            prepareDocument(xmlDataDocument);

            List<?> source = null;
            InvestmentsFilterOptionsHandler handler = new InvestmentsFilterOptionsHandler();
            result = super.requestDataFromServer(xmlDataDocument, handler);
            if(result){
                // The list is passed on exactly as returned. An empty list still counts as
                // success, with event 1020.
                source = handler.getOptionsList();
            }

            int completedEvent = result ? 1020 : 1035;
            uiDrawer = new GenericUIDrawer(this, completedEvent, 199);
            uiDrawer.setData(source);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
        }finally {
            //Завершение работы потока
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
