/*
 * Loads one investment petition from the server and posts it to the UI queue through a
 * DocumentGetUIDrawer. The constructor keeps the bundle's "DocumentType", which sets the request
 * header and, through getHandler, the parser used for the reply. run maps the result to answer
 * code 1 or 3. When an exception is thrown it also posts code 3 with null data, then unregisters
 * the worker in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.IssueDepositPetitionHandler;
import com.valritix.mbcphone.xml.parser.IssueInvestmentPetitionHandler;
import com.valritix.mbcphone.xml.parser.IssueNsoPetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IssueInvestmentPetitionGetDataWorker extends BaseDataWorker
{
    private String documentType;

    public IssueInvestmentPetitionGetDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
        // This getString call has no default, so an absent type stays null here.
        documentType = workerParameters.getString("DocumentType");
    }

    private IssueInvestmentPetitionHandler getHandler()
    {
        IssueInvestmentPetitionHandler handler = null;
        // A null documentType makes this switch throw despite the default branch; run then reports
        // failure with code 3.
        switch (documentType)
        {
        // Only "MinBalance" gets IssueNsoPetitionHandler; "NewDepositPetition" and every other
        // non-null type use IssueDepositPetitionHandler.
        case "NewDepositPetition":
            handler = new IssueDepositPetitionHandler();
            break;
        case "MinBalance":
            handler = new IssueNsoPetitionHandler();
            break;
        default:
            handler = new IssueDepositPetitionHandler();
            break;
        }
        return handler;
    }

    private IssueInvestmentPetition loadDocumentFromServer() throws TransformerException
    {
        IssueInvestmentPetition result = null;
        // Unlike the document type, the record ID defaults to an empty string when it is missing.
        String bankRecordID = workerParameters.getString("BankRecordID", "");

        Document requestXML = super.getHeaderDocument("document", documentType, "get");
        Element pNode = requestXML.createElement("p");
        pNode.setAttribute("i", bankRecordID);
        requestXML.getDocumentElement().appendChild(pNode);

        boolean success = false;
        IssueInvestmentPetitionHandler handler = getHandler();
        success = super.requestDataFromServer(requestXML, handler);

        // The handler's document is read only after a successful request, so a failed request
        // returns null and leads to code 3.
        if (success)
            result = (IssueInvestmentPetition) handler.getDocument();
        return result;
    }

    @Override
    public void run()
    {
        try
        {
            IssueInvestmentPetition attorney = loadDocumentFromServer();
            // The drawer gets the loaded petition on success and null with code 3 otherwise.
            int successAnswer = attorney != null ? 1 : 3;
            BaseUIDrawer uiDrawer = new DocumentGetUIDrawer(this, successAnswer, 199);
            uiDrawer.setData(attorney);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        catch (Exception e)
        {
            // Answering with code 3 here means that a drawer is queued for this task on every
            // path, including exceptions.
            BaseUIDrawer uiDrawer = new DocumentGetUIDrawer(this, 3, 199);
            uiDrawer.setData((IssueInvestmentPetition) null);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        finally
        {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
