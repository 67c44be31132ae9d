/*
 * Saves a created or edited dictionary item to the server and, when the save succeeds, mirrors the
 * change into the locally stored dictionary before telling the UI. The constructor reads the
 * dictionary type, the new field values and the item being edited from the worker parameters. run
 * builds the request with getXMLDocument and parses the reply with the handler from getHandler. On
 * success it uses fillDictItem to copy the new values into the cached item. Every outcome queues a
 * single-run ModifyDictionaryUIDrawer, and the worker removes itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.content.ContentValues;
import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.NamedItemList;
import com.valritix.mbcphone.threads.uidrawer.ModifyDictionaryUIDrawer;
import com.valritix.mbcphone.xml.parser.DictionaryResponseHandler;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;
import com.valritix.mbcphone.xml.parser.GoodsSaveHandler;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;

import app.format.AmountFormatter;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModifyDictionaryDataWorker extends BaseDataWorker {

    /**
     * Selects both the request layout and the reply handler; only "GoodsService" produces a
     * request document and a handler.
     */
    private final String dictionaryType;
    /**
     * Field values keyed by field name; the same values feed both the request attributes and the
     * local copy.
     */
    private final ContentValues newData;
    /**
     * Null when a new item is being created; when set, its bank record ID identifies the item in
     * the request and in the cached list.
     */
    private final BaseDictionaryData currentDictItem;

    public ModifyDictionaryDataWorker(MBSClient app, String taskID, BankDataIndex bankIndex,
                                      Bundle workerParameters) {
        super(app, taskID, bankIndex, workerParameters);
        dictionaryType = this.workerParameters.getString("DictionaryName");
        newData = this.workerParameters.getParcelable("DATA");
        currentDictItem = this.workerParameters.getParcelable("DictionaryItemData");
    }
    
    /**
     * Copies every entry of newData into the item, choosing the setter from the field type the
     * item reports. It then overwrites Customer_ID with the local ID of the customer whose bank
     * record ID was passed in the parameters. Because Customer_ID is written last, it wins over
     * any Customer_ID value in newData.
     */
    private void fillDictItem(BaseDictionaryData dictionaryItem) {
        for (Map.Entry<String, Object> entry: newData.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            int type = dictionaryItem.getTypeByFieldName(key);
            // 1 - integer field, 5 - long field, anything else is stored as a string
            switch (type) {
            case 1:
                dictionaryItem.setIntValueByName(key, value == null ? null : (Integer) value);
                break;
            case 5:
                dictionaryItem.setLongValueByName(key, value == null ? null : (Long) value);
                break;
            default:
                dictionaryItem.setStringValueByName(key, (String) value);
            }
        }
        int customerDictionaryItemID = bankData.findCustomer(workerParameters.getString("CustomerBankRecordId")).getID();
        int field3Type = dictionaryItem.getTypeByFieldName("Customer_ID");
        // Customer_ID is converted to match its field type: customer ID 42 becomes 42 for an
        // integer field and 42L for a long field. Any other type leaves the field untouched here.
        if (field3Type == 1)
            dictionaryItem.setIntValueByName("Customer_ID", customerDictionaryItemID);
        else if (field3Type == 5)
            dictionaryItem.setLongValueByName("Customer_ID", Long.valueOf(customerDictionaryItemID));            
    }
    
    /**
     * Builds the save request: a header document for the dictionary save call with one "p" element
     * holding the item's attributes. Types other than "GoodsService" get no document, so the
     * result is null.
     */
    private Document getXMLDocument() {
        Document document = null;
        switch(dictionaryType) {
        case "GoodsService":
            document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(), "save");
            Element paramsElement = document.createElement("p");
            // The "i" attribute is sent only when editing, so a new item goes out without an id.
            if (this.currentDictItem != null) {
                paramsElement.setAttribute("i", this.currentDictItem.getBankRecordID());
            }
            paramsElement.setAttribute("n", newData.getAsString("Name"));
            // Nds passes through AmountFormatter.normalize before being written, while Price is
            // written with String.valueOf as is, e.g. 12.5 becomes "12.5".
            paramsElement.setAttribute("nds", String.valueOf(AmountFormatter.normalize(newData.getAsDouble("Nds"))));
            paramsElement.setAttribute("o", workerParameters.getString("CustomerBankRecordId"));
            paramsElement.setAttribute("p", String.valueOf(newData.getAsDouble("Price")));
            paramsElement.setAttribute("u", newData.getAsString("Units"));
            document.getDocumentElement().appendChild(paramsElement);
            break;
        }
        return document;
    }

    /**
     * Pairs the dictionary type with the parser for its save reply. It has to match the type built
     * in getXMLDocument, since run reads isSuccess and getMessage from it.
     */
    private DictionaryResponseHandler getHandler() {
        DictionaryResponseHandler handler = null;
        switch(dictionaryType) {
        case "GoodsService":
            handler = new GoodsSaveHandler();
            break;
        }
        return handler;
    }

    @Override
    public void run() {
        try {
            BaseUIDrawer drawer;
            DictionaryResponseHandler handler = getHandler();
            // The handler is passed as an ErrorResponseHandler. A false return means the request
            // itself did not go through, which leads to the failure drawer without a message.
            if (requestDataFromServer(getXMLDocument(), (ErrorResponseHandler) handler)) {
                if (handler.isSuccess()) {
                    // Only level-1 dictionaries are kept in sync locally: the whole list is
                    // reloaded from the database, changed in memory and written back by name.
                    if (DictionaryDescriptor.dictionaryLevel(dictionaryType) == 1) {
                        DictionaryDescriptor descriptor = application.getMainDataManager().getDictionaryDescriptor(dictionaryType);
                        NamedItemList filters = DictionaryDescriptor.createDictionaryData(dictionaryType).getFilters(descriptor, null);
                        List<BaseDictionaryData> dataList = application.getDBUtility().loadDictionary(descriptor, filters, null);
                        if (currentDictItem != null) {
                            // An edit replaces the first cached entry with the same bank record ID
                            // with the updated item; if none matches, the list is written back
                            // unchanged.
                            for (int i = 0; i < dataList.size(); i++)
                                if (dataList.get(i).getBankRecordID().equals(currentDictItem.getBankRecordID())) {
                                    // fillDictItem changes currentDictItem itself, and that object
                                    // then takes the list slot.
                                    fillDictItem(currentDictItem);
                                    dataList.set(i, currentDictItem);
                                    break;
                                }
                        } else {
                            // A new item starts as an empty instance of the dictionary's data
                            // class and is appended after filling.
                            BaseDictionaryData dictionaryItem = DictionaryDescriptor.createDictionaryData(dictionaryType);
                            fillDictItem(dictionaryItem);
                            dataList.add(dictionaryItem);
                        }
                        application.getDBUtility().updateDictionaryByName(descriptor, dataList);
                    }
                    drawer = new ModifyDictionaryUIDrawer(this, 1040, 199);
                } else {
                    // The server answered but rejected the save; its message goes to the drawer as
                    // data.
                    drawer = new ModifyDictionaryUIDrawer(this, 1035, 199);
                    drawer.setData(handler.getMessage());
                }
            } else
                drawer = new ModifyDictionaryUIDrawer(this, 1035, 199);
            drawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, drawer);
        } catch (Exception e) {
            // Any exception, including one from building or parsing, ends with the same failure
            // drawer as a failed request, without a message.
            BaseUIDrawer errorDrawer = new ModifyDictionaryUIDrawer(this, 1035, 199);
            errorDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, errorDrawer);
        } finally {
            // Runs on every path, so the worker is unregistered whether it succeeded, failed or
            // threw.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
