package com.valritix.mbcphone.threads.worker;

import app.format.AmountFormatter;
import app.format.DocumentHelper;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.StatementDocHandler;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Загрузка/обновление списка выписких операций по заданым параметрам.
 * <p/>
 * Параметры:
 * - AccountsIds - идентификаторы счетов для выписки;
 * - StartDatePeriod - начало интервала формирования;
 * - EndDatePeriod - окончание интервала формирования;
 * - OperationType - тип операции;
 * - MinAmount - минимальная сумма;
 * - MaxAmount - максимальная сумма;
 * - PaymentPurpose - назначение платежа;
 * - OnlyBudget - признак выгрузки операций с бюджетом;
 * - CardOperations - признак бработки карт;
 * - Revaluation - признак переоценки;
 * - NationalEquivalent - признак запроса выписки в нац. эквиваленте;
 * - CONTRACTORS_ACCOUNTS, CONTRACTORS_BICS - счета и БИК контрагентов;
 * - Receivers - получатели;
 * - GROUPED_BY_DAYS - группировка по дням;
 * - PageNumber - номер страницы.
 * <p/>
 * Результат операции:
 * - Нет соединения с сервером - <code>1035</code>. К этому результату
 * приводит ошыбка сервера.
 * - Выписка сформирована - <code>1020</code>. Данные успешно получены.
 */
public class StatementDataWorker extends BaseDataWorker {


    public StatementDataWorker(MBSClient app, String taskID,
                               BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }

    /**
     * Подготавливает XML с параметрами фильтра для запроса списка выписках
     * платежей (операций по счёту).
     *
     * @param xmlDocument документ
     */
    private void prepareDocument(Document xmlDocument) {
        int[] accountsIds = workerParameters.getIntArray("AccountsIds");
        // The page number defaults to 0 when not given; it is sent as the "p" attribute.
        final int pageNumber = workerParameters.getInt("PageNumber", 0);

        // Amounts are normalized first; a null result is sent as an empty attribute rather than
        // dropped.
        String minAmount = AmountFormatter.normalizeAmount(workerParameters.getString("MinAmount"));
        String maxAmount = AmountFormatter.normalizeAmount(workerParameters.getString("MaxAmount"));

        //тег p
        Element newNode = xmlDocument.createElement("p");
        newNode.setAttribute("s", workerParameters.getString("StartDatePeriod", ""));
        newNode.setAttribute("e", workerParameters.getString("EndDatePeriod", ""));
        newNode.setAttribute("t", workerParameters.getString("OperationType", ""));
        newNode.setAttribute("a", ((minAmount != null) ? minAmount : ""));
        newNode.setAttribute("b", ((maxAmount != null) ? maxAmount : ""));
        newNode.setAttribute("g", workerParameters.getString("PaymentPurpose", ""));
        newNode.setAttribute("c", workerParameters.getString("OnlyBudget", ""));
        newNode.setAttribute("card", workerParameters.getString("CardOperations", ""));
        newNode.setAttribute("p",String.valueOf(pageNumber));
        newNode.setAttribute("n", workerParameters.getString("NationalEquivalent", ""));
        newNode.setAttribute("r", workerParameters.getString("Revaluation", ""));

        // accountsIds is iterated without a null check, so a missing AccountsIds throws here and
        // no UI task is queued.
        for (int accountsId : accountsIds) {
            Account account = bankData.findAccountById(accountsId);
            // Ids that are not found in bankData are skipped silently, so the filter may list
            // fewer accounts than were requested.
            if (account != null) {
                Element accountNode = xmlDocument.createElement("a");
                accountNode.setAttribute("a", account.getAccountNumber());

                // The BIC comes from the branch of the account's context relation. A missing
                // relation throws and aborts the whole request.
                accountNode.setAttribute("f", bankData.getRelation(account.getContextRelationID()).branch.getBIC());

                newNode.appendChild(accountNode);
            }
        }
        // формируем счета контрагентов
        String[] contractorsAccounts = workerParameters.getStringArray("CONTRACTORS_ACCOUNTS");
        String[] contractorsBICs = workerParameters.getStringArray("CONTRACTORS_BICS");
        // Contractor pairs are added only when both arrays are present and the same length. A
        // length mismatch drops all of them instead of part of them.
        if (contractorsAccounts != null && contractorsBICs != null && contractorsAccounts.length == contractorsBICs.length) {
            for (int i = 0; i < contractorsAccounts.length; i++) {
                Element accountNode = xmlDocument.createElement("s");
                accountNode.setAttribute("a", contractorsAccounts[i]);
                accountNode.setAttribute("f", contractorsBICs[i]);
                newNode.appendChild(accountNode);
            }
        }

        //кому (получатели)
        Element receiversNode = xmlDocument.createElement("c");
        // The receivers node is always added, holding an empty name when none was given.
        receiversNode.setAttribute("n", workerParameters.getString("Receivers", ""));
        newNode.appendChild(receiversNode);

        xmlDocument.getDocumentElement().appendChild(newNode);
    }

    @Override
    public void run() {
        try {
            //готовим объект для отправки
            Document statementXmlDoc = getHeaderDocument("dictionary",
                    workerParameters.getBoolean("GROUPED_BY_DAYS",false)? "statementdocsbyday":"statementdocs",
                    "all");
            prepareDocument(statementXmlDoc);

            StatementDocHandler statementHandler = new StatementDocHandler();
            boolean operationSuccess = requestDataFromServer(statementXmlDoc, statementHandler);

            BaseUIDrawer uiDrawer;
            if (operationSuccess) {
                ArrayList data = DocumentHelper.flattenDocuments(statementHandler.getGroupHeaderList());

                // An empty or missing page is treated as the last page even if the server did not
                // mark it, which stops further paging.
                boolean isLastPage = (data == null || data.isEmpty() || statementHandler.isLastPage());
                workerParameters.putBoolean("HasMoreData", !isLastPage);

                StatementWithItems statementWithItems = new StatementWithItems();
                statementWithItems.items = data;
                statementWithItems.statementParams = statementHandler.getStatementParams();
                uiDrawer = new GenericUIDrawer(this,
                        1020,
                        199);
                uiDrawer.setData(statementWithItems);
            } else {
                // On failure, paging is turned off so callers do not ask for the next page.
                workerParameters.putBoolean("HasMoreData", false);
                uiDrawer = new GenericUIDrawer(this,
                        1035,
                        199);
            }
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // This worker unregisters by task id on activeWorkers, unlike the removeWorker(this)
            // call used by the others.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }
}
