/*
 * Fills and reconciles an IssueCreditPetition document against a CreditOffer, writing values into
 * the document by field name. createDocument prepares the petition form. Outside EDIT mode it
 * first resets the header fields. In every mode it then brings attributes, document blocks,
 * branch, goal, legal form, proceeds and provision in line with what the offer allows.
 * setupDocumentForCalculatorForm instead clamps amount, period and rate to the offer's rate scale
 * and reselects dictionary values. Both entry points store the passed document in the document
 * field first, because every private helper reads and writes through that field.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;

import R.AccountAccessChecker;
import app.format.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IssueCreditPetitionDocumentHolder implements IDocumentHolder<IssueCreditPetition> {

    /**
     * Branch ids the current customer may use for the offer, rebuilt by each setupBranches call.
     * The same list object is cleared and refilled rather than replaced, so a list obtained
     * earlier from getAllowedBranchesIds changes on the next createDocument.
     */
    private List<String> allowedBranchesIds;

    /**
     * Format for ids of attributes copied from the offer. The %s receives a random UUID, so each
     * createDocument outside EDIT mode produces new ids.
     */
    private static final String ATTRIBUTE_NAME_TEMPLATE = "ATTRIBUTE_PREFIX_%s";

    /**
     * Document currently being filled; set by setDocument or by either public entry point, and
     * read by every private helper.
     */
    private IssueCreditPetition document;

    /**
     * Selects one dictionary entry and writes its key and value into the two named fields. A
     * one-item list is chosen regardless of the id already stored. With several items and
     * allowKeyAbsence false, only the item whose key equals the stored id is kept; with
     * allowKeyAbsence true, the first item wins. A null or empty list, an empty stored id, or no
     * matching key writes "" to both fields, which clears a stale choice.
     */
    private void setupDictItem(final List<SimpleDictItem> items, String idFieldName, String dataFieldName, boolean allowKeyAbsence) {
        String id = "", data = "";
        if (items != null && !items.isEmpty()) {
            if (items.size() == 1) { // единственный вбок выбираем сразу без полученного от бэка ключа
                id = items.get(0).getKey();
                data = items.get(0).getValue();
            } else if (allowKeyAbsence || !TextUtils.isEmpty(document.getStringValueByName(idFieldName))) {
                String currentId = document.getStringValueByName(idFieldName);
                for (SimpleDictItem item : items) {
                    // When allowKeyAbsence is true the comparison is short-circuited, so currentId
                    // is never read and may be empty; the first item is taken.
                    if (allowKeyAbsence || currentId.equals(item.getKey())) {
                        id = item.getKey();
                        data = item.getValue();
                        break;
                    }
                }
            }
        }
        document.setValueByFieldName(idFieldName, id);
        document.setValueByFieldName(dataFieldName, data);
    }

    @Override
    public IssueCreditPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueCreditPetition document) {
        this.document = document;
    }

    /**
     * Returns the field itself, which is null until the first createDocument call.
     */
    public List<String> getAllowedBranchesIds() {
        return allowedBranchesIds;
    }

    /**
     * Rebuilds allowedBranchesIds from the customer's branches that pass the account-access check
     * and are listed in the offer; an empty offer list lets every accessible branch qualify. The
     * branch already in the document is kept if it is still allowed; otherwise the first allowed
     * id is looked up in bankDataIndex. Its id, short name and BIC then overwrite the document's
     * branch fields. At least one allowed branch is required, because the fallback reads index 0.
     */
    private void setupBranches(BankDataIndex bankDataIndex, Customer customer, CreditOffer creditOffer) {
        if (allowedBranchesIds == null) {
            allowedBranchesIds = new ArrayList<>();
        }
        allowedBranchesIds.clear();
        String branchId = document.getBranchBankRecordID();
        Branch selectBranch = null;
        Branch branch;
        for (Iterator<Branch> it = customer.getBranches().iterator(); it.hasNext(); ) {
            branch = it.next();
            String customerBankRecordId = customer.getBankRecordID();
            String branchBankRecordID = branch.getBankRecordID();
            if (AccountAccessChecker.getInstance().hasAccess(customerBankRecordId, branchBankRecordID) &&
                    (creditOffer.getBranchesIds().isEmpty() ||
                            creditOffer.getBranchesIds().contains(branchBankRecordID))) {
                allowedBranchesIds.add(branchBankRecordID);
                // The match is remembered, but the loop keeps going so that allowedBranchesIds
                // receives every allowed branch.
                if (branchBankRecordID.equals(branchId)) {
                    selectBranch = branch;
                }
            }
        }
        if (selectBranch == null) {
            selectBranch = bankDataIndex.findBranch(allowedBranchesIds.get(0));
        }
        document.setValueByFieldName("BranchBankRecordID", selectBranch.getBankRecordID());
        document.setValueByFieldName("BranchName", selectBranch.getNameShort());
        document.setValueByFieldName("BIC", selectBranch.getBIC());
    }

    /**
     * Переводит срок документа в единицы срока предложения
     * (1 — дни, 2 — месяцы, 3 — годы) и ограничивает его пределами предложения
     */
    private int getPeriodInOfferTimeUnit(String periodUnitToGet, int periodMin, int periodMax) {
        int currentPeriod = document.getIntValueByName("Period");
        String currentPeriodUnit = document.getStringValueByName("PeriodUnit");
        // When the units already agree, the stored period is only clamped. Otherwise the current
        // unit is first mapped to a code (years 0, months 1, days and anything else 2 or -1), and
        // that code picks the factor below.
        if (!currentPeriodUnit.equals(periodUnitToGet)) {
            int multiplier;
            switch (currentPeriodUnit) {
                case "1": {
                    multiplier = 2;
                    break;
                }
                case "2": {
                    multiplier = 1;
                    break;
                }
                case "3": {
                    multiplier = 0;
                    break;
                }
                default:
                    multiplier = -1;
                    break;
            }
            float multiplicationFactor;
            // Years convert by 12 to months or by 365 to days; months by 1/12 to years or by 30 to
            // days; days and unknown units by 1/365 to years or by 1/30 to months.
            switch (multiplier) {
                case 0: {
                    multiplicationFactor = "2".equals(periodUnitToGet) ? 12 : 365;
                    break;
                }
                case 1: {
                    multiplicationFactor = "3".equals(periodUnitToGet) ? 1.0f / 12.0f : 30;
                    break;
                }
                default: {
                    multiplicationFactor = "3".equals(periodUnitToGet) ? 1.0f / 365.0f : 1.0f / 30.0f;
                    break;
                }
            }
            // Ceiling rounds any part-unit up. For example, 45 days into months is 45 × 1/30 =
            // 1.5, giving 2; 2 years into months gives 24.
            currentPeriod = (int) Math.ceil(currentPeriod * multiplicationFactor);
        }
        // The result is then clamped to the offer limits: with limits 3 to 60, a converted 2
        // becomes 3 and 72 becomes 60.
        if (currentPeriod < periodMin) {
            return periodMin;
        } else if (currentPeriod > periodMax) {
            return periodMax;
        }
        return currentPeriod;
    }

    /**
     * Clamps the document's Amount to the offer bounds, where a null bound means no limit on that
     * side. With bounds 100000 and 5000000, an Amount of 0 becomes 100000 and 7000000 becomes
     * 5000000. A value raised to the minimum is not then checked against the maximum.
     */
    private Double getValidAmount(Double amountMin, Double amountMax) {
        double amount = document.getDoubleValueByName("Amount");
        if (amountMin != null) {
            if (Double.compare(amount, amountMin) < 0) {
                amount = amountMin;
            } else {
                if (amountMax != null) {
                    if (Double.compare(amount, amountMax) > 0) {
                        amount = amountMax;
                    }
                }
            }
        } else {
            if (amountMax != null) {
                if (Double.compare(amount, amountMax) > 0) {
                    amount = amountMax;
                }
            }
        }
        return amount;
    }

    /**
     * Produces the Rate text, which is "" unless the individual rate is enabled. A missing maximum
     * defaults to 99.99. A stored rate above the maximum is replaced by the maximum, and a
     * positive rate within it is kept. Zero or a negative rate yields "". For example, a maximum
     * of 15.5 and a stored 20 give "15.5".
     */
    private String getValidRate(Float rateMax, boolean isRateIndividual) {
        String rate = "";
        if (isRateIndividual) {
            if (rateMax == null) {
                rateMax = 99.99f;
            }
            float tempRate = document.getFloatValueByName("Rate");
            if (Float.compare(tempRate, rateMax) > 0) {
                rate = String.valueOf(rateMax);
            } else if (tempRate > 0.0) {
                rate = String.valueOf(tempRate);
            }
        }
        return rate;
    }

    /**
     * Outside EDIT mode, replaces the document's Attributes with a fresh copy of the offer's
     * key/value pairs, with the key becoming the label. In EDIT mode the stored attributes are
     * left untouched.
     */
    private void setupAttributes(String formMode, CreditOffer creditOffer) {
        if (!"EDIT".equals(formMode)) {
            List<SimpleDictItem> offerAttributes = creditOffer.getAttributes();
            List<IssueCreditPetition.Attribute> docAttributes = new ArrayList<>(offerAttributes.size());
            IssueCreditPetition.Attribute docAttribute;
            for (SimpleDictItem offerAttribute : offerAttributes) {
                docAttribute = new IssueCreditPetition.Attribute();
                // Ids are random rather than derived from the key, so two offer entries with the
                // same key still get distinct ids.
                docAttribute.setId(String.format(ATTRIBUTE_NAME_TEMPLATE, UUID.randomUUID().toString()));
                docAttribute.setLabel(offerAttribute.getKey());
                docAttribute.setValue(offerAttribute.getValue());
                docAttributes.add(docAttribute);
            }
            document.setValueByFieldName("Attributes", docAttributes);
        }
    }

    /**
     * Reconciles the document blocks of every other-credit-organisation entry with the offer;
     * createDocument calls it only in EDIT mode. With no entries there is nothing to do, and an
     * offer without such attachments empties the entry list in place. Otherwise offer blocks are
     * filtered by customer type and by the document's OpfName, which here is still the edited
     * document's value, because createDocument resets OpfName later.
     */
    private void setupOtherCreditOrgsData(CreditOffer creditOffer, String customerTypeId) {
        List<CreditDocs> orgsList = (List<CreditDocs>) document.getMetaFieldByName("OtherCreditOrgBlocksList").getValue();
        if (orgsList == null || orgsList.isEmpty()) {
            return;
        }
        if (creditOffer.getOtherCreditOrgsAttachments().isEmpty()) {
            orgsList.clear();
            return;
        }
        // A LinkedHashMap keeps the offer's block order for newly built lists and allows lookup by
        // block id for existing ones.
        Map<String, CreditOffer.DocsBlock> offerList = new LinkedHashMap<>(creditOffer.getOtherCreditOrgsAttachments().values().size());
        String opfName = document.getStringValueByName("OpfName");
        for (CreditOffer.DocsBlock offerBlock : creditOffer.getOtherCreditOrgsAttachments().values()) {
            if (IssueCreditPetitionFieldsListener.checkLegalFormsForCreditDocs(customerTypeId, opfName, offerBlock.getLegalForms())) {
                offerList.put(offerBlock.getId(), offerBlock);
            }
        }
        // When no offer block fits the customer's legal form, every entry is given an empty block
        // list.
        if (offerList.isEmpty()) {
            for (CreditDocs docs : orgsList) {
                docs.setValueByFieldName("BlocksList", new ArrayList<CreditDocs.Block>());
            }
            return;
        }

        for (CreditDocs docs : orgsList) {
            List<CreditDocs.Block> docBlocks = (List<CreditDocs.Block>) docs.getMetaFieldByName("BlocksList").getValue();
            if (docBlocks == null) {
                docBlocks = new ArrayList<>(offerList.size());
            }
            // An entry with no blocks gets one block per filtered offer block, carrying only id
            // and name. An entry that already has blocks keeps only those whose id is still
            // offered, and each takes the offer's current name. Offer blocks the entry lacks are
            // not added.
            if (docBlocks.isEmpty()) {
                CreditDocs.Block docBlock;
                for (CreditOffer.DocsBlock offerBlock : offerList.values()) {
                    docBlock = new CreditDocs.Block();
                    docBlock.setId(offerBlock.getId());
                    docBlock.setName(offerBlock.getName());
                    docBlocks.add(docBlock);
                }
            } else {
                Iterator<CreditDocs.Block> docIterator = docBlocks.iterator();
                CreditDocs.Block docBlock;
                CreditOffer.DocsBlock offerBlock;
                while (docIterator.hasNext()) {
                    docBlock = docIterator.next();
                    offerBlock = offerList.get(docBlock.getId());
                    if (offerBlock == null) {
                        // Removal goes through the iterator, so the list can shrink during the
                        // loop without a ConcurrentModificationException.
                        docIterator.remove();
                    } else {
                        docBlock.setName(offerBlock.getName());
                    }
                }
            }
            docs.setValueByFieldName("BlocksList", docBlocks);
        }
    }

    /**
     * Applies the same reconciliation to the single block list stored in the field called name. If
     * the offer has no blocks of this kind, the stored list is cleared in place and the field is
     * not written. If no block passes the legal-form filter, a new empty list is written instead.
     * As with other-organisation entries, existing blocks are trimmed and renamed but never
     * extended.
     */
    private void setupCreditDocsBlockData(final Map<String, CreditOffer.DocsBlock> offerDocsMap, String name, String customerTypeId) {
        List<CreditDocs.Block> docsList = (List<CreditDocs.Block>) document.getMetaFieldByName(name).getValue();
        if (offerDocsMap.isEmpty()) {
            if (docsList != null) {
                docsList.clear();
            }
            return;
        }
        Map<String, CreditOffer.DocsBlock> offerList = new LinkedHashMap<>(offerDocsMap.values().size());
        String opfName = document.getStringValueByName("OpfName");
        for (CreditOffer.DocsBlock offerBlock : offerDocsMap.values()) {
            if (IssueCreditPetitionFieldsListener.checkLegalFormsForCreditDocs(customerTypeId, opfName, offerBlock.getLegalForms())) {
                offerList.put(offerBlock.getId(), offerBlock);
            }
        }
        if (offerList.isEmpty()) {
            document.setValueByFieldName(name, new ArrayList<CreditDocs.Block>());
            return;
        }

        // A null stored list is replaced so that blocks can be built and written back below.
        if (docsList == null) {
            docsList = new ArrayList<>(offerList.size());
        }
        if (docsList.isEmpty()) {
            CreditDocs.Block docBlock;
            for (CreditOffer.DocsBlock offerBlock : offerList.values()) {
                docBlock = new CreditDocs.Block();
                docBlock.setId(offerBlock.getId());
                docBlock.setName(offerBlock.getName());
                docsList.add(docBlock);
            }
        } else {
            Iterator<CreditDocs.Block> docIterator = docsList.iterator();
            CreditDocs.Block docBlock;
            CreditOffer.DocsBlock offerBlock;
            while (docIterator.hasNext()) {
                docBlock = docIterator.next();
                offerBlock = offerList.get(docBlock.getId());
                if (offerBlock == null) {
                    docIterator.remove();
                } else {
                    docBlock.setName(offerBlock.getName());
                }
            }
        }
        document.setValueByFieldName(name, docsList);
    }

    /**
     * In EDIT mode, refreshes the tooltip and required flag on stored extra attributes whose id
     * matches an offer extra attribute. Stored attributes the offer no longer has stay as they
     * are, and an empty or absent stored list is not written. Otherwise a new list is built from
     * the offer's extra attributes, keeping the offer ids that the EDIT branch later matches on.
     */
    private void setupExtraAttributes(String formMode, CreditOffer creditOffer) {

        boolean isEditMode = "EDIT".equals(formMode);

        List<IssueCreditPetition.Attribute> docAttributes;
        if (isEditMode) {
            docAttributes = (List<IssueCreditPetition.Attribute>) document.getMetaFieldByName("ExtraAttributes").getValue();
        } else {
            docAttributes = new ArrayList<>(creditOffer.getExtraAttributes().size());
        }

        if (docAttributes == null) {
            docAttributes = new ArrayList<>();
        }

        if (isEditMode) {
            if (docAttributes.isEmpty()) {
                return;
            }

            // If the offer repeats an id, the later entry overwrites the earlier one in the map.
            Map<String, CreditOffer.ExtraAttribute> offerMap = new HashMap<String, CreditOffer.ExtraAttribute>(creditOffer.getExtraAttributes().size());
            CreditOffer.ExtraAttribute extraAttribute;
            for (CreditOffer.ExtraAttribute offerAttribute : creditOffer.getExtraAttributes()) {
                offerMap.put(offerAttribute.getId(), offerAttribute);
            }
            for (IssueCreditPetition.Attribute docAttributeTmp : docAttributes) {
                extraAttribute = offerMap.get(docAttributeTmp.getId());
                if (extraAttribute == null) {
                    continue;
                }
                docAttributeTmp.setTooltip(extraAttribute.getTooltip());
                docAttributeTmp.setRequired(extraAttribute.isRequired());
            }
        } else {
            IssueCreditPetition.Attribute docAttribute;
            for (CreditOffer.ExtraAttribute offerAttribute : creditOffer.getExtraAttributes()) {
                docAttribute = new IssueCreditPetition.Attribute();
                docAttribute.setId(offerAttribute.getId());
                docAttribute.setLabel(offerAttribute.getLabel());
                docAttribute.setTooltip(offerAttribute.getTooltip());
                docAttribute.setRequired(offerAttribute.isRequired());
                docAttributes.add(docAttribute);
            }
        }
        document.setValueByFieldName("ExtraAttributes", docAttributes);
    }

    /**
     * Follows the same selection rule as setupDictItem without allowKeyAbsence, applied to
     * proceeds ranges with four fields. A single range is taken outright; otherwise only the range
     * whose id equals the stored ProceedId is used. Without a match all four fields become "", and
     * null values of the chosen range are also written as "".
     */
    private void setupProceed(List<OrgProceeds> proceedsList) {
        String id = "", from = "", to = "", unit = "";
        boolean found = false;
        if (proceedsList != null && !proceedsList.isEmpty()) {
            if (proceedsList.size() == 1) {
                id = proceedsList.get(0).getId();
                from = proceedsList.get(0).getFrom();
                to = proceedsList.get(0).getTo();
                unit = proceedsList.get(0).getUnit();
                found = true;
            } else if (!TextUtils.isEmpty(document.getStringValueByName("ProceedId"))) {
                String currentId = document.getStringValueByName("ProceedId");
                for (OrgProceeds proceed : proceedsList) {
                    if (currentId.equals(proceed.getId())) {
                        id = proceed.getId();
                        from = proceed.getFrom();
                        to = proceed.getTo();
                        unit = proceed.getUnit();
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            id = "";
            from = "";
            to = "";
            unit = "";
        }
        document.setValueByFieldName("ProceedId", id != null ? id : "");
        document.setValueByFieldName("ProceedFrom", from != null ? from : "");
        document.setValueByFieldName("ProceedTo", to != null ? to : "");
        document.setValueByFieldName("ProceedUnit", unit != null ? unit : "");
    }

    /**
     * Prepares the petition form from an offer; the passed document is mutated and returned.
     * Outside EDIT mode, the header is reset to a new draft with status 0, the given number and
     * date, empty text fields and an empty organisation list. In EDIT mode the stored organisation
     * blocks are reconciled instead. All later steps run in both modes.
     */
    public IssueCreditPetition createDocument(String number, long dateStamp, BankDataIndex bankDataIndex, String formMode, IssueCreditPetition document, CreditOffer offer) {
        if (offer == null || document == null) {
            throw new IllegalArgumentException("Missing required data for new document!");
        }

        this.document  = document;
        // The customer is looked up by the current customer id. Its property type serves below
        // both as the customer type for block filtering and as OpfName.
        Customer customer = bankDataIndex.findCustomer(AccountUtils.getCurrentCustomerId());
        this.document.setValueByFieldName("CustomerBankRecordID", customer.getBankRecordID());

        if (!"EDIT".equals(formMode)) {
            this.document.setValueByFieldName("Status", 0);
            this.document.setValueByFieldName("DocumentNumber", number != null ?
                    number : "");
            this.document.setValueByFieldName("DocumentDate", dateStamp);
            // BranchName and BIC are cleared here, but setupBranches overwrites them further down
            // from the selected branch.
            this.document.setValueByFieldName("BranchName", "");
            this.document.setValueByFieldName("BIC", "");
            this.document.setValueByFieldName("Account", "");
            this.document.setValueByFieldName("GoalDesc", "");
            this.document.setValueByFieldName("ContactPersonName", "");
            this.document.setValueByFieldName("ContactPersonPhone", "");
            this.document.setValueByFieldName("OtherCreditOrgBlocksList", new ArrayList<CreditDocs>());
        } else {
            setupOtherCreditOrgsData(offer, customer.getPropertyType());
        }
        setupAttributes(formMode, offer);
        setupExtraAttributes(formMode, offer);
        // Both block lists are filtered by the OpfName still stored in the document, because
        // OpfName is recomputed only further down.
        setupCreditDocsBlockData(offer.getFinancialAttachments(),
                "FinancialDocumentsBlocksList",
                customer.getPropertyType());
        setupCreditDocsBlockData(offer.getCommonAttachments(),
                "CommonDocumentsBlocksList",
                customer.getPropertyType());

        this.document.setValueByFieldName("ProductId", offer.getId());
        this.document.setValueByFieldName("ProductName", offer.getProductName());
        // BranchBankRecordID is not reset for a new draft, so whatever the passed document holds
        // is kept if that branch is still allowed.
        setupBranches(bankDataIndex, customer, offer);
        setupDictItem(offer.getCreditGoals(), "GoalId", "GoalName", false);
        // A customer with a property type fixes the legal form: its id is cleared and its name is
        // taken from the customer. Otherwise the legal form is picked from the offer like the
        // other dictionaries.
        if (TextUtils.isEmpty(customer.getPropertyType())) {
            setupDictItem(offer.getLegalForms(), "OpfId", "OpfName", false);
        } else {
            this.document.setValueByFieldName("OpfId", "");
            this.document.setValueByFieldName("OpfName", customer.getPropertyType());
        }
        setupProceed(offer.getProceeds());
        setupDictItem(offer.getProvisionsTypes(), "ProvisionId", "ProvisionName", false);
        return this.document ;
    }

    /**
     * Prepares the calculator form. The document is stored as the holder's document, then amount,
     * period and rate are brought within the offer's rate scale and dictionary choices are
     * reselected, all in place.
     */
    public void setupDocumentForCalculatorForm(IssueCreditPetition document, CreditOffer offer) {
        if (offer == null || document == null) {
            throw new IllegalArgumentException("Missing required data!");
        }
        this.document  = document;
        CreditOffer.RateScale rateScale = offer.getRateScale();

        document.setValueByFieldName("Amount", getValidAmount(rateScale.getMinAmount(), rateScale.getMaxAmount()));
        // Period is converted before PeriodUnit is overwritten, because getPeriodInOfferTimeUnit
        // reads the old unit. Swapping these two lines would skip the conversion and only clamp
        // the number.
        document.setValueByFieldName("Period", getPeriodInOfferTimeUnit(rateScale.getPeriodUnit(), rateScale.getMinPeriod(), rateScale.getMaxPeriod()));
        document.setValueByFieldName("PeriodUnit", rateScale.getPeriodUnit());
        setupDictItem(offer.getCreditGoals(), "GoalId", "GoalName", false);
        setupDictItem(offer.getLegalForms(), "OpfId", "OpfName", false);
        setupProceed(offer.getProceeds());
        setupDictItem(offer.getProvisionsTypes(), "ProvisionId", "ProvisionName", false);
        // Repayments use allowKeyAbsence, so with several options the first one is chosen even
        // when the document already held another id.
        setupDictItem(offer.getRepayments(), "RepaymentId", "RepaymentName", true);
        // The individual rate stays on only when the offer allows it and the document already had
        // IndRate "1". Otherwise IndRate is forced to "0" and Rate becomes "".
        boolean isEnabled = offer.isIndividualRate() && "1".equals(document.getStringValueByName("IndRate"));
        document.setValueByFieldName("IndRate", isEnabled ? "1" : "0");
        document.setValueByFieldName("Rate", getValidRate(offer.getRateScale().getMaxRate(), isEnabled));
    }
}
