/*
 * Requests one page of online currency conversion headers and hands the resulting list to the UI.
 * prepareDocument builds the "p" element with the page number, the customer id, a set of status
 * filters and an "f" filter element. setupFilterElement fills "f" with the period, the amount
 * range and one entry per selected account. run() sends the request as
 * document/OnlineCurConv/headersbyday, passes the handler's grouped headers through
 * DocumentHelper.flattenDocuments, stores in workerParameters whether more pages follow, and
 * queues a single-run GenericUIDrawer. If an exception is thrown, the UI still gets a failure with
 * null data.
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
import com.valritix.mbcphone.xml.parser.CurConversionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import R.AccountAccessChecker;

public class CurConversionsListDataWorker extends BaseDataWorker {

    public CurConversionsListDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    private void prepareDocument(Document doc) {
        String categoryName = workerParameters.getString("CategoryName", "");
        Element parametersElem = doc.createElement("p");

        // The page number defaults to 0 when the caller sets none.
        int pageNumber = workerParameters.getInt("PageNumber", 0);
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");

        parametersElem.setAttribute("p", String.valueOf(pageNumber));
        parametersElem.setAttribute("g", customerBankRecordId);

        List<Integer> statusesIds = null;
        // An explicit Status takes priority over CategoryName. The category is consulted only when
        // no Status key is present.
        if(workerParameters.containsKey("Status")) {
            int status = workerParameters.getInt("Status");
            // -1 sends no status elements, and -2 sends the removed status ids from StatusUtils.
            // 15 or 17 sends both, and any other value is sent alone. For example, Status 17
            // produces two "a" elements, s="15" and s="17".
            if (status == -1) {
                // no status filter
            } else if (status == -2) {
                statusesIds = Arrays.asList(StatusUtils.removedStatusIds);
            } else if(status == 15 || status == 17) {
                // statuses 15 and 17 are always requested together
                statusesIds = new ArrayList<>(2);
                statusesIds.add(15);
                statusesIds.add(17);
            } else {
                statusesIds = Collections.singletonList(status);
            }
        } else if (!TextUtils.isEmpty(categoryName)) {
            // The statuses for the category are loaded from the local database. If the result is
            // null, no status elements are added.
            statusesIds = application.getDBUtility().loadStatusesForCategory("OnlineCurConv", categoryName);
        }

        if (statusesIds != null) {
            // Each status id becomes its own "a" child of "p".
            for (int statusId : statusesIds) {
                Element statusElem = doc.createElement("a");
                statusElem.setAttribute("s", Integer.toString(statusId));
                parametersElem.appendChild(statusElem);
            }
        }

        // The "f" element is always appended, even when setupFilterElement adds nothing to it.
        Element filterElem = doc.createElement("f");
        setupFilterElement(doc, filterElem);
        parametersElem.appendChild(filterElem);

        doc.getDocumentElement().appendChild(parametersElem);
    }

    private void setupFilterElement(Document doc, Element filterElem) {
        String beginPeriodStr = workerParameters.getString(
                "StartDatePeriod", "");
        String endPeriodStr = workerParameters.getString(
                "EndDatePeriod", "");
        String formattedMinAmount =
                AmountFormatter.formatAmount(workerParameters.getString("MinAmount"));
        String formattedMaxAmount =
                AmountFormatter.formatAmount(workerParameters.getString("MaxAmount"));

        // The four attributes are written together or not at all. If the period and both amounts
        // are all empty, "f" gets none of them. If any one is set, all four are written, with
        // missing values as empty strings. TextUtils.isEmpty counts null as empty.
        if (!(TextUtils.isEmpty(beginPeriodStr) && TextUtils.isEmpty(endPeriodStr)
                && TextUtils.isEmpty(formattedMinAmount) && TextUtils.isEmpty(formattedMaxAmount))) {

            filterElem.setAttribute(
                    "b",
                    beginPeriodStr == null ? "" : beginPeriodStr
            );
            filterElem.setAttribute(
                    "e",
                    endPeriodStr == null ? "" : endPeriodStr
            );
            filterElem.setAttribute(
                    "w",
                    formattedMinAmount == null ? "" : formattedMinAmount
            );
            filterElem.setAttribute(
                    "v",
                    formattedMaxAmount == null ? "" : formattedMaxAmount
            );

        }

        // Without an AccountsIds array no account entries are sent.
        int[] arrayAccountIds = workerParameters.getIntArray("AccountsIds");
        if (arrayAccountIds != null) {
            String categoryName = workerParameters.getString("CategoryName");
            // With FOR_REVOKE, accounts the user cannot both view and revoke are left out of the
            // filter.
            boolean forRegen = "FOR_REVOKE".equals(categoryName);

            AccountAccessChecker checker = AccountAccessChecker.getInstance();

            for (int id : arrayAccountIds) {
                // Ids with no matching account are skipped without any error.
                Account account = bankData.findAccountById(id);
                if (account != null) {
                    if (forRegen) {
                        if (!(checker.canView(account) && checker.canRevoke(account))) {
                            continue;
                        }
                    }
                    // Assumes every found account has a relation with a branch. A missing relation
                    // throws, and run() then reports the request as failed to the UI.
                    RelationLink rel = bankData.getRelation(account.getContextRelationID());
                    Element accountElem = doc.createElement("s");
                    // Each account is sent by its number together with the BIC of the branch its
                    // relation points to.
                    accountElem.setAttribute("a", account.getAccountNumber());
                    accountElem.setAttribute("k", rel.branch.getBIC());

                    filterElem.appendChild(accountElem);
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            Document doc = getHeaderDocument("document", "OnlineCurConv", "headersbyday");
            prepareDocument(doc);
            CurConversionHandler handler = new CurConversionHandler();
            boolean hasNoError = requestDataFromServer(doc, handler);
            ArrayList documentList = null;
            if (hasNoError) {
                // The grouped header list goes through DocumentHelper.flattenDocuments. The result
                // is both what the UI receives and what the emptiness check below tests.
                documentList = DocumentHelper.flattenDocuments(handler.getGroupHeaderList());
                // A page counts as last when the handler flags it or when the list is null or
                // empty. For example, a page the server does not mark as last but that has no
                // documents still sets HasMoreData to false.
                boolean lastPage =
                        handler.isLastPage() || documentList == null || documentList.isEmpty();
                workerParameters.putBoolean("HasMoreData", !lastPage);
            }
            int msgCode = hasNoError ? 1020 : 1035;
            BaseUIDrawer painter = new GenericUIDrawer(this, msgCode, 199);
            painter.setData(documentList);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } catch (Exception e) {
            // The connection error is recorded before the drawer is queued. The UI then gets code
            // 1035 with null data, the same as for a failed request.
            addServerConnectionError();
            BaseUIDrawer painter = new GenericUIDrawer(this, 1035, 199);
            painter.setData(null);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } finally {
            // The entry is removed directly from the manager's workers collection, keyed by this
            // worker's task id.
            application.getDataWorkersManager().workers.remove(this.getTaskID());
        }
    }
}
