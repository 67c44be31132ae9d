/*
 * Fetches one page of corporate card operations from the server and hands the flattened list to
 * the UI. run reads the card id, page number, optional date period and amount bounds from
 * workerParameters, writes them as attributes of a "p" element and appends it to a dictionary
 * request. A CorpCardOperationsHandler parses the reply. On success the handler's message and a
 * HasMoreData flag are written back into the same workerParameters bundle. A single-run
 * GenericUIDrawer is then queued under taskID, and the finally block drops the worker's entry from
 * the workers map.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CorpCardOperationsHandler;

import app.format.AmountFormatter;
import app.format.DocumentHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CorpCardOperationListDataWorker extends BaseDataWorker {

    public CorpCardOperationListDataWorker(MBSClient app, String taskID, BankDataIndex bank, Bundle patams) {
        super(app, taskID, bank, patams);

    }

    @Override
    public void run() {
        boolean result = false;
        CorpCardOperationsHandler docHandler = null;
        ArrayList docList = null;
        try {
            // The page defaults to 0 when the caller supplies none and is sent as the "p"
            // attribute.
            final int pageNum = workerParameters.getInt("PageNumber", 0);

            final String sourceID = workerParameters.getString("CORP_CARD_ID", "");
            final String startDatePeriod = workerParameters.getString("StartDatePeriod", "");
            final String endDatePeriod = workerParameters.getString("EndDatePeriod", "");
            // Each bound is sent below only when formatAmount returns non-null, so a bound that
            // yields null leaves its attribute out of the request.
            final String minAmount = AmountFormatter.formatAmount(workerParameters.getString("MinAmount"));
            final String maxAmount = AmountFormatter.formatAmount(workerParameters.getString("MaxAmount"));

            Document requestDoc = this.getHeaderDocument("dictionary", "ccoperationsbyday", "getdict");
            Element msgValues = requestDoc.createElement("p");
            msgValues.setAttribute("p", String.valueOf(pageNum));

            //id корпоративной карты
            msgValues.setAttribute("i", sourceID);

            //Дата начала и конца периода
            if (!TextUtils.isEmpty(startDatePeriod)) msgValues.setAttribute("b", startDatePeriod);
            // TextUtils.isEmpty covers the empty defaults, so an unset date omits its "b" or "e"
            // attribute instead of sending an empty one.
            if (!TextUtils.isEmpty(endDatePeriod)) msgValues.setAttribute("e", endDatePeriod);

            //значение минимальной суммы
            if (minAmount != null) msgValues.setAttribute("a", minAmount);
            //значение максимальной суммы
            if (maxAmount != null) msgValues.setAttribute("c", maxAmount);

            // The filter element reaches the server only after it is attached to the header
            // document's root.
            requestDoc.getDocumentElement().appendChild(msgValues);

            docHandler = new CorpCardOperationsHandler();

            result = super.requestDataFromServer(requestDoc, docHandler);
            if(result) {
                // flattenDocuments merges the handler's group headers into the single list the
                // drawer receives.
                docList = DocumentHelper.flattenDocuments(docHandler.getGroupHeaderList());
                workerParameters.putString("Text", docHandler.getMessage());
                // HasMoreData is true only if the server did not mark the last page and the page
                // held items. For example, 20 items on a non-last page give true, while an empty
                // page gives false even when not marked last.
                workerParameters.putBoolean("HasMoreData",
                        !(docHandler.isLastPage() || docList == null || docList.isEmpty()));
            }

            // docList stays null when the request fails, so the drawer gets state 1035 with no
            // data.
            int resultState = (result) ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultState, 199);
            uiDrawer.setData(docList);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // Because this runs in finally, the taskID entry is removed even when building or
            // sending the request throws.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }
}
