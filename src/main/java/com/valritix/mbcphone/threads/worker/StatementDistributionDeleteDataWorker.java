package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *   Worker for statement distribution deletion. It is created to prevent main thread blocking.
 */
public class StatementDistributionDeleteDataWorker extends BaseDataWorker {
    /**
     * Constructor should have next arguments:
     * - <param name="app"></param> Application. A global object that provides access to global app components - DB, data, persistence...
     * - <param name="taskID"></param> Task identifier. Uses to identify task.
     * - <param name="bankData"></param> bankData. All down-loaded metadata for accounts...
     * - <param name="params"></param> Parameters. Uses by derived class to obtain required by specific parameters.
     */
    public StatementDistributionDeleteDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }


    @Override
    public void run() {
        try {
            // The cast requires the "Document" parcelable to be a StatementDistribution; a missing
            // one fails at the next line.
            BaseStructure document = (StatementDistribution) workerParameters.getParcelable("Document");

            Document deleteStatementDistributionDocument = super.getHeaderDocument("dictionary", "StatementDistribution", "delete");
            Element deleteStatementDistributionDocumentElement = deleteStatementDistributionDocument.createElement("p");
            // The distribution is identified only by its BankRecordID, or an empty string when
            // that has no value.
            deleteStatementDistributionDocumentElement.setAttribute("a", document.getMetaFieldByName("BankRecordID").getValueAsString(""));
            deleteStatementDistributionDocument.getDocumentElement().appendChild(deleteStatementDistributionDocumentElement);
            OperationResultHandler deleteStatementDistributionOperationResultHandler = new OperationResultHandler();
            boolean operationSuccess = requestDataFromServer(deleteStatementDistributionDocument, deleteStatementDistributionOperationResultHandler);
            // Transport success is not enough: the server must also return operation result "1".
            // Otherwise a localized error is added.
            if (operationSuccess) {
                operationSuccess = "1".equals(deleteStatementDistributionOperationResultHandler.getOperationResult());
                if (!operationSuccess) {
                    errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application, StringIds.errorServerConnectionOrResponseNotRecognized)));
                }
            }
            // Delete uses its own codes, 2050 for success and 2055 for failure, not the 1020/1035
            // pair.
            int handlingResult = (operationSuccess ? 2050 : 2055);
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, handlingResult,
                    199);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception ignored) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
