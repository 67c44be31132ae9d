/*
 * Shared base for dictionary parsers. Subclasses append parsed entries to dictionaryData, and the
 * BankDataIndex given to the constructor lets them turn branch and customer codes into ids.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Общий класс для всех парсеров справочников
 */
public abstract class BaseDictsHandler extends ErrorResponseHandler {

    protected List<BaseDictionaryData> dictionaryData;

    protected BankDataIndex bankData;

    public BaseDictsHandler(BankDataIndex bankData) {
        this.bankData = bankData;
        this.dictionaryData = new ArrayList<>();
    }

    /**
     * Returns the id found by bankData.findBranch, or 0 when no branch matches, so 0 means not
     * found.
     */
    public int getBranchID(String branchCode) {
        BaseStructure oBranch = bankData.findBranch(branchCode);
        return oBranch != null ? oBranch.getID() : 0;
    }

    /**
     * Same lookup for customers through findCustomer, also giving 0 when none matches.
     */
    public int getCustomerID(String customerCode) {
        BaseStructure oCustomer = bankData.findCustomer(customerCode);
        return oCustomer != null ? oCustomer.getID() : 0;
    }

    public List<BaseDictionaryData> getDictionaryData() {
        return dictionaryData;
    }
}
