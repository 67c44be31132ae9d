/*
 * Requests one page of payment order headers grouped by day, filtered by status, period, amounts,
 * receivers and payer accounts, and passes a flattened list to the UI. run creates the header
 * document and calls prepareDocument. That method adds the p element with page, customer, status
 * and f elements, and setupFilterElement fills f from the worker parameters and the accounts in
 * bankData. After the request the grouped headers are flattened, HasMoreData is written into
 * workerParameters, and a single-run GenericUIDrawer is queued. The finally block removes the task
 * id from the manager's workers.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.PaymentOrderHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import R.AccountAccessChecker;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentsListDataWorker extends BaseDataWorker {

    public PaymentsListDataWorker(MBSClient application, String taskId, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(application, taskId, bankDataIndex, workerParameters);
    }

    private void prepareDocument(Document document) {
        int documentType = workerParameters.getInt("PaymentType", 0);
        int listType = workerParameters.getInt("ListType", 0);
        String categoryName = workerParameters.getString("CategoryName", "");

        Element p = document.createElement("p");
        int pageNumber = workerParameters.getInt("PageNumber", 0);
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        p.setAttribute("p", String.valueOf(pageNumber));
        p.setAttribute("g", customerBankRecordId);

        // An explicit Status takes precedence over CategoryName. A value of -1 sends no status
        // filter, -2 sends the removed status ids, and 15 or 17 each send both 15 and 17. Any
        // other value is sent alone. For example, Status 17 yields two a elements, with s=15 and
        // s=17.
        List<Integer> statuses = null;
        if (workerParameters.containsKey("Status")) {
            int status = workerParameters.getInt("Status");
            if (status == -1) {
                // no status filter
            } else if (status == -2) {
                statuses = Arrays.asList(StatusUtils.removedStatusIds);
            } else if (status == 15 || status == 17) {
                statuses = new ArrayList<>(2);
                statuses.add(15);
                statuses.add(17);
            } else {
                statuses = Collections.singletonList(status);
            }
        } else if (!TextUtils.isEmpty(categoryName)) {
            // Without Status, a non-empty category is looked up in the database for PaymentOrder.
            // If the lookup returns null, no a elements are added.
            statuses = application.getDBUtility().loadStatusesForCategory("PaymentOrder", categoryName);
        }
        if (statuses != null) {
            for (int status: statuses) {
                Element s = document.createElement("a");
                s.setAttribute("s", Integer.toString(status));
                p.appendChild(s);
            }
        }

        // f is always sent with the list type as s and the document type as t, both defaulting to
        // 0, even when no other filter applies.
        Element f = document.createElement("f");
        f.setAttribute("s", Integer.toString(listType));
        f.setAttribute("t", Integer.toString(documentType));
        setupFilterElement(document, f);
        p.appendChild(f);
        document.getDocumentElement().appendChild(p);
    }

    private void setupFilterElement(Document document, Element f) {
        String startDatePeriod = workerParameters.getString("StartDatePeriod", "");
        String endDatePeriod = workerParameters.getString("EndDatePeriod", "");
        String receiverName = workerParameters.getString("ReceiverName", "");
        String minAmount = AmountFormatter.formatAmount(workerParameters.getString("MinAmount"));
        String maxAmount = AmountFormatter.formatAmount(workerParameters.getString("MaxAmount"));

        // Receiver ids are resolved through bankData, and ids with no account are skipped. A comma
        // is appended after each found account number before the string goes through dropLast.
        String receivers = "";
        int[] receiverAccountsDbIds = workerParameters.getIntArray("ReceiverAccountsIds");
        Account account;
        if (receiverAccountsDbIds != null) {
            for (int accountDbId : receiverAccountsDbIds) {
                account = bankData.findAccountById(accountDbId);
                if (account != null) {
                    receivers += account.getAccountNumber() + ",";
                }
            }
            if (!TextUtils.isEmpty(receivers)) {
                receivers = android.support.v4.media.StringHelpers.dropLast(1, 0, receivers);
            }
        }

        // These six attributes are written as a group. If any one value is non-empty, all six
        // appear, with missing ones as empty strings. If all are empty, none is written.
        if (!TextUtils.isEmpty(startDatePeriod) || !TextUtils.isEmpty(endDatePeriod) || !TextUtils.isEmpty(receiverName) || !TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount) || !TextUtils.isEmpty(receivers)) {
            f.setAttribute("b", startDatePeriod == null ? "" : startDatePeriod);
            f.setAttribute("e", endDatePeriod == null ? "" : endDatePeriod);
            f.setAttribute("m", receiverName == null ? "" : receiverName);
            f.setAttribute("w", minAmount == null ? "" : minAmount);
            f.setAttribute("v", maxAmount == null ? "" : maxAmount);
            f.setAttribute("c", receivers);
        }

        int[] payerAccountsDbIds = workerParameters.getIntArray("AccountsIds");
        if (payerAccountsDbIds != null) {
            // For the FOR_REVOKE category, a payer account is kept only if both the branch access
            // check and the account access check pass.
            boolean isAccountsForRevoke =
                    "FOR_REVOKE".equals(workerParameters.getString("CategoryName"));
            AccountAccessChecker accountAccessChecker = AccountAccessChecker.getInstance();
            for (int accountDbId : payerAccountsDbIds) {
                account = bankData.findAccountById(accountDbId);
                if (account != null) {
                    if (isAccountsForRevoke) {
                        if (!accountAccessChecker.checkBranchAccess(account.getCustomerBankRecordId(), account.getBranchBankRecordId()) ||
                                !accountAccessChecker.checkAccountAccess(account)) {
                            continue;
                        }
                    }
                    // Each kept payer account becomes an s element holding its number and the BIC
                    // of the branch linked through its context relation.
                    RelationLink relation = bankData.getRelation(account.getContextRelationID());
                    Element s = document.createElement("s");
                    s.setAttribute("a", account.getAccountNumber());
                    s.setAttribute("k", relation.branch.getBIC());
                    f.appendChild(s);
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            Document document = getHeaderDocument("document", "PaymentOrder", "headersbyday");
            prepareDocument(document);
            PaymentOrderHandler parser = new PaymentOrderHandler();
            boolean success = requestDataFromServer(document, parser);
            ArrayList<?> result = null;
            if (success) {
                result = DocumentHelper.flattenDocuments(parser.getGroupHeaderList());
                // Paging stops when the handler reports the last page or the flattened list is
                // null or empty. On failure HasMoreData keeps its earlier value.
                boolean noData = parser.isLastPage() || result == null || result.isEmpty();
                workerParameters.putBoolean("HasMoreData", !noData);
            }
            int resultCode = success ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultCode, 199);
            uiDrawer.setData(result);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception ex) {
        } finally {
            // Runs even after an exception, removing this worker's task id from the manager's
            // workers.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }

}
