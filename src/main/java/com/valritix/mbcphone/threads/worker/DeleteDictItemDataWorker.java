/*
 * Deletes one dictionary item on the server and queues a UI drawer with task id 2060 on success or
 * 2065 on failure. The dictionary name and item come from the Bundle given to the constructor. The
 * request header uses the lower-cased dictionary name with the "delete" action, and a single child
 * element carries the item's bank record id.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.DeleteDictItemHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteDictItemDataWorker extends BaseDataWorker {
    private String dictionaryType;
    private BaseDictionaryData dictItem;

    public DeleteDictItemDataWorker(MBSClient application, String taskID,
                                    BankDataIndex bankData, Bundle bundle) {
        super(application, taskID, bankData, bundle);

        // Read once here; run calls toLowerCase on this value, so a missing DictionaryName ends in
        // the catch before anything is queued.
        this.dictionaryType = bundle.getString("DictionaryName");
        this.dictItem = bundle.getParcelable("DictionaryItemData");
    }

    @Override
    public void run() {
        try {
            boolean result = true;

            final Document document = super.getHeaderDocument("dictionary",
                                      this.dictionaryType.toLowerCase(),
                                      "delete");
            Element e_details = document.createElement("p");
            e_details.setAttribute("i", dictItem.getBankRecordID());
            document.getDocumentElement().appendChild(e_details);

            DeleteDictItemHandler handler = new DeleteDictItemHandler();

            // The handler is filled during the request; a failed exchange leaves result false and
            // skips the success check.
            result = super.requestDataFromServer(document, handler);

            if (result) {
                // A completed exchange can still fail on the handler's flag; only then is a
                // localized generic error added, giving the 2065 drawer a message.
                result = handler.isSuccess();
                if (!result) {
                    this.errors.add(new Errors(0,
                                               "0", LocalizationUtils.getLocalizedString(application, StringIds.errorServerConnectionOrResponseNotRecognized)));
                }
            }

            int task_id = 2065;
            if (result) {
                task_id = 2060;
            }
            final BaseUIDrawer uiWorker = new GenericUIDrawer(this,
                    task_id, 199);
            uiWorker.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(taskID,
                    uiWorker);

        } catch (Exception ex) {
        } finally {
            // Runs on every path, so the worker is always removed from the manager.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
