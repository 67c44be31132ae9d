package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.StatementDistributionSaveUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Worker for statement distribution save.
 * It is created to prevent main thread blocking.
 */
public class StatementDistributionSaveDataWorker extends BaseDataWorker {
    /**
     * Constructor should have next arguments:
     * - <param name="app"></param> Application. A global object that provides access to global app components - DB, data, persistence...
     * - <param name="taskID"></param> Task identifier. Uses to identify task.
     * - <param name="bankData"></param> bankData. All down-loaded metadata for accounts...
     * - <param name="params"></param> Parameters. Uses by derived class to obtain required by specific parameters.
     */
    public StatementDistributionSaveDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }

    @Override
    public void run() {
        try {
            Document statementDistributionDocument = super.getHeaderDocument("dictionary", "StatementDistribution", "put");
            // The RequestedAction SAVE node is appended before the distribution's "p" fields, so
            // it comes first under the root.
            Element statementDistributionSaveNode = statementDistributionDocument.createElement("RequestedAction");
            statementDistributionSaveNode.setAttribute("v", "SAVE");
            statementDistributionDocument.getDocumentElement().appendChild(statementDistributionSaveNode);

            //добавляем параметры(тэг p) выбраной рассылки
            StatementDistribution document = workerParameters.getParcelable("Document");
            // A missing "Document" parcelable throws here, and no UI task is queued.
            document.fillXMLByDoc(statementDistributionDocument, statementDistributionDocument.getDocumentElement(), "p");

            OperationResultHandler statementDistributionOperationResultHandler = new OperationResultHandler();
            boolean operationSuccess = requestDataFromServer(statementDistributionDocument, statementDistributionOperationResultHandler);
            if (operationSuccess) {
                // Only operation result "1" counts as saved; any other value records a localized
                // error.
                operationSuccess = "1".equals(statementDistributionOperationResultHandler.getOperationResult());
                if (!operationSuccess) {
                    errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application, StringIds.errorServerConnectionOrResponseNotRecognized)));
                }
            }
            // A successful save reports 1040, not the 1020 used by the list workers.
            int handlingResult = (operationSuccess ? 1040 : 1035);
            BaseUIDrawer uiDrawer = new StatementDistributionSaveUIDrawer(this,
                    handlingResult,
                    199);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
