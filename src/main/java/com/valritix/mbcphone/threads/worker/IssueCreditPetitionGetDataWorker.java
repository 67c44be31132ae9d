/*
 * Loads a single credit petition from the server and posts it to the UI queue through a
 * DocumentGetUIDrawer. loadDocumentFromServer builds a get request for the bundle's document type
 * with the record and customer IDs, and run maps the parsed result to answer code 1 or 3. The
 * worker unregisters itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.IssueCreditPetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IssueCreditPetitionGetDataWorker extends BaseDataWorker
{
    public IssueCreditPetitionGetDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
    }

    private IssueCreditPetition loadDocumentFromServer() throws TransformerException
    {
        IssueCreditPetition result = null;

        // Missing IDs and a missing document type are all sent as empty strings.
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        String bankRecordID = workerParameters.getString("BankRecordID", "");
        String documentType = workerParameters.getString("DocumentType", "");

        Document requestXML = super.getHeaderDocument("document", documentType, "get");

        Element pNode = requestXML.createElement("p");
        pNode.setAttribute("i", bankRecordID);
        pNode.setAttribute("g", customerBankRecordId);
        requestXML.getDocumentElement().appendChild(pNode);

        boolean success = false;
        // The reply is parsed by an anonymous subclass of IssueCreditPetitionHandler that
        // overrides nothing.
        IssueCreditPetitionHandler handler = new IssueCreditPetitionHandler() {};
        success = super.requestDataFromServer(requestXML, handler);
        // The parsed document is taken only after a successful request; otherwise the method
        // returns null.
        if (success)
            result = (IssueCreditPetition) handler.getDocument();

        return result;
    }

    @Override
    public void run()
    {
        try
        {
            IssueCreditPetition attorney = loadDocumentFromServer();
            // Code 1 means a petition was loaded and code 3 means none was; the drawer is queued
            // in both cases with the result as its data.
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
            // If loading throws, nothing is queued for the UI and only this step runs.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
