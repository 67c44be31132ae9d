/*
 * Requests one page of invoice-type document headers that match the caller's filters and posts the
 * list to the UI queue. run reads paging, period, name, INN, amount, list type and account values
 * from the bundle. It builds a p element with account details and a nested f filter element, then
 * sends it with the handler that getHandler picks for the document type. After a successful reply
 * it writes "HasMoreData" back into the same bundle. Both the success and the exception path end
 * by queuing a single-run GenericUIDrawer, and the worker unregisters itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import app.format.AmountFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ActOfAcceptanceHandler;
import com.valritix.mbcphone.xml.parser.BillHandler;
import com.valritix.mbcphone.xml.parser.InvoiceHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InvoiceListDataWorker extends BaseDataWorker
{
    private String documentType;

    public InvoiceListDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
        documentType = workerParameters.getString("DocumentType");
    }

    /**
     * Writes each filter value as its own short attribute only when it is non-empty, so absent
     * filters are left off the request rather than sent as empty strings. For example, with only
     * startPeriod set, the f element ends up with just s and b.
     */
    private void addFilterToXmlNode(Element fElement, String startPeriod, String endPeriod, String name, String INN, String minAmountPeriod, String maxAmountPeriod)
    {
        if (!TextUtils.isEmpty(startPeriod))
            fElement.setAttribute("b", startPeriod);
        if (!TextUtils.isEmpty(endPeriod))
            fElement.setAttribute("e", endPeriod);
        if (!TextUtils.isEmpty(name))
            fElement.setAttribute("n", name);
        if (!TextUtils.isEmpty(INN))
            fElement.setAttribute("d", INN);
        if (!TextUtils.isEmpty(minAmountPeriod))
            fElement.setAttribute("w", minAmountPeriod);
        if (!TextUtils.isEmpty(maxAmountPeriod))
            fElement.setAttribute("v", maxAmountPeriod);

    }

    /**
     * Uses the same mapping as for a single invoice: BillHandler for "OutgoingInvoice",
     * ActOfAcceptanceHandler for "ActWorkComplete", and null for anything else.
     */
    private InvoiceHandler getHandler()
    {
        InvoiceHandler handler = null;
        switch (documentType)
        {
        case "OutgoingInvoice":
            handler = new BillHandler();
            break;
        case "ActWorkComplete":
            handler = new ActOfAcceptanceHandler();
            break;
        }
        return handler;
    }

    @Override
    public void run()
    {
        try
        {
            // Missing paging and text filters default to page 0 and empty strings, and
            // addFilterToXmlNode then leaves the empty strings out.
            int numberPage = workerParameters.getInt("PageNumber", 0);
            String startPeriod = workerParameters.getString("StartDatePeriod", "");
            String endPeriod = workerParameters.getString("EndDatePeriod", "");
            String name = workerParameters.getString("Name", "");
            String INN = workerParameters.getString("INN", "");
            String minAmountPeriod = AmountFormatter.normalizeAmount(workerParameters.getString("MinAmount"));
            String maxAmountPeriod = AmountFormatter.normalizeAmount(workerParameters.getString("MaxAmount"));

            // ListType defaults to 1 and is sent as the f element's s attribute whatever the other
            // filters hold.
            int documentState = workerParameters.getInt("ListType", 1);
            int accountID = workerParameters.getInt("AccountID");

            Account account = null;
            // getInt returns 0 when AccountID is absent, so no account lookup happens and the p
            // element carries no account attributes.
            if (accountID > 0)
                account = bankData.findAccountById(accountID);

            Document requestXML = super.getHeaderDocument("document", documentType, "headers");

            Element pNode = requestXML.createElement("p");
            if (account != null)
            {
                RelationLink relation = bankData.getRelation(account.getContextRelationID());
                // Only outgoing invoices carry the account number and the branch BIC. The customer
                // record ID in g is sent for both handled document types once an account is found.
                if ("OutgoingInvoice".equals(documentType))
                {
                    pNode.setAttribute("a", account.getAccountNumber());
                    // Assumes the account's context relation exists and has a branch, otherwise
                    // this throws and the task reports a failure.
                    pNode.setAttribute("k", relation.branch.getBIC());
                }
                pNode.setAttribute("g", account.getCustomerBankRecordId());
            }
            pNode.setAttribute("p", Integer.toString(numberPage));
            Element fElement = requestXML.createElement("f");
            fElement.setAttribute("s", Integer.toString(documentState));
            addFilterToXmlNode(fElement, startPeriod, endPeriod, name, INN, minAmountPeriod, maxAmountPeriod);
            pNode.appendChild(fElement);
            requestXML.getDocumentElement().appendChild(pNode);

            boolean success = false;

            InvoiceHandler handler = getHandler();
            success = super.requestDataFromServer(requestXML, handler);

            List result = null;
            if (success)
            {
                result = handler.getDocumentsList();

                // More data is reported only when this page is non-empty and the handler did not
                // flag it as the last page. A page of 20 items that is not last gives true, and an
                // empty page gives false.
                boolean hasMoreData = result != null && !result.isEmpty();
                if (hasMoreData)
                    hasMoreData = !handler.isLastPage();

                // The flag is written into the shared parameters bundle so it is still there after
                // the worker finishes; on a failed request the key keeps its earlier value.
                workerParameters.putBoolean("HasMoreData", hasMoreData);
            }

            // The code follows the request outcome, not whether the returned list is empty.
            int successAnswer = success ? 1020 : 1035;

            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, successAnswer, 199);
            uiDrawer.setData(result);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        catch (Exception e)
        {
            // Any exception is reported as a connection error with failure code 1035 and null
            // data, so a drawer is still queued for this task.
            addServerConnectionError();
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, 1035, 199);
            uiDrawer.setData(null);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        finally
        {
            // Always unregisters the worker, even when an exception was thrown.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
