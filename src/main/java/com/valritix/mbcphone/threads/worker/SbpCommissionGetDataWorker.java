/*
 * Asks the server for the commission on an SBP B2B payment over a long-polling request. The
 * constructor sets the LongPolling header. When a positive timeout setting is found, it also sends
 * that timeout as a header and stretches the HTTP timeout beyond it. run builds a
 * value/commission/get request from the task parameters. finish then reports the outcome either to
 * the action manager or as a single-run GenericUIDrawer, depending on IS_FROM_ACTION_MANAGER. A
 * response that parses but carries an Errors string is reported as a failure, with that text added
 * to errors.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpCommissionGetHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpCommissionGetDataWorker extends BaseDataWorker {

    public SbpCommissionGetDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle parameters)
    {
        super(application, taskID, bankData, parameters);
        httpRequest.headers.put("LongPolling", "true");
        // Reads the commission timeout from the "systemFastPay" functionality settings. A null
        // value leaves the timeout at 0, so no timeout header is added.
        String longPollingTimeoutString = MBSClient.getAppContext().getSettings().getFunctionalitySettings().getSettingValue("systemFastPay", SettingKey.SBP_COMMISSION_B2B_TIMEOUT.toString());
        int longPollingTimeout = 0;
        if (longPollingTimeoutString != null) {
            longPollingTimeout = androidx.mediarouter.media.CommonCalls.parseIntOr(0, longPollingTimeoutString);
        }

        if (longPollingTimeout > 0) {
            httpRequest.headers.put("LongPollingTimeout", String.valueOf(longPollingTimeout));
            // Таймаут ответа чуть больше таймаута long polling
            httpRequest.timeout = (longPollingTimeout + 13) * 1000;
        }
    }

    /**
     * There are two reporting paths. Action-manager tasks get the data Bundle on success or the
     * accumulated errors list on failure, then return without touching the UI queue. Other tasks
     * get a GenericUIDrawer with 1020 or 1035 and the Bundle, which is null on failure.
     */
    private void finish(boolean isResponseSuccess, Bundle data) {
        if (workerParameters.getBoolean("IS_FROM_ACTION_MANAGER", false)) {
            if (isResponseSuccess) {
                application.getActionManager().catchWorkerCompleted(taskID, data);
            } else {
                application.getActionManager().catchWorkerFailed(taskID, errors);
            }
            return;
        }
        int resultCode = isResponseSuccess ? 1020 : 1035;
        BaseUIDrawer uiUpdater = new GenericUIDrawer(this, resultCode, 199);
        uiUpdater.setData(data);
        uiUpdater.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiUpdater);
    }

    @Override
    public void run() {

        try {
            String bankRecordId = workerParameters.getString("BankRecordID", "");
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
            String branchBankRecordId = workerParameters.getString("BranchBankRecordId", "");
            // The document type is fixed rather than taken from the parameters; it is the same
            // type used in the B2B payment get request.
            String docType = "SystemFastB2BPay";
            String payerBic = workerParameters.getString("PayerBIC", "");
            String receiverBic = workerParameters.getString("BIC", "");
            String docSum = workerParameters.getString("DocumentAmount", "");
            String commission = workerParameters.getString("Commission", "");
            String payerAccount = workerParameters.getString("PayerAccount", "");

            Document headerDocument = getHeaderDocument("value", "commission", "get");
            Element element = headerDocument.createElement("commission");
            element.setAttribute("idDoc", bankRecordId);
            element.setAttribute("orgId", customerBankRecordId);
            element.setAttribute("branchId", branchBankRecordId);
            element.setAttribute("docType", docType);
            element.setAttribute("payerBic", payerBic);
            element.setAttribute("receiverBic", receiverBic);
            element.setAttribute("docSum", docSum);
            element.setAttribute("commissionAmount", commission);
            element.setAttribute("payerAccount", payerAccount);

            headerDocument.getDocumentElement().appendChild(element);

            SbpCommissionGetHandler sbpCommissionGetHandler = new SbpCommissionGetHandler();
            if (requestDataFromServer(headerDocument, sbpCommissionGetHandler)) {
                // An Errors value means the server rejected the request even though transport
                // succeeded. It is wrapped in an Errors entry with code 0 so the action-manager
                // path can report it through errors.
                String errorsString = sbpCommissionGetHandler.getData().getString("Errors");
                if (!TextUtils.isEmpty(errorsString)) {
                    errors.add(new Errors(0, "0", errorsString));
                    finish(false, null);
                } else {
                    finish(true, sbpCommissionGetHandler.getData());
                }

            } else {
                finish(false, null);
            }
        } catch (Exception e) { }finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
