/*
 * Requests one page of filings (document warningcard40) matching the filter in the worker
 * parameters, and passes the parsed FilingItem list to the UI as the data of a single-run
 * GenericUIDrawer. All filter values travel as attributes of one "p" element, which has one child
 * "t" for each non-null filing type. A HasMoreData flag is written back into the parameters so
 * that the caller can decide whether to request the next page.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import app.format.AmountFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.FilingHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FilingListDataWorker extends BaseDataWorker {
    public FilingListDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    @Override
    public void run() {
        try {
            // Получаем параметры фильтра
            int pageNumber = workerParameters.getInt("PageNumber", 0);
            String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
            // An unknown or missing account is accepted here and sends an empty account number.
            Account account = bankData.findAccountById(workerParameters.getInt("AccountID", -1));
            String[] fillingsTypes = workerParameters.getStringArray("FilingsTypes");
            String startDatePeriod = workerParameters.getString("StartDatePeriod", "");;
            String endDatePeriod = workerParameters.getString("EndDatePeriod", "");
            String minAmountString = AmountFormatter.toRequestFormat(workerParameters.getString("MinAmount"));
            String maxAmountString = AmountFormatter.toRequestFormat(workerParameters.getString("MaxAmount"));
            String filingNumber = workerParameters.getString("FilingNumber", "");
            String filingDocumentType = workerParameters.getString("FilingDocumentType", "");
            String filingAccept = workerParameters.getString("FilingAccept", "");
            int listType = workerParameters.getInt("ListType", 1);
            // Подготавливаем запрос
            Document filingListDocument = super.getHeaderDocument("dictionary", "warningcard40", "user");
            Element parameters = filingListDocument.createElement("p");
            parameters.setAttribute("p", String.valueOf(pageNumber));
            // Each value is replaced by an empty string when null, so no attribute is set to null.
            parameters.setAttribute("o", customerBankRecordId != null ? customerBankRecordId : "");
            parameters.setAttribute("a", account != null ? account.getAccountNumber() : "");
            parameters.setAttribute("b", startDatePeriod != null ? startDatePeriod : "");
            parameters.setAttribute("e", endDatePeriod != null ? endDatePeriod : "");
            parameters.setAttribute("sf", minAmountString != null ? minAmountString : "");
            parameters.setAttribute("st", maxAmountString != null ? maxAmountString : "");
            parameters.setAttribute("dn", filingNumber != null ? filingNumber : "");
            parameters.setAttribute("dt", filingDocumentType != null ? filingDocumentType : "");
            parameters.setAttribute("ar", filingAccept != null ? filingAccept : "");
            parameters.setAttribute("s", String.valueOf(listType));
            // Типы документов
            if (fillingsTypes != null) {
                int size = fillingsTypes.length;
                for (int i = 0; i < size; i++) {
                    // Null entries in the type array are skipped, and a null array sends no "t"
                    // elements at all.
                    if (fillingsTypes[i] != null) {
                        Element element = filingListDocument.createElement("t");
                        element.setAttribute("n", fillingsTypes[i]);
                        parameters.appendChild(element);
                    }
                }
            }
            filingListDocument.getDocumentElement().appendChild(parameters);
            FilingHandler filingHandler = new FilingHandler();
            List<FilingItem> filingList = null;
            // Посылаем запрос и обрабатываем результат
            boolean result = requestDataFromServer(filingListDocument, filingHandler);
            if (result) {
                filingList = filingHandler.getFilingItems();
                // More data exists only when this page is non-empty and the handler does not mark
                // it as the last; a null list gives false. After a failed exchange, the flag is
                // not written.
                workerParameters.putBoolean("HasMoreData",filingList != null ? (!filingList.isEmpty()
                        && (!filingHandler.isLastPage())) : false);
            }
            // Формируем ответ для графического интерфейса
            BaseUIDrawer commonUIDrawer = new GenericUIDrawer(this,
                    result == true ? 1020 : 1035,
                    199
            );
            // filingList stays null when the exchange failed.
            commonUIDrawer.setData(filingList);
            commonUIDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, commonUIDrawer);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer errorUIDrawer = new GenericUIDrawer(this, 1035, 199);
            errorUIDrawer.setData(null);
            errorUIDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, errorUIDrawer);
        }
        finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
