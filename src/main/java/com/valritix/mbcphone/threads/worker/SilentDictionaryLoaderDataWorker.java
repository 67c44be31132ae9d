/*
 * Downloads each dictionary named in the DictionarySet parameter from the server, in list order,
 * and writes it into the local database. For each name, getDictHandler picks the response parser,
 * getXMLDocument builds the request header, and addCustomFilter appends any dictionary-specific
 * filter node; then run sends the request and stores the parsed data. The handler chosen for a
 * name must match the cast applied when its data is stored, so the switches in getDictHandler and
 * run have to stay in step. Processing stops at the first failed request or failed database
 * update, and one result drawer is then queued for the UI.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;
import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.AdditionalAccountsType;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.SilentDictionaryLoaderUIDrawer;
import com.valritix.mbcphone.toolset.HttpMethod;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.AdditionalAccountsCurrenciesHandler;
import com.valritix.mbcphone.xml.parser.BaseDictsHandler;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;
import com.valritix.mbcphone.xml.parser.ExchangeDealTypeDataHandler;
import com.valritix.mbcphone.xml.parser.TooltipHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Загрузка справочников с сервера с занесением самих справочников в БД.
 * <p/>
 * <p/>
 * Параметры:
 * - DictionarySet - набор имён справочников;
 */
public class SilentDictionaryLoaderDataWorker extends BaseDataWorker {
    public SilentDictionaryLoaderDataWorker(MBSClient app, String taskID,
                                            BankDataIndex bankData, Bundle params) {
        super(app, taskID, bankData, params);
    }

    /**
     * Добавляет в xml-документ узлы-фильтры специфичные для конкретного справочника.
     *
     * @param xmlDocument XML-документ
     * @param dictName    Имя справочника
     */
    private void addCustomFilter(Document xmlDocument, String dictName) {
        // Names without a case here get no filter node. Matching is case-sensitive, so for example
        // "tsp" does not get the TSP filter.
        switch (dictName) {
            case "listprop":
            {
                Element l_newNode = xmlDocument.createElement("p");
                l_newNode.setAttribute("idParam", workerParameters.getString("REFERENCE_SPINNER_ID"));
                xmlDocument.getDocumentElement().appendChild(l_newNode);
                break;
            }
            case "CCLimit":
            {
                Element l_newNode = xmlDocument.createElement("p");
                l_newNode.setAttribute("i", workerParameters.getString("CORP_CARD_ID", ""));
                xmlDocument.getDocumentElement().appendChild(l_newNode);
                break;
            }
            case "CCReason":
            {
                Element l_newNode = xmlDocument.createElement("p");
                l_newNode.setAttribute("dt", workerParameters.getString("CORP_CARD_SERVICE_ACTION", ""));
                xmlDocument.getDocumentElement().appendChild(l_newNode);
                break;
            }
            case "TSP":
            {
                Element l_newNode = xmlDocument.createElement("p");
                l_newNode.setAttribute("g", workerParameters.getString("CustomerBankRecordId", ""));
                // TSP sends a fixed p="0" and an empty t alongside the customer id.
                l_newNode.setAttribute("p", "0");
                l_newNode.setAttribute("t", "");
                xmlDocument.getDocumentElement().appendChild(l_newNode);
                break;
            }
            // Both names send the same filter: a single g attribute holding the customer bank
            // record id, or an empty string when the parameter is absent.
            case "OccDealType":
            case "AddAccountsCurrencies":
            {
                String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");

                Element l_newNode = xmlDocument.createElement("p");
                l_newNode.setAttribute("g", customerBankRecordId);
                xmlDocument.getDocumentElement().appendChild(l_newNode);
                break;
            }
        }
    }

    /**
     * Формирует хендлер для загрузки данных в справочники.
     *
     * @param dictName Имя справочника
     * @return Объект хендлера с учетом параметров
     */
    private ErrorResponseHandler getDictHandler(String dictName) {
        ErrorResponseHandler dictHandler;

        switch (dictName) {
            case "Tooltip": {
                // The same DocumentName parameter is used by getXMLDocument as the requested name,
                // so the handler and the request refer to one document.
                String documentName = workerParameters.getString("DocumentName");
                dictHandler = new TooltipHandler(bankData, documentName);
                break;
            }
            case "OccDealType": {
                String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
                BaseStructure customer = bankData.findCustomerByBankRecordId(customerBankRecordId);
                // When no customer matches the id, including an empty id, the handler is built
                // with 0 rather than failing.
                int bankRecordId = customer != null ? customer.getID() : 0;
                dictHandler = new ExchangeDealTypeDataHandler(bankRecordId);
                break;
            }
            default:
                // All other names, including AddAccountsCurrencies, get their handler from
                // DictionaryDescriptor. run later casts it to AdditionalAccountsCurrenciesHandler
                // or BaseDictsHandler, so the factory must return those types for those names, or
                // a ClassCastException ends the run.
                dictHandler = DictionaryDescriptor.createHandler(bankData, dictName);
                break;
        }
        return dictHandler;
    }

    /**
     * Формирует общий заголовок для запроса справочника.
     *
     * @param dictionaryName Имя справочника
     * @return XML-документ для запроса справочника
     */
    private Document getXMLDocument(String dictionaryName) {
        // Maps a dictionary name to the name sent on the wire. Tooltip uses the document name with
        // type "document" and action "tooltip". AddAccountsCurrencies is sent as "newacc".
        // listprop is passed unchanged. Every other name is lowercased, so "CCLimit" is requested
        // as "cclimit".
        switch (dictionaryName) {
            case "Tooltip":
                dictionaryName = workerParameters.getString("DocumentName");
                return getHeaderDocument("document", dictionaryName, "tooltip");
            case "AddAccountsCurrencies":
                dictionaryName = "newacc";
                return getHeaderDocument("dictionary", dictionaryName, "getdict");
            case "listprop":
                return getHeaderDocument("dictionary", dictionaryName, "getdict");
            default:
                return getHeaderDocument("dictionary", dictionaryName.toLowerCase(), "getdict");
        }
    }

    @Override
    public void run() {
        try {
            // A missing DictionarySet yields null and the loop throws. The exception is caught
            // below, no drawer is queued, and finally still removes the worker.
            List<String> dictNames = workerParameters.getStringArrayList("DictionarySet");

            boolean operationFailed = false;
            boolean sendCloseRequest = false;
            ErrorResponseHandler dictHandler;
            Document xmlDocument;

            for (String dictName : dictNames) {
                // The first iteration skips this. From the second dictionary on, the request is
                // re-initialised as POST before the next one is built and sent.
                if (sendCloseRequest) {
                    reInitRequest(HttpMethod.POST, bankData, true);
                }
                // The interruption check comes after re-initialisation and before any request.
                // Breaking here keeps the last operationFailed value, which is false if every
                // earlier dictionary succeeded, so an interrupted run reports the success code.
                if (isInterrupted()) {
                    break;
                }
                dictHandler = getDictHandler(dictName);
                xmlDocument = getXMLDocument(dictName);
                addCustomFilter(xmlDocument, dictName);
                // A failed request sets operationFailed and takes the else branch, which stops the
                // loop without adding an error here.
                operationFailed = !requestDataFromServer(xmlDocument, dictHandler);
                if (!operationFailed) {
                    // запрос прошёл, раскладываем в БД
                    switch (dictName) {
                        case "OccDealType": {
                            // These casts rely on getDictHandler returning this handler type for
                            // this name.
                            ExchangeDealTypeDataHandler exchangeDealTypeHandler = (ExchangeDealTypeDataHandler) dictHandler;
                            List<Pair<ExchangeDealType, List<ExchangeAccount>>> dictData = exchangeDealTypeHandler.getData();
                            operationFailed = !application.getDBUtility().updateExchangeDealTypeData(dictData);
                            break;
                        }
                        case "AddAccountsCurrencies": {
                            AdditionalAccountsCurrenciesHandler accsHandler = (AdditionalAccountsCurrenciesHandler) dictHandler;
                            List<Pair<AdditionalAccountsCurrency, List<AdditionalAccountsType>>> dictData = accsHandler.getData();
                            operationFailed = !application.getDBUtility().updateAdditionalAccountsCurrencyData(dictData);
                            break;
                        }
                        default: {
                            // Generic dictionaries are stored through the descriptor that the main
                            // data manager holds for the name, using the rows collected by the
                            // BaseDictsHandler.
                            DictionaryDescriptor dictDescriptor = application.getMainDataManager().getDictionaryDescriptor(dictName);
                            List<BaseDictionaryData> dictData = ((BaseDictsHandler) dictHandler).getDictionaryData();
                            operationFailed = !application.getDBUtility().updateDictionaryByName(dictDescriptor, dictData);
                            break;
                        }
                    }
                    if (operationFailed) {
                        // A database update failure records a localized dictionary-load error and
                        // stops the loop, so later dictionaries in the set are not loaded.
                        errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(application, StringIds.errorDictionariesLoad)));
                        break;
                    }
                    sendCloseRequest = true;
                } else {
                    break;
                }
            }
            // The code comes from the final operationFailed value. For example, with three names
            // where the second update fails, the loop stops with true and the result is 1035. An
            // empty set or all successes give 1020.
            int handlingResult = operationFailed ? 1035 : 1020;

            BaseUIDrawer uiDrawer = new SilentDictionaryLoaderUIDrawer(this, handlingResult, 199);
            // The drawer is marked for a single run and queued under this worker's taskID for the
            // UI side to pick up.
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // The worker is unregistered from the manager whether run finishes normally or throws.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
