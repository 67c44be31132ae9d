package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.TemplateHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Загрузка /обновление списка шаблонов
 * Параметры:
 * - ListType - тип списка;
 * - PaymentType - тип платежа;
 * - AccountsIds - идентификаторы счетов;
 * - DocumentTypes - типы документов;
 * - PageNumber - номер страницы.
 * Результат операции:
 * - Нет соединения с сервером - <code>1035</code>.  <p/>К этому результату
 * приводит ошыбка сервера.
 * - Список шаблонов сформирован - <code>1020</code>.  <p/>Данные успешно
 * получены.
 */
public class TemplatesListDataWorker extends BaseDataWorker {

    /**
     * Constructor should have next arguments:
     * - <param name="app"></param> Application. A global object that provides access to global app components - DB, data, persistence...
     * - <param name="taskID"></param> Task identifier. Uses to identify task.
     * - <param name="bankData"></param> bankData. All down-loaded metadata for accounts...
     * - <param name="params"></param> Parameters. Uses by derived class to obtain required by specific parameters.
     */
    public TemplatesListDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }

    /**
     * Настраивает фильтр.
     *
     * @param xmlDocument    документ
     * @param filterXMLGroup узел-фильтр
     */
    private void setupFilter(Document xmlDocument, Element filterXMLGroup) {
        //тип показываемых документов
        filterXMLGroup.setAttribute("s", String.valueOf(workerParameters.getInt("ListType", 1)));

        //тип платежа
        filterXMLGroup.setAttribute("t", String.valueOf(workerParameters.getInt("PaymentType", 0)));

        //если заданы, фильтруем по счетам
        int[] accountsIds = workerParameters.getIntArray("AccountsIds");
        Account acc = null;
        String customerBankRecordId = null;
        if (accountsIds != null) {
            for (int accountsId : accountsIds) {
                // Ids not present in the bank data are skipped.
                acc = bankData.findAccountById(accountsId);
                if (acc == null) {
                    continue;
                }
                Element newAccountNode = xmlDocument.createElement("a");
                newAccountNode.setAttribute("a", acc.getAccountNumber());
                // Only the first account's customer id is kept, and it feeds the "g" filter below.
                if (customerBankRecordId == null) {
                    customerBankRecordId = acc.getCustomerBankRecordId();
                }
                filterXMLGroup.appendChild(newAccountNode);
            }
        }
        // фильтр по абоненту первого из счетов
        Element newGroupNode = xmlDocument.createElement("g");
        // The group node is always added, holding an empty id when no accounts were given.
        newGroupNode.setAttribute("g", (customerBankRecordId == null ? "" : customerBankRecordId));
        filterXMLGroup.appendChild(newGroupNode);

        // если задан, фильтруем по типам документов
        String[] templateTypes = workerParameters.getStringArray("DocumentTypes");
        if (templateTypes != null) {
            for (String type : templateTypes) {
                Element newTypeNode = xmlDocument.createElement("t");
                newTypeNode.setAttribute("n", type);
                filterXMLGroup.appendChild(newTypeNode);
            }
        }
    }

    /**
     * Run Worker
     */
    @Override
    public void run() {
        try {
            //распарсиваем входящие параметры
            final int pageNumber = workerParameters.getInt("PageNumber", 0);

            Document xmlDocument = super.getHeaderDocument("document", "all", "templateheaders");

            //создание
            Element newPageNode = xmlDocument.createElement("p");
            newPageNode.setAttribute("p", String.valueOf(pageNumber));
            Element newFilterNode = xmlDocument.createElement("f");

            //настраиваем фильтр узела
            setupFilter(xmlDocument, newFilterNode);

            newPageNode.appendChild(newFilterNode);
            xmlDocument.getDocumentElement().appendChild(newPageNode);

            //парсим результат
            TemplateHandler templateHandler = new TemplateHandler();
            boolean operationSuccess = requestDataFromServer(xmlDocument, templateHandler);

            // Templates are read even when the request failed, so the drawer may receive partial
            // or null data with result 1035.
            List<Template> templateList = templateHandler.getTemplates();

            // More data is reported only for a successful, non-empty page that the server did not
            // mark as last.
            boolean hasMoreData = operationSuccess &&
                    !templateHandler.isLastPage() &&
                    !(templateList == null) &&
                    !templateList.isEmpty();
            workerParameters.putBoolean("HasMoreData", hasMoreData);

            //создаём объект для перерисовки UI
            int handlingResult = (operationSuccess ? 1020 : 1035);
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, handlingResult,
                    199);
            uiDrawer.setData(templateList);

            uiDrawer.setSingleRun(true);

            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, 1035, 199);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
