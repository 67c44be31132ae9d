/*
 * Keeps the working list of limits for one corporate card and turns it into a
 * ChangeLimitCorpCardPetition. setData replaces the list's contents in place, so the list that
 * getData returns stays the same object. loadDataFromDB reads the "CCLimit" dictionary from the
 * local database, and areDataChanged compares that stored list with the working list.
 * createDocument fills the header fields from the card and the current customer, then appends the
 * working limits.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.ChangeLimitCorpCardPetition;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.NamedItemList;

import java.util.ArrayList;
import java.util.List;

import app.format.AccountUtils;
import app.format.DateUtils;

public class CorpCardLimitsDataHolder {
    private List<CorpCardLimit> data = new ArrayList<>();
    private CorpCard card;

    public CorpCardLimitsDataHolder(CorpCard card) {
        this.card = card;
    }

    private boolean isSameContent(List<CorpCardLimit> newData) {
        if (data == null || newData == null) {
            return false;
        } else {
            // Equality follows List.equals: the same order and pairwise equal CorpCardLimit
            // objects. For example, [A, B] against [B, A] counts as changed.
            if (data.size()!=newData.size()) {return false;}
            return data.equals(newData);
        }
    }

    public boolean areDataChanged() {
        // loadDataFromDB turns a null result into an empty list, so an empty working list with no
        // stored records reports no change.
        return !isSameContent(loadDataFromDB());
    }

    public ChangeLimitCorpCardPetition createDocument() {
        ChangeLimitCorpCardPetition res = new ChangeLimitCorpCardPetition();
        res.setValueByFieldName("Status", 0);
        res.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCustomerBankRecordId());
        res.setValueByFieldName("DocumentDate", DateUtils.todayMillis());
        res.setValueByFieldName("CardID", card.getStringValueByName("BankRecordID"));
        res.setValueByFieldName("DigitalCard", card.getIntValueByName("IsDigital"));

        // The "Limits" meta field's value is used as a mutable List. The same CorpCardLimit
        // objects held in the working list are appended to it.
        List limitsData = (List) res.getMetaFieldByName("Limits").getValue();
        limitsData.addAll(data);

        return res;
    }

    public List<CorpCardLimit> getData() {
        return data;
    }

    public List<CorpCardLimit> loadDataFromDB() {
        DictionaryDescriptor dD = MBSClient.getAppContext().getMainDataManager().getDictionaryDescriptor("CCLimit");
        NamedItemList filters = DictionaryDescriptor.createDictionaryData("CCLimit").getFilters(dD, null);
        List<BaseDictionaryData> data = MBSClient.getAppContext().getDBUtility().loadDictionary(dD, filters, null);
        if (data == null) {
            return new ArrayList<>();
        }
        List<CorpCardLimit> limits = new ArrayList<>();
        for (BaseDictionaryData item : data) {
            // Each loaded record is cast, so the loader must return CorpCardLimit instances for
            // "CCLimit".
            limits.add((CorpCardLimit)item);
        }
        return limits;
    }

    /**
     * Clearing before adding keeps the list object's identity. Calling setData(getData())
     * therefore empties the list, because the source is cleared before it is copied.
     */
    public void setData(List<CorpCardLimit> data) {
        this.data.clear();
        this.data.addAll(data);
    }
}
