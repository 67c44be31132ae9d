/*
 * Deletes a saved template on the server and queues a UI drawer with task id 2040 on success or
 * 2045 on failure. The template comes from the "Document" parcelable of the constructor Bundle.
 * Its type and bank record id build a "deletetemplate" request, and the parsed operation result
 * decides the outcome.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteTemplateDataWorker extends BaseDataWorker {

    /**
     * Set once in the constructor; the cast throws if the "Document" parcelable is not a Template.
     */
    protected Template template;

    public DeleteTemplateDataWorker(MBSClient application, String taskID,
                                    BankDataIndex bankData, Bundle bundle) {
        super(application, taskID, bankData, bundle);
        this.template = (Template)bundle.getParcelable("Document");
    }

    @Override
    public void run() {
        try {
            boolean result = true;

            // The header type comes from the template itself, so one worker serves every template
            // type.
            final Document document = super.getHeaderDocument("document",
                                      template.getTemplateType(),
                                      "deletetemplate");
            final Element eDetails = document.createElement("p");
            eDetails.setAttribute("a", template.getBankRecordID());
            document.getDocumentElement().appendChild(eDetails);

            final OperationResultHandler handler
                = new OperationResultHandler();

            result = super.requestDataFromServer(document, handler);

            if (result) {
                // Success requires the operation result to be exactly "1"; null or any other value
                // fails and adds a localized generic error.
                result = "1".equals(handler.getOperationResult());
                if (!result) {
                    this.errors.add(new Errors(0,
                                               "0", LocalizationUtils.getLocalizedString(application, StringIds.errorServerConnectionOrResponseNotRecognized)));
                }
            }

            int task_id = 2045;
            if (result) {
                task_id = 2040;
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
