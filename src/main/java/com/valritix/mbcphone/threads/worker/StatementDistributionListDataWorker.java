package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.StatementDistributionHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Загрузка/обновление списка рассылок выписок по счёту.
 * <p/>
 * <p/>
 * Параметры:
 * - AccountID - идентификатор счёта;
 * - PageNumber - номер страницы.
 * <p/>
 * <p/>
 * Результат операции:
 * - Нет соединения с сервером - <code>1035</code>. К этому результату
 * приводит ошыбка сервера.
 * - Список сформирован - <code>1020</code>. Данные успешно получены.
 */
public class StatementDistributionListDataWorker extends BaseDataWorker {


    /**
     * Constructor should have next arguments:
     * - <param name="app"></param> Application. A global object that provides access to global app components - DB, data, persistence...
     * - <param name="taskID"></param> Task identifier. Uses to identify task.
     * - <param name="bankData"></param> bankData. All down-loaded metadata for accounts...
     * - <param name="params"></param> Parameters. Uses by derived class to obtain required by specific parameters.
     */
    public StatementDistributionListDataWorker(MBSClient app, String taskID,
                                               BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }


    /**
     * Run Worker
     */
    @Override
    public void run() {
        try {
            // With no AccountID the Bundle returns 0, and the lookup below may find nothing.
            int accountID = workerParameters.getInt("AccountID");
            final int pageNumber = workerParameters.getInt("PageNumber", 0);

            Account account = bankData.findAccountById(accountID);

            //готовим объект для запроса списка рассылок
            Document statementDistributionXmlDocument = super.getHeaderDocument("dictionary", "StatementDistribution", "headers");

            Element newNode = statementDistributionXmlDocument.createElement("p");
            // An unknown account is sent as empty account and customer filters instead of failing.
            newNode.setAttribute("a", ((account != null) ? account.getAccountNumber() : ""));
            newNode.setAttribute("g", ((account != null) ? account.getCustomerBankRecordId() : ""));
            newNode.setAttribute("p", String.valueOf(pageNumber));
            statementDistributionXmlDocument.getDocumentElement().appendChild(newNode);

            StatementDistributionHandler statementDistributionHandler = new StatementDistributionHandler();
            boolean operationSuccess = requestDataFromServer(statementDistributionXmlDocument, statementDistributionHandler);

            // The list stays null on failure, and the UI drawer gets null data. HasMoreData is
            // left unchanged in that case.
            List<StatementDistribution> distributions = null;
            if (operationSuccess) {
                distributions = statementDistributionHandler.getDistributions();

                // An empty or null page counts as the last page regardless of the server flag.
                boolean isLastPage = (distributions == null || distributions.isEmpty() || statementDistributionHandler.isLastPage());
                workerParameters.putBoolean("HasMoreData", !isLastPage);
            }

            int handlingResult = operationSuccess ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this,
                    handlingResult,
                    199);
            uiDrawer.setData(distributions);

            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception ignored) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
