/*
 * Fetches PAM data for one bank record over a long-polling request and reports it through the
 * action manager. run builds a "get"/"pam"/"sfp" header with a "p" element and sends it. It calls
 * catchWorkerCompleted only when the server returned no errors and non-empty data; an empty result
 * becomes a localized P501 error before catchWorkerFailed. An exception adds a connection error,
 * and the worker deregisters itself in every case.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.toolset.StringResolver;
import com.valritix.mbcphone.xml.parser.SbpPAMGetHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpPAMGetDataWorker extends BaseDataWorker {
    public SbpPAMGetDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
        // Set in the constructor so the header exists before run sends the request.
        httpRequest.headers.put("LongPolling", "true");
    }

    @Override
    public void run() {
        try {
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
            String bankRecordId = workerParameters.getString("BankRecordID", "");
            // Defaults to "SystemFastPay" when the key is absent.
            String documentType = workerParameters.getString("DocumentType", "SystemFastPay");

            // Готовим получение данных
            Document xmlDocument = getHeaderDocument("get", "pam", "sfp");
            Element p = xmlDocument.createElement("p");
            p.setAttribute("g", customerBankRecordId);
            p.setAttribute("id", bankRecordId);
            // Sends type "2" only for exactly "SystemFastPayBack"; any other value, including the
            // default, sends "1".
            p.setAttribute("t", "SystemFastPayBack".equals(documentType) ? "2" : "1");
            xmlDocument.getDocumentElement().appendChild(p);

            SbpPAMGetHandler handler = new SbpPAMGetHandler();
            boolean errorsIsEmpty = requestDataFromServer(xmlDocument, handler);
            // isEmpty is called on the handler's data directly, so a null result would land in the
            // exception branch as a connection error.
            if (errorsIsEmpty && !handler.getData().isEmpty()) {
                application.getActionManager().catchWorkerCompleted(taskID, handler.getData());
            }
            else {
                if (errorsIsEmpty) { // Запрос прошёл, но данные не вернулись
                    errors.add(new Errors(0, "P501", StringResolver.getLocalizedString(application, StringIds.getSbpPamError)));
                }
                application.getActionManager().catchWorkerFailed(taskID, errors);
            }
        } catch (Exception e) {
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
