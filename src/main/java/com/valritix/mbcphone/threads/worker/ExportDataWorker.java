/*
 * Builds an export or download request for one of five export types from the worker parameters,
 * sends it to the server and passes the outcome to the UI as a single-run ExportUIDrawer queued
 * under the task ID. run() first gets a header from getDocument, which maps the export type and
 * action to a category, document name and request context. One fill method per type then appends a
 * parameter element "p" and a format element "a" under the root. When the action is DOWNLOAD and
 * the server reports success, the Base64 file in the answer is decoded and written under
 * "print_forms", and that File becomes the drawer's data.
 */
package com.valritix.mbcphone.threads.worker;

import app.format.AmountFormatter;
import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.ExportUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.ExportHandler;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Загрузчик данных экспорта
 */
public class ExportDataWorker extends BaseDataWorker {
    public ExportDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * Any exception ends the run with an error answer queued for the UI; the finally block still
     * removes the worker.
     */
    @Override
    public void run() {
        try {
            // A missing ExportType makes the switch below throw on null, which the outer catch
            // reports as an error, so no request is sent.
            String exportType = workerParameters.getString("ExportType");
            // ActionID defaults to EXPORT, and DOWNLOAD is the only value that makes run() save a
            // file. getDocument and fillDocumentForStatement also branch on it: for Statement,
            // EXPORT sends context print and an Email attribute, while any other action sends
            // context download and no Email.
            String actionID = workerParameters.getString("ActionID", "EXPORT");
            // The header is built before the switch so that each fill method can append its
            // children under the root element. A type that matches no case gets the Statement
            // header, but nothing is appended, so only the header is sent.
            Document document = getDocument(exportType, actionID);

            switch (exportType) {
                case "Statement":
                    fillDocumentForStatement(document, actionID);
                    break;
                case "CorpCardOperations":
                    fillDocumentForCorpCardOperations(document);
                    break;
                case "SbpOperation":
                    fillDocumentForSbpOperation(document);
                    break;
                case "StatementDocument":
                    fillDocumentForStatementDoc(document);
                    break;
                case "PcKeyRecognitionAct":
                    fillDocumentForPcKeyAct(document);
                    break;
            }

            ExportHandler handler = new ExportHandler();
            // When the exchange itself fails, the whole block below is skipped, result stays false
            // and the failure code is chosen without adding an error here.
            boolean result = requestDataFromServer(document, handler);
            File resultFile = null;
            if (result) {
                // Success needs both a completed exchange and an export result of exactly 1 in the
                // answer; any other value, for example 0, counts as a failure.
                result = handler.getExportResult() == 1;
                // Only DOWNLOAD expects file content back. For EXPORT, a result of 1 alone is
                // success and resultFile stays null.
                if (result && "DOWNLOAD".equals(actionID)) {
                    String contentBase64String = handler.getFileAsBase64();
                    String format = handler.getFileFormat();

                    // An answer without content or without a format is a failure, because the
                    // saved file's name is built from the format.
                    if (TextUtils.isEmpty(contentBase64String) || TextUtils.isEmpty(format)) {
                        result = false;
                    } else {
                        byte[] content = com.google.android.gms.dynamite.FileUtils.decodeBase64(contentBase64String);
                        // A write exception is swallowed here so that it is reported through the
                        // null check below with the save-file error, not through the outer catch
                        // with the connection error.
                        try {
                            resultFile = com.google.android.gms.dynamite.FileUtils.writeFile(application, content,
                                    com.google.android.gms.dynamite.FileUtils.printFormFileName(format), "print_forms");
                        } catch (Exception e) {}
                        if (resultFile == null) {
                            errors.add(new Errors(0, "0",
                                    LocalizationUtils.getLocalizedString(application, StringIds.errorSaveFile)));
                            result = false;
                        }
                    }
                }
                // Any failure after a completed exchange adds the generic response error. A failed
                // save therefore yields two messages, the save error and this one, while empty
                // content yields only this one.
                if (!result) {
                    errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application,
                            StringIds.errorServerConnectionOrResponseNotRecognized)));
                }
            }
            // Формируем ответ для графического интерфейса
            BaseUIDrawer uiDrawer = new ExportUIDrawer(this, result ? 1040 : 1035, 199);
            uiDrawer.setData(resultFile);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application,
                    StringIds.errorServerConnectionOrResponseNotRecognized)));
            // Mirrors the failure branch above with a null file, whatever step threw.
            BaseUIDrawer uiDrawer = new ExportUIDrawer(this, 1035, 199);
            uiDrawer.setData(null);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        finally {
            // Runs on success, failure and exception, taking the worker out of the manager's
            // workers collection by its task ID.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }

    /**
     * Возвращает заголовок запроса в зависимости от типа объекта экспорта и действия
     *
     * @param exportType тип объекта экспорта
     * @param actionID вид действия
     * @return документ запроса с заголовком
     */
    private Document getDocument(String exportType, String actionID) {
        // The type string is first mapped to an index and the index then selects the request
        // fields. An unknown type leaves -1 and falls into the default branch that it shares with
        // Statement.
        int switcher = -1;
        switch (exportType) {
            case "CorpCardOperations":
                switcher = 0;
                break;
            case "StatementDocument":
                switcher = 1;
                break;
            case "SbpOperation":
                switcher = 2;
                break;
            case "PcKeyRecognitionAct":
                switcher = 3;
                break;
            case "Statement":
                switcher = 4;
                break;
        }

        // The category is dictionary for every type, and doc keeps statement unless one of the
        // first four cases replaces it.
        String category = "dictionary";
        String doc = "statement";
        String requestContext = "print";
        switch (switcher) {
            case 0:
                doc = "ccoperations";
                // CorpCardOperations is the only type with the export context, whatever the
                // action.
                requestContext = "export";
                break;
            case 1:
                requestContext = "print";
                doc = "statementdoc";
                break;
            case 2:
                requestContext = "print";
                doc = "sbpdoc";
                break;
            case 3:
                // PcKeyRecognitionAct is the only type with the paycontrol context.
                requestContext = "paycontrol";
                doc = "sendakt";
                break;
            case 4:
            default:
                // Example: Statement with DOWNLOAD gives dictionary/statement/download, and with
                // EXPORT it gives dictionary/statement/print.
                requestContext = "EXPORT".equals(actionID) ? "print" : "download";
                break;
        }
        return getHeaderDocument(category, doc, requestContext);
    }

    /**
     * Builds the Statement body: a format element "a" and a parameter element "p" that nests an
     * account element "a" and a receivers element "c".
     */
    private void fillDocumentForStatement(Document statementExportDocument, String actionID) {
        int accountID = workerParameters.getInt("AccountID", -1);
        // The account is dereferenced below with no null check, so a missing or unknown AccountID
        // throws and ends the run with an error answer.
        Account account = bankData.findAccountById(accountID);
        String bicString;

        // A BIC passed in the parameters wins; when it is empty or absent, it is taken from the
        // branch of the account's context relation.
        if(TextUtils.isEmpty(bicString = workerParameters.getString("BIC"))) {
            bicString = bankData.getRelation(account.getContextRelationID()).branch.getBIC();
        }

        // Amounts are converted to the request format, and a null result becomes an empty
        // attribute below.
        String minAmoutnStr = AmountFormatter.toRequestFormat(workerParameters.getString("MinAmount"));
        String maxAmountStr = AmountFormatter.toRequestFormat(workerParameters.getString("MaxAmount"));
        //
        // Параметры
        //
        Element statementParameters = statementExportDocument.createElement("p");
        // Missing filter values become empty attributes rather than being left out.
        statementParameters.setAttribute("s", workerParameters.getString("StartDatePeriod", ""));
        statementParameters.setAttribute("e", workerParameters.getString("EndDatePeriod", ""));
        statementParameters.setAttribute("t", workerParameters.getString("OperationType", ""));
        statementParameters.setAttribute("a", minAmoutnStr != null ? minAmoutnStr : "");
        statementParameters.setAttribute("b", maxAmountStr != null ? maxAmountStr : "");
        statementParameters.setAttribute("g", workerParameters.getString("PaymentPurpose", ""));
        statementParameters.setAttribute("c", workerParameters.getString("OnlyBudget", ""));
        statementParameters.setAttribute("card", workerParameters.getString("CardOperations", ""));
        statementParameters.setAttribute("ext", workerParameters.getString("IsExtendedStatement", ""));
        statementParameters.setAttribute("printDetails",
                workerParameters.getString("INCLUDE_ATTACHMENTS", "")); // Формировать печатную форму выписки с приложением печатных форм документов
        //
        // Счет
        //
        Element statementAccount = statementExportDocument.createElement("a");
        statementAccount.setAttribute("a", account.getAccountNumber());
        statementAccount.setAttribute("f", bicString);
        statementAccount.setAttribute("g", account.getCustomerBankRecordId());
        //
        // Контрагенты
        //
        Element statementReceivers = statementExportDocument.createElement("c");
        statementReceivers.setAttribute("n", workerParameters.getString("Receivers", ""));
        //
        // Зависимости
        //
        statementParameters.appendChild(statementAccount);
        statementParameters.appendChild(statementReceivers);
        //
        // Формат печатной формы
        //
        Element printFormFormatElement = statementExportDocument.createElement("a");
        // Email
        if ("EXPORT".equals(actionID)) {
            // Only EXPORT sends an address; for DOWNLOAD the file comes back in the answer
            // instead.
            printFormFormatElement.setAttribute("e", workerParameters.getString("Email", ""));
        }
        printFormFormatElement.setAttribute("s", workerParameters.getString("IsXLS", ""));
        printFormFormatElement.setAttribute("l", workerParameters.getString("IsXML", ""));
        printFormFormatElement.setAttribute("p", workerParameters.getString("IsPDF", ""));
        printFormFormatElement.setAttribute("c", workerParameters.getString("IsOneC", ""));
        //
        // Готовим запрос
        //
        statementExportDocument.getDocumentElement().appendChild(printFormFormatElement);
        statementExportDocument.getDocumentElement().appendChild(statementParameters);
    }

    private void fillDocumentForStatementDoc(Document statementExportDocument) {
        // Sends the operation ID in "p" and XLS, PDF and RTF flags in "a". The SBP body below has
        // the same keys and shape, so the two differ only in the header that getDocument chooses.
        Element printFormFormatElement = statementExportDocument.createElement("p");
        printFormFormatElement.setAttribute("i", workerParameters.getString("OperationID", ""));
        // Формат печатной формы
        Element printElement = statementExportDocument.createElement("a");
        printElement.setAttribute("s", workerParameters.getString("IsXLS", ""));
        printElement.setAttribute("p", workerParameters.getString("IsPDF", ""));
        printElement.setAttribute("w", workerParameters.getString("IsRTF", ""));
        statementExportDocument.getDocumentElement().appendChild(printFormFormatElement);
        statementExportDocument.getDocumentElement().appendChild(printElement);
    }

    private void fillDocumentForSbpOperation(Document document) {
        Element sbpIDElement = document.createElement("p");
        sbpIDElement.setAttribute("i", workerParameters.getString("OperationID", ""));
        // Формат печатной формы
        Element formatElement = document.createElement("a");
        formatElement.setAttribute("s", workerParameters.getString("IsXLS", ""));
        formatElement.setAttribute("p", workerParameters.getString("IsPDF", ""));
        formatElement.setAttribute("w", workerParameters.getString("IsRTF", ""));

        document.getDocumentElement().appendChild(sbpIDElement);
        document.getDocumentElement().appendChild(formatElement);
    }

    /**
     * Unlike Statement, this puts the start date under "b" and the amounts under "a" and "c", and
     * appends the parameters before the format element.
     */
    private void fillDocumentForCorpCardOperations(Document document) {
        String minAmount = AmountFormatter.toRequestFormat(workerParameters.getString("MinAmount"));
        String maxAmount = AmountFormatter.toRequestFormat(workerParameters.getString("MaxAmount"));
        //
        // Параметры
        //
        Element parameters = document.createElement("p");
        parameters.setAttribute("i", workerParameters.getString("CORP_CARD_ID", ""));
        parameters.setAttribute("b", workerParameters.getString("StartDatePeriod", ""));
        parameters.setAttribute("e", workerParameters.getString("EndDatePeriod", ""));
        parameters.setAttribute("a", minAmount != null ? minAmount : "");
        parameters.setAttribute("c", maxAmount != null ? maxAmount : "");

        // Формат печатной формы
        Element formatElement = document.createElement("a");

        // The Email attribute is sent here whatever the ActionID.
        formatElement.setAttribute("e", workerParameters.getString("Email", ""));
        formatElement.setAttribute("s", workerParameters.getString("IsXLS", ""));
        // IsCSV goes under "l" and IsRTF under "c", the attribute names that the Statement format
        // uses for IsXML and IsOneC.
        formatElement.setAttribute("l", workerParameters.getString("IsCSV", ""));
        formatElement.setAttribute("p", workerParameters.getString("IsPDF", ""));
        formatElement.setAttribute("c", workerParameters.getString("IsRTF", ""));

        document.getDocumentElement().appendChild(parameters);
        document.getDocumentElement().appendChild(formatElement);
    }

    private void fillDocumentForPcKeyAct(Document document) {
        // Same shape as the StatementDocument body, with the key ID under "pcid" and an extra PNG
        // flag under "i".
        Element actIdElement = document.createElement("p");
        actIdElement.setAttribute("pcid", workerParameters.getString("PC_KEY_ID", ""));
        // Формат печатной формы
        Element formatElement = document.createElement("a");
        formatElement.setAttribute("s", workerParameters.getString("IsXLS", ""));
        formatElement.setAttribute("p", workerParameters.getString("IsPDF", ""));
        formatElement.setAttribute("w", workerParameters.getString("IsRTF", ""));
        formatElement.setAttribute("i", workerParameters.getString("IsPNG", ""));


        document.getDocumentElement().appendChild(actIdElement);
        document.getDocumentElement().appendChild(formatElement);
    }
}
