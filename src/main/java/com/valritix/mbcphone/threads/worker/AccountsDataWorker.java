/*
 * Loads the customer's accounts from the server on a worker thread and keeps only those that pass
 * the relation and access filter. A non-empty result is stored both in the local database and in
 * the shared bank data. Failures are added to the worker's error list and reported by queuing a
 * single-run fatal-error drawer. A single-run DRAW_VALUES drawer is queued after the outcome,
 * whether the request succeeded, failed or threw. The worker deregisters itself from the workers
 * manager in the finally block.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import R.AccountAccessChecker;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.UIActions;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.AccountsHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/** Класс экземпляра потока-обработчика xml-запроса на получение списка счетов */
@SuppressWarnings("unchecked")
public class AccountsDataWorker extends BaseDataWorker {

    /**
     * Removes accounts for which no relation of customer and branch is found. Accounts in RUB or RUR need only the relation, other accounts
     * also need access rights.
     *
     * @param lAccounts the accounts
     * @return the same list after filtering
     */
    private List<Account> filterAccounts(List<Account> lAccounts) {
        // Iterator removal lets accounts be dropped while the list is walked, which needs a
        // modifiable list; the same list instance is returned.
        Iterator<Account> oItem;
        oItem = lAccounts.iterator();
        AccountAccessChecker oAccountAccess = AccountAccessChecker.getInstance();
        while (oItem.hasNext()) {
            Account oAcc = oItem.next();
            // Accounts missing either the branch or the customer ID skip the filter entirely: they
            // are kept and get no context relation ID.
            if (!TextUtils.isEmpty(oAcc.getBranchBankRecordId()) && !TextUtils.isEmpty(oAcc.getCustomerBankRecordId())) {
                // Ищем связь клиента и филиала, к которым относится счет
                RelationLink oLink = null;
                HashMap oRelations = bankData.relations.linksById;
                // Linear scan of all relations for each account; the first relation matching both
                // customer and branch wins.
                for (Object oKey : oRelations.keySet()) {
                    RelationLink oRelation = (RelationLink) oRelations.get(oKey);
                    if (oRelation.customer.getBankRecordID().equals(oAcc.getCustomerBankRecordId())
                            && oRelation.branch.getBankRecordID().equals(oAcc.getBranchBankRecordId())) {
                        oLink = oRelation;
                        break;
                    }
                }
                if (oLink != null) {
                    // Accounts in RUB or RUR need only the matching relation. Any other currency
                    // also needs relation access and an allowed account, otherwise it is removed.
                    if (oAcc.getCurrency().getISOCode().equals("RUB") || oAcc.getCurrency().getISOCode().equals("RUR")) {
                        oAcc.setContextRelationID(oLink.id);
                    } else if (oAccountAccess.hasRelationAccess(oAcc.getCustomerBankRecordId(), oAcc.getBranchBankRecordId())
                            && oAccountAccess.isAccountAllowed(oAcc)) {
                        oAcc.setContextRelationID(oLink.id);
                    } else {
                        oItem.remove();
                    }
                } else {
                    // No relation for this customer and branch means the account is removed.
                    oItem.remove();
                }
            }
        }
        return lAccounts;
    }


    public AccountsDataWorker(MBSClient oApplication, String sTaskID, BankDataIndex oBankData, Bundle oParameters) {
        super(oApplication, sTaskID, oBankData, oParameters);
    }

    @Override
    public void run() {
        try {
            // Returning here still runs the finally block, so the worker is deregistered without
            // queuing any drawer.
            if (isInterrupted()) {
                return;
            }
            Document oDocument;
            // формируем unified request
            oDocument = super.getHeaderDocument("dictionary", "account", "user");
            AccountsHandler oHandler = new AccountsHandler();
            if (super.requestDataFromServer(oDocument, oHandler)) {
                List<Account> lAccounts = oHandler.getAccounts();
                // Exclude accounts without a matching relation or access rights
                lAccounts = filterAccounts(lAccounts);
                if (lAccounts.size() > 0) {
                    application.getDBUtility().updateBankAccounts(lAccounts);
                    bankData.setAccounts(lAccounts);
                } else {
                    // The "no accounts" error is appended at the end of the list, while the
                    // request-failure error below is inserted at index 0.
                    errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.noAccounts)));
                    BaseUIDrawer oDrawer = new GenericUIDrawer(this, UIActions.SHOW_FATAL_ERROR, 199);
                    oDrawer.setSingleRun(true);
                    application.getPendingUITaskManager().addTask(taskID, oDrawer);
                }
            } else {
                errors.add(0, new Errors(0, "0", LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                        StringIds.errorAccountsLoad)));
                BaseUIDrawer oDrawer = new GenericUIDrawer(this, UIActions.SHOW_FATAL_ERROR, 199);
                oDrawer.setSingleRun(true);
                application.getPendingUITaskManager().addTask(taskID, oDrawer);
            }
            // Added after any fatal-error drawer queued by the branches above, with the same task
            // class 199.
            BaseUIDrawer oDrawer = new GenericUIDrawer(this, UIActions.DRAW_VALUES, 199);
            oDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, oDrawer);
        } catch (Exception oError) {
            // Any exception, including one from filtering or the database update, puts the load
            // error first and queues both the fatal-error drawer and the drawing drawer.
            errors.add(0, new Errors(0, "0", LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                    StringIds.errorAccountsLoad)));
            BaseUIDrawer oErrorDrawer = new GenericUIDrawer(this, UIActions.SHOW_FATAL_ERROR, 199);
            oErrorDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, oErrorDrawer);
            BaseUIDrawer oDrawer = new GenericUIDrawer(this, UIActions.DRAW_VALUES, 199);
            oDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, oDrawer);
        } finally {
            // Runs on every exit, including the interrupted early return.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
