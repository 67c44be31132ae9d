/*
 * Loads one named, non-paged dictionary for the UI, using the dictionary cache when it holds an
 * entry and otherwise asking the server. run reads the cache, or clears it when
 * ClearDictionaryCache is set, and only on a miss builds a request from the inherited header
 * document plus addCustomFilter. That request is parsed by the handler DictionaryDescriptor
 * supplies, and the result is stored in the cache and read back. The list then goes to a
 * single-run GenericUIDrawer queued under taskID, and the worker removes its taskID from the
 * workers map on every exit.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDictsHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DictionaryDataWorker extends BaseDataWorker {

    /**
     * Read once from the "DictionaryName" parameter; it selects the cache entry, the descriptor,
     * the handler and which filter attribute is sent.
     */
    private final String dictionaryName;


    public DictionaryDataWorker(MBSClient client, String taskID,
                                BankDataIndex bankData, Bundle bundle) {
        super(client, taskID, bankData, bundle);
        // workerParameters is inherited, so it is only read after the super call has run.
        this.dictionaryName = workerParameters.getString("DictionaryName");
    }

    private void addCustomFilter(Document document){
        // Adds at most one <p> child to the request root, with a single attribute taken from the
        // parameters. For example, MessageType with CustomerBankRecordId "42" appends <p g="42"/>,
        // and any name not listed leaves the document as built.
        switch (dictionaryName){
            case "MessageType": {
                final Element filter = document.createElement("p");
                // A missing key becomes an empty attribute value here and in the next two cases.
                final String customerId = workerParameters.getString("CustomerBankRecordId", "");
                filter.setAttribute("g", customerId);
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "ContractSign": {
                final Element filter = document.createElement("p");
                final String id = workerParameters.getString("BankRecordID", "");
                filter.setAttribute("i", id);
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "CCReason": {
                final Element filter = document.createElement("p");
                final String serviceAction = workerParameters.getString("CORP_CARD_SERVICE_ACTION", "");
                filter.setAttribute("dt", serviceAction);
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "listprop": {
                final Element filter = document.createElement("p");
                // Unlike the other cases, this key is read without a default, so a missing
                // FieldName yields null.
                final String fieldName = workerParameters.getString("FieldName");
                filter.setAttribute("idParam", fieldName);
                document.getDocumentElement().appendChild(filter);
                break;
            }
            default:
                // do nothing
        }
    }

    @Override
    public void run() {
        try {
            final DictionaryDescriptor descriptor = application.getMainDataManager().getDictionaryDescriptor(dictionaryName);
            // When set, the cache entry is cleared and the server is asked even if cached data
            // existed.
            final boolean isRefreshRequired = workerParameters.getBoolean("ClearDictionaryCache", false);
            List<BaseDictionaryData> dictionaryData;
            boolean isDataRequired;
            if (isRefreshRequired){
                application.getDictionaryCacheManager().clear(dictionaryName);
                dictionaryData = null;
            }
            else {
                dictionaryData = application.getDictionaryCacheManager().get(workerParameters, dictionaryName);
            }
            // A null list, from a cache miss or a forced refresh, is the only thing that triggers
            // a server request.
            isDataRequired = dictionaryData == null;
            final boolean showSpecialItem = workerParameters.getBoolean("SHOW_ITEM_NOT_SPECIFIED", false);
            // Checked after the cache work and before any network call, so an interrupted worker
            // queues no drawer; the finally still unregisters it.
            if (isInterrupted()){
                return;
            }
            boolean isServerRequestSucceeded = true;
            BaseUIDrawer uiDrawer = null;
            if (isDataRequired) {
                BaseDictsHandler handler = null;
                if (isDataRequired){
                    handler = DictionaryDescriptor.createHandler(bankData, dictionaryName);
                }
                // With no handler for this dictionary no request is made, uiDrawer stays null, and
                // the fallback below posts 1020 with a null list.
                if ((isDataRequired) && (handler != null)) {
                    Document document = getHeaderDocument("dictionary", dictionaryName.toLowerCase(), "getdict");
                    addCustomFilter(document);
                    isServerRequestSucceeded = requestDataFromServer(document, handler);
                    if (isServerRequestSucceeded) {
                        // справочники без поля BankRecordID перезаписываются целиком
                        if (!descriptor.fields.containsKey("BankRecordID")){
                            application.getDBUtility().deleteAllTableData(descriptor.dictionaryName);
                        }
                        dictionaryData = handler.getDictionaryData();
                        application.getDictionaryCacheManager().put(dictionaryName,
                                dictionaryData, workerParameters);
                        // Reads the entry back through get with the same parameters, so the drawer
                        // receives what the cache returns for them rather than the raw parsed
                        // list.
                        dictionaryData = application.getDictionaryCacheManager().get(workerParameters, dictionaryName);
                        uiDrawer = new GenericUIDrawer(this, 1020, 199);
                    }
                    else {
                        // On failure dictionaryData stays null, so the special item below is not
                        // added.
                        uiDrawer = new GenericUIDrawer(this, 1035,
                                199);
                    }
                }
            }
            // Covers a cache hit and the no-handler case; both post type 1020.
            if (uiDrawer == null){
                uiDrawer = new GenericUIDrawer(this, 1020, 199);
            }
            if ((isServerRequestSucceeded) && (showSpecialItem) && (dictionaryData != null)) {
                BaseDictionaryData specialData = DictionaryDescriptor.createDictionaryData(dictionaryName);
                // Inserted at index 0 so the placeholder comes first; this happens on cache hits
                // as well as after a fresh load.
                dictionaryData.add(0, specialData);
            }
            uiDrawer.setData(dictionaryData);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            /* do nothing */
        } finally {
            // Runs on every exit, including the interrupted return and a swallowed exception, in
            // which case no drawer is queued at all.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }

}
