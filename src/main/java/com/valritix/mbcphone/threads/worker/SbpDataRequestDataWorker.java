/*
 * Requests SBP B2B payment data for a QR link through a long-polling link/SystemFastB2BPay/getb2b
 * request that carries the org ID, DBO flag, QR URL and document ID. The constructor configures
 * long polling the same way as the commission worker, but reads SBP_B2B_TRANSFER_TIMEOUT. The
 * parsed Bundle is checked twice. An empty Bundle becomes a localized error, and an Errors string
 * is prefixed with the soft-control warning text. Only when neither check fires is the data passed
 * to finish as a success. finish either notifies the action manager or posts a GenericUIDrawer
 * with 1020 or 1035.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.SbpDataRequestHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpDataRequestDataWorker extends BaseDataWorker {

    public SbpDataRequestDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle parameters)
    {
        super(application, taskID, bankData, parameters);
        httpRequest.headers.put("LongPolling", "true");
        // A null setting leaves the timeout at 0, so only the LongPolling header is sent.
        String longPollingTimeoutString = MBSClient.getAppContext().getSettings().getFunctionalitySettings().getSettingValue("systemFastPay", SettingKey.SBP_B2B_TRANSFER_TIMEOUT.toString());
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
     * Action-manager tasks receive the Bundle or the errors list and skip the UI queue. All other
     * tasks get a single-run GenericUIDrawer holding the Bundle, which is null on failure.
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
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
            String bankRecordId = workerParameters.getString("BankRecordID", "");
            String url = workerParameters.getString("URL", "");
            // DBO defaults to "0" and is sent as the signlink attribute.
            String dbo = workerParameters.getString("DBO", "0");

            Document headerDocument = getHeaderDocument("link", "SystemFastB2BPay", "getb2b");
            Element element = headerDocument.createElement("b");
            element.setAttribute("orgId", customerBankRecordId);
            element.setAttribute("signlink", dbo);
            element.setAttribute("qrurl", url);
            element.setAttribute("docId", bankRecordId);

            headerDocument.getDocumentElement().appendChild(element);

            SbpDataRequestHandler sbpDataRequestHandler = new SbpDataRequestHandler();
            if (requestDataFromServer(headerDocument, sbpDataRequestHandler)) {
                Bundle data = sbpDataRequestHandler.getData();
                // An empty Bundle counts as a failure. The localized empty-data text is added to
                // errors so the action-manager path has something to report.
                if (data.isEmpty()) {
                    errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application, StringIds.errorSbpRequestDataEmpty)));
                    finish(false, null);
                } else {
                    String errorsString = sbpDataRequestHandler.getData().getString("Errors");
                    if (!TextUtils.isEmpty(errorsString)) {
                        String errorString = LocalizationUtils.getLocalizedString(application, StringIds.dialogWarningDocumentSoftControls);
                        // The message is the localized warning text followed directly by the
                        // server's Errors text, with no separator added.
                        errors.add(new Errors(0, "0", errorString.concat(sbpDataRequestHandler.getData().getString("Errors"))));
                        finish(false, null);
                    } else {
                        finish(true, sbpDataRequestHandler.getData());
                    }
                }
            } else {
                finish(false, null);
            }
        } catch (Exception e) { }finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
