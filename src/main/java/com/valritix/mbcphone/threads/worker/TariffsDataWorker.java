package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.TariffsHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loading of tariffs.
 * Parameters:
 * - CustomerBankRecordId - corporate ID;
 * Результат операции:
 * - Нет соединения с сервером - <p><code>1035</code>.</p> К этому результату
 * приводит ошыбка сервера.
 * - Тарифы загружены - <p><code>1020</code>.</p> Данные успешно
 * получены.
 */
public class TariffsDataWorker extends BaseDataWorker {

    /**
     * Constructor should have next arguments:
     * - <param name="app"></param> Application. A global object that provides access to global app components - DB, data, persistence...
     * - <param name="taskID"></param> Task identifier. Uses to identify task.
     * - <param name="bankData"></param> bankData. All down-loaded metadata for accounts...
     * - <param name="params"></param> Parameters. Uses by derived class to obtain required by specific parameters.
     */
    public TariffsDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }

    /**
     * Run Worker
     */
    @Override
    public void run() {
        try {
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId");

            Document tariffsXmlDocument = super.getHeaderDocument("dictionary", "tariffs", "getdict");

            //создание
            Element tariffsPElement = tariffsXmlDocument.createElement("p");
            // A missing customer id is sent as an empty "g" attribute, so the request still goes
            // out.
            tariffsPElement.setAttribute("g", (customerBankRecordId == null ? "" : customerBankRecordId));
            tariffsXmlDocument.getDocumentElement().appendChild(tariffsPElement);

            //парсим результат
            TariffsHandler tariffsHandler = new TariffsHandler();
            boolean operationSuccess = requestDataFromServer(tariffsXmlDocument, tariffsHandler);

            // On failure the drawer receives null data together with result 1035.
            List data = (operationSuccess ? tariffsHandler.getTariffGroups() : null);

            //создаём объект для перерисовки UI
            int handlingResult = (operationSuccess ? 1020 : 1035);
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, handlingResult,
                    199);

            uiDrawer.setData(data);

            uiDrawer.setSingleRun(true);

            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
