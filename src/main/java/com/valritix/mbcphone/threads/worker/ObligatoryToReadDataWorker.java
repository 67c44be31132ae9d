/*
 * Asks the server how many mandatory-to-read documents the customer has for each requested type.
 * It then stores the read-required flag and the unread count for free documents from the bank and
 * for news in the session values. The request "p" element holds a filter with the customer ID plus
 * one "t" element per type. A failed request adds a localized load error and queues the failure
 * drawer; otherwise the success drawer is queued after the session values are updated.
 */
package com.valritix.mbcphone.threads.worker;

import parsing.ValueParser;
import app.resources.StringIds;

import android.os.Bundle;
import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.ObligatoryToReadHandler;


import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObligatoryToReadDataWorker extends BaseDataWorker {

    public ObligatoryToReadDataWorker(MBSClient app, String p_TaskID, BankDataIndex p_Index,
                                      Bundle p_WorkerParameters) {
        super(app, p_TaskID, p_Index, p_WorkerParameters);
    }

    @Override
    public void run() {
        String ObligatoryFlag; 
        String ObligatoryCount;
        int iObligatoryCount;
        try {
            // An absent customer is sent as an empty "g" attribute; absent DocumentTypes sends no
            // "t" elements and skips the result loop.
            String customer = workerParameters.getString("CustomerBankRecordId", "");
            String[] types = workerParameters.getStringArray("DocumentTypes");
            
            Document d = getHeaderDocument("count", "mandatory", "notification");
            Element mainElement = d.createElement("p");
            Element filterElement = d.createElement("f");
            filterElement.setAttribute("g", customer);
            mainElement.appendChild(filterElement);
            if (types != null) {
                for (String type: types) {
                    Element typeElement = d.createElement("t");
                    typeElement.setAttribute("n", type);
                    mainElement.appendChild(typeElement);
                }
            }
            d.getDocumentElement().appendChild(mainElement);

            ObligatoryToReadHandler handler = new ObligatoryToReadHandler();
            // The early return still runs finally, so the worker is removed on this path too.
            if (!requestDataFromServer(d, handler)) {
                String errtext = LocalizationUtils.getLocalizedString(application, StringIds.errorObligatoryDocumentsLoad);
                errors.add(new Errors(0, "0", errtext));
                BaseUIDrawer uiDrawer = new GenericUIDrawer(this, 1035, 199);
                uiDrawer.setSingleRun(true);
                application.getPendingUITaskManager().addTask(taskID, uiDrawer);
                return;
            }
            BaseUIDrawer uiDrawer;
            // Keyed by document type; each pair holds the flag first and the count second.
            Map<String, Pair<String, String>> obligatoryFlags = handler.getDocTypesObligatoryFlagsCountMap();

            if (types != null) {
                for (String type : types) {
                    ObligatoryFlag = obligatoryFlags.get(type).first;
                    ObligatoryCount = obligatoryFlags.get(type).second;
                    // The count text is parsed with 0 as the fallback passed to ValueParser. A
                    // null flag becomes empty, so only "1" marks reading as required.
                    iObligatoryCount = ValueParser.parseInt(ObligatoryCount, 0);
                    ObligatoryFlag = (ObligatoryFlag == null) ? "" : ObligatoryFlag;
                    // Only FreeDocFromBank and News update session values; other requested types
                    // are read but stored nowhere.
                    switch (type) {
                        case "FreeDocFromBank":
                            application.getMainDataManager().sessionData.values
                                    .putBoolean("NeedToReadMessagesFromBank", "1".equals(ObligatoryFlag));
                            application.getMainDataManager().sessionData.values
                                    .putInt("UnreadFreeDocumentsCount", iObligatoryCount);
                            break;
                        case "News":
                            application.getMainDataManager().sessionData.values
                                    .putBoolean("NeedToReadNews", "1".equals(ObligatoryFlag));
                            application.getMainDataManager().sessionData.values.putInt("UnreadNewsCount", iObligatoryCount);
                            break;
                    }
                }
            }
            uiDrawer = new GenericUIDrawer(this, 1020, 199);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // An exception skips the drawer entirely; this block still removes the worker.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
