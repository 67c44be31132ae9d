/*
 * Counts documents per status category for a set of document types. run() loads the locally synced
 * status categories and sends one countall request that lists the types as t elements and, under
 * an f filter, the accounts as s elements. It passes the loaded map to the handler and uses its
 * getDocTypeCategoriesMap result. The result goes to a single-run GenericUIDrawer, 1020 on success
 * and 1035 on failure; the map becomes null when no category has a count above zero.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import R.AccountAccessChecker;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CategoryOfStatuses;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.DocumentStatusesCountsHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentStatusesCountsDataWorker extends BaseDataWorker {

    public DocumentStatusesCountsDataWorker(MBSClient application, String workerTaskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, workerTaskID, bankData, workerParameters);
    }

    @Override
    public void run() {
        try {
            String[] documentTypes = workerParameters.getStringArray("DocumentTypes");
            String pageName = workerParameters.getString("PAGE_NAME", "");
            int[] accountsIds = workerParameters.getIntArray("AccountsIds");
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
            // Defaults to "0" and is sent as reqType on the filter.
            String myDocsReqType = workerParameters.getString("MyDocsReqType", "0");
            Map<String, List<CategoryOfStatuses>> statusesMap = application.getMainDataManager().client
                                                                     .getDBUtility().loadSyncedStatusCategories(documentTypes, pageName);

            Document document = getHeaderDocument("document",
                    "alldocs",
                    "countall");
            Node p = document.createElement("p");
            Element f = document.createElement("f");
            f.setAttribute("g", customerBankRecordId);
            f.setAttribute("reqType", myDocsReqType);
            // Without AccountsIds, no s elements are added and the filter carries only g and
            // reqType.
            if (accountsIds != null) {
                AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
                // When CurTransfer is among the types, only accounts that pass
                // isCurTransferAllowed are listed; otherwise every account found is listed.
                boolean checkIsRKO = (Arrays.asList(documentTypes).contains("CurTransfer"));
                for (int accountID : accountsIds) {
                    // IDs not found in the bank data are skipped.
                    Account account = bankData.findAccountById(accountID);
                    if (account == null) continue;
                    if (checkIsRKO) {
                        if (accessChecker.isCurTransferAllowed(account)) {
                            Element s = document.createElement("s");
                            s.setAttribute("a", account.getAccountNumber());
                            // k carries the BIC of the branch behind the account's context
                            // relation.
                            s.setAttribute("k", bankData.getRelation(account.getContextRelationID()).branch.getBIC());
                            f.appendChild(s);
                        }
                    } else {
                        Element s = document.createElement("s");
                        s.setAttribute("a", account.getAccountNumber());
                        s.setAttribute("k", bankData.getRelation(account.getContextRelationID()).branch.getBIC());
                        f.appendChild(s);
                    }
                }
            }
            if (documentTypes != null) {
                for (String documentType : documentTypes) {
                    Element t = document.createElement("t");
                    // Example: TariffConnection is sent as n=ServiceConnection, st=1;
                    // ServiceConnection as n=ServiceConnection, st=0; any other type gets only n.
                    String st = null;
                    if ("TariffConnection".equals(documentType)) {
                        st = "1";
                    } else if ("ServiceConnection".equals(documentType)) {
                        st = "0";
                    }
                    // tariff connections are requested as service connections with their own state
                    if ("TariffConnection".equals(documentType)) {
                        documentType = "ServiceConnection";
                    }
                    t.setAttribute("n", documentType);
                    if (!TextUtils.isEmpty(st)) {
                        t.setAttribute("st", st);
                    }
                    p.appendChild(t);
                }
            }
            // The filter is appended after all t elements, so it is the last child of p.
            p.appendChild(f);
            document.getDocumentElement().appendChild(p);
            BaseUIDrawer uiDrawer;
            DocumentStatusesCountsHandler handler = new DocumentStatusesCountsHandler(statusesMap);
            if (super.requestDataFromServer(document, handler)) {
                statusesMap = handler.getDocTypeCategoriesMap();
                if (isCategoriesEmpty(statusesMap)) {
                    statusesMap = null;
                }
                uiDrawer = new GenericUIDrawer(this, 1020, 199);
            } else {
                uiDrawer = new GenericUIDrawer(this, 1035, 199);
            }
            // On failure the drawer still gets the locally loaded map, not null.
            uiDrawer.setData(statusesMap);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // Runs even after an exception, and in that case no drawer is queued.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

    /**
     * Returns true for an empty map and when no category in any list has a positive total. The
     * break leaves only the inner loop, so later entries are still scanned but cannot reset the
     * flag.
     */
    private boolean isCategoriesEmpty(Map<String, List<CategoryOfStatuses>> categoryOfStatusesListMap) {
        boolean isEmpty = true;
        for (Map.Entry<String, List<CategoryOfStatuses>> statusesListEntry : categoryOfStatusesListMap.entrySet()) {
            List<CategoryOfStatuses> list = statusesListEntry.getValue();
            for (CategoryOfStatuses category : list) {
                if (category.getTotalCount() > 0) {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }

}
