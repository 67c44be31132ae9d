/*
 * Loads a single additional-account petition from the server and posts it to the UI queue through
 * a DocumentGetUIDrawer. loadDocumentFromServer builds a get request for the bundle's document
 * type and parses the reply with IssueAdditionalAccountPetitionHandler. run turns the result into
 * answer code 1 or 3 and unregisters the worker in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.IssueAdditionalAccountPetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IssueAdditionalAccountPetitionGetDataWorker extends BaseDataWorker
{
    public IssueAdditionalAccountPetitionGetDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
    }

    private IssueAdditionalAccountPetition loadDocumentFromServer() throws TransformerException
    {
        IssueAdditionalAccountPetition result = null;

        // All three values default to empty strings when they are absent from the bundle.
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        String bankRecordID = workerParameters.getString("BankRecordID", "");
        String documentType = workerParameters.getString("DocumentType", "");

        Document requestXML = super.getHeaderDocument("document", documentType, "get");

        Element pNode = requestXML.createElement("p");
        pNode.setAttribute("i", bankRecordID);
        // Attribute i carries the record ID and g carries the customer record ID.
        pNode.setAttribute("g", customerBankRecordId);
        requestXML.getDocumentElement().appendChild(pNode);

        boolean success = false;
        IssueAdditionalAccountPetitionHandler handler = new IssueAdditionalAccountPetitionHandler();
        success = super.requestDataFromServer(requestXML, handler);
        if (success)
            result = (IssueAdditionalAccountPetition) handler.getDocument();

        return result;
    }

    @Override
    public void run()
    {
        try
        {
            IssueAdditionalAccountPetition attorney = loadDocumentFromServer();
            // Code 3 is used when the request failed or returned no document, and in that case the
            // drawer receives the null as its data.
            int successAnswer = attorney != null ? 1 : 3;
            BaseUIDrawer uiDrawer = new DocumentGetUIDrawer(this, successAnswer, 199);
            uiDrawer.setData(attorney);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        catch (Exception e)
        {

        }
        finally
        {
            // If loading throws, no drawer is queued and only this unregister step runs.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
