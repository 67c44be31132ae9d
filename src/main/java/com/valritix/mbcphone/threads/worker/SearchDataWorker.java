/*
 * Runs a text search, either across all data types or within one type, and hands the combined
 * results to a one-shot UI drawer. The constructor fixes the mode: a bundle without
 * "SEARCH_DATA_TYPE" means common search. getXMLDocument builds the request: common search uses
 * method "common" and no paging, while typed search uses an empty method plus a page number and a
 * type element. run sends it, merges the handler's map through getDataList and, only for typed
 * search, writes "HasMoreData" back into the parameters. Server errors and exceptions queue state
 * 1035 with null data.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ParamValue;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.SearchHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SearchDataWorker extends BaseDataWorker {
    private final String organizationId;
    private final String searchText;
    private final String searchDataType;
    private final boolean isCommonSearch;

    public SearchDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
        searchText = parameters.getString("Search", "");
        organizationId = parameters.getString("CustomerBankRecordId", "");
        // The key's presence, not its value, picks the mode: a key mapped to null still selects
        // typed search, with a null type.
        isCommonSearch = !parameters.containsKey("SEARCH_DATA_TYPE");
        searchDataType = isCommonSearch ? null : parameters.getString("SEARCH_DATA_TYPE");
    }

	/**
     * Объединение всех результатов типов найденных данных в единый список
     *
     * @param result Результаты найденных данных
     * @return Сформированный единый список
     */
    private List<Object> getDataList(Map<ParamValue, List<Object>> result) {
        // In common search each group's header key comes before its items; for example, groups of
        // 2 and 3 items give 7 entries, against 5 in typed search. The order follows the map's
        // iteration order.
        List<Object> dataList = new ArrayList<>();
        for (Map.Entry<ParamValue, List<Object>> entry : result.entrySet()) {
            if (isCommonSearch) {
                dataList.add(entry.getKey()); // Добавляем заголовок
            }
            dataList.addAll(entry.getValue());
        }
        return dataList;
    }

    /**
     * Подготовка XML для запроса данных
     */
    private Document getXMLDocument() {
        final String documentNode = "search";
        final String documentType = "elastic";
        final String documentMethod = isCommonSearch ? "common" : "";
        Document document = getHeaderDocument(documentNode, documentType, documentMethod);

        Element p = document.createElement("p");

        // Only typed search sends a page number and a nested type element; common search sends
        // just the text and the organization.
        if (!isCommonSearch) {
            p.setAttribute("p", String.valueOf(workerParameters.getInt("PageNumber", 0))); // Номер текущей страницы для постраничного вывода
            Element a = document.createElement("a");
            a.setAttribute("a", searchDataType); // Тип данных для поиска
            p.appendChild(a);
        }

        // The search text is set on every request, in both modes.
        p.setAttribute("a", searchText);
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "g", organizationId, document, p);

        return document;
    }

    @Override
    public void run() {
        try {
            Document document = getXMLDocument();

            SearchHandler handler = new SearchHandler(searchDataType);
            boolean errorsIsEmpty = requestDataFromServer(document, handler);
            // On server errors getDataList is skipped and the drawer gets null.
            List<Object> dataList = errorsIsEmpty ? getDataList(handler.getData()) : null;

            if (errorsIsEmpty && !isCommonSearch) {
                boolean isLastPage = handler.isLastPage();
                // Left unset for common search and on server errors, so any earlier value in the
                // parameters stays.
                workerParameters.putBoolean("HasMoreData", !isLastPage);
            }

            int stateEvent = errorsIsEmpty ? 1020 : 1035;
            BaseUIDrawer ui = new GenericUIDrawer(this, stateEvent, 199);
            ui.setData(dataList);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer ui = new GenericUIDrawer(this, 1035, 199);
            ui.setData((List<Object>) null);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
