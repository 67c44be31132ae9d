/*
 * Builds an SBP analytics request from the task parameters, sends it to the server and queues the
 * parsed result for the UI. The constructor copies every filter value out of the Bundle once.
 * addFilter turns those values into one "p" element, with an "a" child for each account it can
 * resolve and "typeOper" children for the chosen operation group. run chooses the cash-flow
 * request when operationType is 0 or 1 and the turnover request otherwise, and either request
 * posts a single-run GenericUIDrawer under this task ID. The finally block unregisters the worker
 * from the data workers manager on every path.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import app.format.AmountFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.AmountWithList;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.CurrencyPosition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.AccountTurnoverHandler;
import com.valritix.mbcphone.xml.parser.CashFlowHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpAnalyticsDataWorker extends BaseDataWorker {

    private String customerBankRecordId;
    private int[]  accountsIds;
    private String phoneNumber;
    private String tspId;
    private String startDate;
    private String endDate;
    private String amountMin;
    private String amountMax;
    private String status;
    /**
     * Defaults to 2 when the key is absent, which sends run to requestTurnovers. The value is also
     * sent as attribute "t" and passed to CashFlowHandler.
     */
    private int  operationType;
    /**
     * Selects which "m" codes addFilter appends. The default -1 matches none of its branches, so
     * no typeOper elements are sent.
     */
    private int typeOper;

    public SbpAnalyticsDataWorker(MBSClient application, String taskId, BankDataIndex bankData, Bundle parameters)
    {
        super(application, taskId, bankData, parameters);

        customerBankRecordId = parameters.getString("CustomerBankRecordId", "");
        // Can be null when the key is missing, which is why addFilter checks it before looping.
        accountsIds         = parameters.getIntArray("AccountsIds");
        startDate           = parameters.getString("StartDatePeriod", "");
        endDate             = parameters.getString("EndDatePeriod", "");
        tspId               = parameters.getString("TSP_ID", "");
        phoneNumber         = parameters.getString("PHONE_NUMBER", "");
        // normalizeAmount may yield null, and addFilter sends a null result as an empty attribute
        // instead.
        amountMin           = AmountFormatter.normalizeAmount(parameters.getString("MinAmount"));
        amountMax           = AmountFormatter.normalizeAmount(parameters.getString("MaxAmount"));
        operationType       = parameters.getInt("OperationType", 2);
        status              = parameters.getString("Status", "");
        typeOper            = parameters.getInt("TypeOper", -1);
    }

    private void addFilter(Document document)
    {
        Element element = document.createElement("p");
        element.setAttribute("g", customerBankRecordId);
        element.setAttribute("s", startDate);
        element.setAttribute("e", endDate);
        element.setAttribute("t", String.valueOf(operationType));
        element.setAttribute("a", amountMin == null? "": amountMin);
        element.setAttribute("b", amountMax == null? "": amountMax);
        element.setAttribute("n", tspId);
        element.setAttribute("corresp", phoneNumber);
        element.setAttribute("status", status);

        // An account ID that bankData cannot find is skipped, so an unknown ID adds no "a" child.
        if (accountsIds != null) {
            for (int index: accountsIds) {
                Account currentAccount = bankData.findAccountById(index);
                if (currentAccount == null) continue;

                Element filterElement = document.createElement("a");
                filterElement.setAttribute("a", currentAccount.getAccountNumber());
                // Attribute "f" carries the BIC of the branch that the account's context relation
                // points to.
                filterElement.setAttribute("f", bankData.getRelation(currentAccount.getContextRelationID()).branch.getBIC());

                element.appendChild(filterElement);
            }
        }
        // Each group maps to a fixed range of "m" values: 2 gives 1 to 3, 1 gives 4 to 5, and 3
        // gives 6 to 7. For example, typeOper 1 appends two children with m="4" and m="5".
        if (typeOper == 2) {
            for (int i = 1;  i <= 3; i++) {
                Element qrType = document.createElement("typeOper");
                qrType.setAttribute("m", String.valueOf(i));
                element.appendChild(qrType);
            }
        } else if (typeOper == 1) {
            for (int i = 4;  i <= 5; i++) {
                Element qrType = document.createElement("typeOper");
                qrType.setAttribute("m", String.valueOf(i));
                element.appendChild(qrType);
            }
        } else if (typeOper == 3) {
            for (int i = 6;  i <= 7; i++) {
                Element qrType = document.createElement("typeOper");
                qrType.setAttribute("m", String.valueOf(i));
                element.appendChild(qrType);
            }
        }

        // The filter is attached to the root of the header document only after all of its children
        // are built.
        document.getDocumentElement().appendChild(element);
    }

    /**
     * Sends a dictionary/sbp/analytic request and parses it with CashFlowHandler in national
     * currency. On success it posts the CurrencyPosition with code 1020. On failure it posts null
     * with 1035.
     */
    private void requestCashFlows() throws TransformerException
    {
        Document requestDocument = super.getHeaderDocument("dictionary", "sbp", "analytic");
        addFilter(requestDocument);
        CashFlowHandler dataHandler = new CashFlowHandler(Currency.NATIONAL, operationType);
        boolean isResponseSuccess = super.requestDataFromServer(requestDocument, dataHandler);
        CurrencyPosition currencyPosition;
        currencyPosition = isResponseSuccess ? dataHandler.getCashFlow(): null;
        int resultCode = isResponseSuccess ? 1020: 1035;
        BaseUIDrawer uiUpdater = new GenericUIDrawer(this, resultCode, 199);
        uiUpdater.setData(currencyPosition);
        uiUpdater.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiUpdater);
    }
    /**
     * Works like requestCashFlows but uses a statementgraph40/sbp header and
     * AccountTurnoverHandler, so on success the UI receives an AmountWithList.
     */
    private void requestTurnovers() throws TransformerException
    {
        Document requestDocument = super.getHeaderDocument("dictionary", "statementgraph40", "sbp");
        addFilter(requestDocument);
        AccountTurnoverHandler dataHandler = new AccountTurnoverHandler(com.valritix.mbcphone.structures.Currency.NATIONAL);
        boolean isResponseSuccess = super.requestDataFromServer(requestDocument, dataHandler);
        AmountWithList amountWithList;
        amountWithList = isResponseSuccess ? dataHandler.getAccountTurnover(): null;
        int resultCode = isResponseSuccess ? 1020: 1035;
        BaseUIDrawer uiUpdater = new GenericUIDrawer(this, resultCode, 199);
        uiUpdater.setData(amountWithList);
        uiUpdater.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiUpdater);
    }

    @Override
    public void run()
    {
        try {
            // Operation types 0 and 1 use the cash-flow request. Any other value, including the
            // default 2, uses the turnover request.
            if (operationType == 0 || operationType == 1) {
                requestCashFlows();
            } else {
                requestTurnovers();
            }
        } catch (Exception e) { } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
