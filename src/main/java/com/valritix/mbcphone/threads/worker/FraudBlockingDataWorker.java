/*
 * Sends a fraudblocking request for the client record ID and reports success to the UI only when
 * the exchange completes and the server's operation result is the string "1". Every path queues a
 * single-run GenericUIDrawer and then removes the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FraudBlockingDataWorker extends BaseDataWorker {
    public FraudBlockingDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    @Override
    public void run() {
        try {
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
            Document fraudBlockingRequest = getHeaderDocument("dictionary", "fraudblocking", "user");
            Element parameters = fraudBlockingRequest.createElement("p");
            // A missing CustomerBankRecordId is sent as an empty "g" attribute.
            parameters.setAttribute("g", customerBankRecordId);
            fraudBlockingRequest.getDocumentElement().appendChild(parameters);
            OperationResultHandler operationResultHandler = new OperationResultHandler();

            // Failure is the default and is replaced only on a confirmed result; for example, a
            // result of "0" or null keeps 1035.
            int uiDrawerTypeCode = 1035;
            // Посылаем запрос и обрабатываем результат
            if (requestDataFromServer(fraudBlockingRequest, operationResultHandler)) {
                if ("1".equals(operationResultHandler.getOperationResult())) {
                    uiDrawerTypeCode = 1040;
                }
            }
            // Формируем ответ для графического интерфейса
            BaseUIDrawer commonUIDrawer = new GenericUIDrawer(this, uiDrawerTypeCode, 199);
            commonUIDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, commonUIDrawer);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer commonUIDrawer = new GenericUIDrawer(this, 1035, 199);
            commonUIDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, commonUIDrawer);
        }
        finally {
            // Runs on every path, including after an exception.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
