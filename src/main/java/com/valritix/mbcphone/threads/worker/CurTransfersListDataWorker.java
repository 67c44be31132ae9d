/*
 * Builds a paged request for CurTransfer headers from the worker's Bundle parameters, sends it to
 * the server, and passes the flattened result to the UI. run creates the header document.
 * prepareDocument then adds a request element carrying the page number, the continuation id and
 * optional status children, followed by a filter element that setupFilterElement fills from date,
 * receiver, amount and account parameters. After a successful response, run writes "HasMoreData"
 * back into the same workerParameters Bundle so the caller can tell whether another page exists.
 * The finally block removes this worker from the workers manager whatever happens in the try.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import R.AccountAccessChecker;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CurTransferHandler;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CurTransfersListDataWorker
        extends BaseDataWorker {

    public CurTransfersListDataWorker(MBSClient application, String taskID,
                                      BankDataIndex bankData, Bundle bundle) {
        super(application, taskID, bankData, bundle);
    }

    private void prepareDocument(final Document doc) {
        // listType defaults to 0 and is written to the filter element's "s" attribute further
        // down.
        int listType = workerParameters.getInt("ListType", 0);
        String categoryName = workerParameters.getString("CategoryName", "");

        Element eRequest = doc.createElement("p");

        // The page number defaults to 0 and the continuation id to an empty string; both
        // attributes are set on every request, including the first page.
        int pageNumber = workerParameters.getInt("PageNumber", 0);
        String continuationId = workerParameters.getString(
                                    "CustomerBankRecordId", "");

        eRequest.setAttribute("p", String.valueOf(pageNumber));
        eRequest.setAttribute("g", continuationId);

        // Status selection: -1 leaves the list null, so no status children are added; -2 uses
        // StatusUtils.removedStatusIds; 15 or 17 both expand to [15, 17]; any other value, e.g. 4,
        // gives [4]. A non-empty CategoryName loads statuses from the database only when no Status
        // key is present.
        List<Integer> statusesIntList = null;
        if (workerParameters.containsKey("Status")) {
            int status = workerParameters.getInt("Status");
            if (status == -1) {
                //Все
            } else if (status == -2) {
                Integer statusesIds[] = StatusUtils.removedStatusIds;
                // Arrays.asList gives a fixed-size view of the array; it is only read below.
                statusesIntList = Arrays.asList(statusesIds);
            } else if (status == 15 || status == 17) {
                statusesIntList = new ArrayList<>(2);
                statusesIntList.add(15);
                statusesIntList.add(17);
            } else {
                statusesIntList
                    = Collections.singletonList(status);
            }
        } else if (!TextUtils.isEmpty(categoryName)) {
            statusesIntList = application.getDBUtility()
                                         .loadStatusesForCategory("CurTransfer",
                                                 categoryName);
        }
        // One child element per status; an empty list from the database adds none, the same as
        // null.
        if (statusesIntList != null) {
            for (int status : statusesIntList) {
                Element eStatuses = doc.createElement("a");
                eStatuses.setAttribute("s", Integer.toString(status));
                eRequest.appendChild(eStatuses);
            }
        }

        // The filter is appended after the status children, so the request lists statuses first
        // and the filter last.
        Element eFilter = doc.createElement("f");
        eFilter.setAttribute("s", Integer.toString(listType));
        setupFilterElement(doc, eFilter);
        eRequest.appendChild(eFilter);

        doc.getDocumentElement().appendChild(eRequest);
    }

    /**
     * Adds the text criteria to the filter as one all-or-nothing group, then one source child per
     * permitted account.
     */
    private void setupFilterElement(final Document doc,
                                    final Element eFilter) {
        String startDateValue = workerParameters.getString("StartDatePeriod",
                                "");
        String endDateValue = workerParameters.getString("EndDatePeriod", "");
        String receiverName = workerParameters.getString("ReceiverName", "");

        // MinAmount and MaxAmount have no default, so getString can return null here, unlike the
        // other keys, which default to "".
        String minAmount = AmountFormatter.normalize(workerParameters.getString(
                "MinAmount"));
        String maxAmount = AmountFormatter.normalize(workerParameters.getString(
                "MaxAmount"));

        // The five attributes are set together or not at all: if any value is non-empty, all five
        // are written, with nulls turned into "". For example, ReceiverName "X" alone gives b="",
        // e="", m="X", w="", v="".
        if (!(TextUtils.isEmpty(startDateValue)
                && TextUtils.isEmpty(endDateValue)
                && TextUtils.isEmpty(receiverName)
                && TextUtils.isEmpty(minAmount)
                && TextUtils.isEmpty(maxAmount))) {
            eFilter.setAttribute("b",
                                 startDateValue == null ? "" : startDateValue);
            eFilter.setAttribute("e",
                                 endDateValue == null ? "" : endDateValue);
            eFilter.setAttribute("m",
                                 receiverName == null ? "" : receiverName);
            eFilter.setAttribute("w", minAmount == null ? "" : minAmount);
            eFilter.setAttribute("v", maxAmount == null ? "" : maxAmount);
        }
        // Sources are added only when an AccountsIds array is passed; ids that bankData does not
        // resolve, or that fail isCurTransferAllowed, are skipped.
        int[] accountsIds = workerParameters.getIntArray("AccountsIds");
        if (accountsIds != null) {
            String categoryName = workerParameters.getString("CategoryName");
            // With category FOR_REVOKE, an account must also pass isCancellationRequestAllowed to
            // be included.
            final boolean forRevoke = "FOR_REVOKE".equals(
                                          categoryName);
            final AccountAccessChecker checker
                = AccountAccessChecker.getInstance();

            for (int id : accountsIds) {
                Account acc = bankData.getAccount(id);
                if (acc != null && checker.isCurTransferAllowed(acc)) {
                    if (forRevoke && !checker.isCancellationRequestAllowed(acc)) {
                        continue;
                    }
                    // Each source carries the account number and the BIC of the branch in the
                    // account's context relation.
                    RelationLink rel = bankData.getRelation(
                                           acc.getContextRelationID());
                    Element source = doc.createElement("s");
                    source.setAttribute("a", acc.getAccountNumber());
                    source.setAttribute("k", rel.branch.getBIC());
                    eFilter.appendChild(source);
                }
            }
        }
    }

    @Override
    public void run() {
        boolean result;
        try {
            Document doc = getHeaderDocument("document", "CurTransfer",
                                             "headersbyday");
            prepareDocument(doc);

            CurTransferHandler handler = new CurTransferHandler();

            // The handler is filled during the request; the boolean only says whether the exchange
            // succeeded.
            result = super.requestDataFromServer(doc, handler);

            ArrayList result_list = null;
            if (result) {
                // Grouped headers are flattened into one list for the drawer.
                result_list = DocumentHelper.flattenDocuments(handler.getGroupHeaderList());

                // The page counts as the last one when the handler says so or when the flattened
                // list is null or empty, so an empty page ends paging even without the flag.
                final boolean isLast
                    = handler.isLastPage() || (result_list == null || result_list.isEmpty());
                workerParameters.putBoolean("HasMoreData", !isLast);
            }

            // 1020 on success, 1035 on failure; on failure result_list stays null and HasMoreData
            // is left unchanged.
            final int resultTaskId = result
                                     ? 1020
                                     : 1035;
            final BaseUIDrawer uiWorker = new GenericUIDrawer(this,
                    resultTaskId, 199);
            uiWorker.setData(result_list);
            uiWorker.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(taskID,
                    uiWorker);

        } catch (Exception ex) {
        } finally {
            // Runs on success, on failure and after an exception, so this task id is always
            // dropped from the workers map.
            application.getDataWorkersManager()
                       .workers.remove(getTaskID());
        }
    }
}
