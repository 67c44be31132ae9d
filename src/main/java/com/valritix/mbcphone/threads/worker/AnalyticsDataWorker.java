/*
 * Requests analytics for a filter passed in by the screen. The constructor reads and pre-cleans
 * the filter parameters; run looks up the selected account and picks one of two requests by
 * operation type; addFilter appends the same filter element to either request. Operation types 0
 * and 1 ask for cash flows, any other type asks for turnovers. Each request queues one single-run
 * drawer: DRAW_VALUES with the parsed result, or SHOW_ERROR with null when the request fails. An
 * exception adds a server connection error and queues a SHOW_ERROR drawer instead.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import app.format.AmountFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.AmountWithList;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.CurrencyPosition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.UIActions;
import com.valritix.mbcphone.xml.parser.AccountTurnoverHandler;
import com.valritix.mbcphone.xml.parser.CashFlowHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnalyticsDataWorker extends BaseDataWorker {
    private int        accountId;
    private Account    account;
    private String     startDate;
    private String     endDate;
    private String     amountMin;
    private String     amountMax;
    private String     contractorName;
    private int        operationType;

    public AnalyticsDataWorker(MBSClient oApplication, String sTaskID, BankDataIndex oBankData, Bundle oParameters) {
        super(oApplication, sTaskID, oBankData, oParameters);
        // Полученные от экрана данные фильтра сразу предварительно преобразуем
        accountId = oParameters.getInt("AccountID", -1);
        startDate = oParameters.getString("StartDatePeriod", "");
        endDate = oParameters.getString("EndDatePeriod", "");
        // Amounts are normalised by AmountFormatter.cleanAmount, and addFilter writes an empty
        // attribute when the result is null.
        amountMin = AmountFormatter.cleanAmount(oParameters.getString("MinAmount"));
        amountMax = AmountFormatter.cleanAmount(oParameters.getString("MaxAmount"));
        contractorName = oParameters.getString("Receivers", "");
        operationType = oParameters.getInt("OperationType", 2);
    }

    private void addFilter(Document oDocument) {
        // Element p carries the period in s and e, the operation type in t and the amount bounds
        // in a and b, with g empty and c fixed at 0.
        Element oRequestSettings = oDocument.createElement("p");

        oRequestSettings.setAttribute("s", startDate);
        oRequestSettings.setAttribute("e", endDate);
        oRequestSettings.setAttribute("t", String.valueOf(operationType));
        oRequestSettings.setAttribute("a", amountMin != null ? amountMin : "");
        oRequestSettings.setAttribute("b", amountMax != null ? amountMax : "");
        oRequestSettings.setAttribute("g", "");
        oRequestSettings.setAttribute("c", "0");

        // The sh flag is added for every type except 2; for example, the default type 2 sends no
        // sh attribute.
        if (operationType != 2) {
            oRequestSettings.setAttribute("sh", "1");
        }

        // When no account was found, the filter holds no account element, and the handlers use the
        // national currency.
        if (account != null) {
            Element oAccount = oDocument.createElement("a");
            oAccount.setAttribute("a", account.getAccountNumber());
            // The BIC comes from the branch of the relation whose ID is recorded on the account,
            // so that ID must be one bankData knows.
            oAccount.setAttribute("f", bankData.getRelation(account.getContextRelationID()).branch.getBIC());
            oRequestSettings.appendChild(oAccount);
        }

        // The contractor element is always present, with an empty name when none was given.
        Element oContractor = oDocument.createElement("c");
        oContractor.setAttribute("n", contractorName);
        oRequestSettings.appendChild(oContractor);

        oDocument.getDocumentElement().appendChild(oRequestSettings);
    }

    private void requestCashFlows() throws TransformerException {
        final CurrencyPosition oResults;
        final int iDrawerAction;

        Document oDocument = super.getHeaderDocument("dictionary", "statement", "analytic");
        addFilter(oDocument);
        // The handler gets the account currency, or the national currency without an account, plus
        // the operation type.
        CashFlowHandler oHandler = new CashFlowHandler(account != null ? account.getCurrency() : Currency.NATIONAL, operationType);
        if (requestDataFromServer(oDocument, oHandler)) {
            iDrawerAction = UIActions.DRAW_VALUES;
            oResults = oHandler.getCashFlow();
        } else {
            iDrawerAction = UIActions.SHOW_ERROR;
            oResults = null;
        }

        // Both outcomes queue exactly one drawer; oResults is null on failure.
        BaseUIDrawer oDrawer = new GenericUIDrawer(this, iDrawerAction, 199);
        oDrawer.setData(oResults);
        oDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, oDrawer);
    }

    private void requestTurnovers() throws TransformerException {
        final AmountWithList oResults;
        final int iDrawerAction;

        Document oDocument = super.getHeaderDocument("dictionary", "statementgraph40", "all");
        addFilter(oDocument);
        // Same pattern as requestCashFlows, but the handler takes only the currency and the result
        // is an AmountWithList.
        AccountTurnoverHandler oHandler = new AccountTurnoverHandler(account != null ? account.getCurrency() : Currency.NATIONAL);
        if (requestDataFromServer(oDocument, oHandler)) {
            iDrawerAction = UIActions.DRAW_VALUES;
            oResults = oHandler.getAccountTurnover();
        } else {
            iDrawerAction = UIActions.SHOW_ERROR;
            oResults = null;
        }

        BaseUIDrawer oDrawer = new GenericUIDrawer(this, iDrawerAction, 199);
        oDrawer.setData(oResults);
        oDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, oDrawer);
    }

    @Override
    public void run() {
        try {
            // The account is resolved at run time from the shared bank data; addFilter and both
            // handlers accept a null account.
            account = bankData.findAccountById(accountId);
            // Для типов операций 0 и 1 запрашиваются денежные потоки, для остальных - обороты
            if ((operationType == 0) || (operationType == 1)) {
                requestCashFlows();
            } else {
                requestTurnovers();
            }
        } catch (Exception oError) {
            addServerConnectionError();
            BaseUIDrawer oDrawer = new GenericUIDrawer(this, UIActions.SHOW_ERROR, 199);
            oDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, oDrawer);
        } finally {
            // Runs on every exit, so the workers manager drops this worker even after an
            // exception.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
