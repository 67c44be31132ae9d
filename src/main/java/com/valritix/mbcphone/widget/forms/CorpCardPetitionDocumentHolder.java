/*
 * Builds and normalizes corporate card petition documents of four kinds: block, unblock, reissue
 * and abroad usage. For any operation other than "EDIT", createDocument makes a new document of
 * the requested type and fills its header fields from the card; for "EDIT" it takes the primary
 * document and re-derives its dependent fields. The fill methods look up the current reason,
 * delivery type, branch or abroad-usage type in dictionaries and copy their attributes into the
 * document, clearing fields when no item is found. Every lookup returns null outside logged-in
 * mode, so offline the dependent fields are cleared. The isNewIC flag set by createDocument
 * switches reissue delivery to fixed branch-pickup values.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import app.format.AccountUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.CorpCardServiceReason;
import com.valritix.mbcphone.structures.CorpCardUsingAbroadType;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;

public class CorpCardPetitionDocumentHolder implements IDocumentHolder<CorpCardPetition> {
    private boolean isNewIC;
    private CorpCardPetition document;

    /**
     * Only called for block, unblock and reissue, where the reason field names are non-null. An
     * unknown reason, or one that cannot be looked up, clears the id, name and other-reason flag,
     * plus the change-holder flag for reissue; a found reason copies its "Name", "IsOtherReason"
     * and, for reissue, "IsChangeHolderNameReason".
     */
    private void fillReasonFields() {
        String reasonIdFieldName = getReasonIdFieldName();
        String reasonId = document.getStringValueByName(reasonIdFieldName);
        CorpCardServiceReason reason = getReasonById(reasonId);
        String isChangeHolderFieldName = getIsChangeHolderFieldName();
        if (reason == null) {
            document.setValueByFieldName(getReasonIdFieldName(), "");
            document.setValueByFieldName(getReasonNameFieldName(), "");
            document.setValueByFieldName(getIsOtherReasonFieldName(), 0);
            if (isChangeHolderFieldName != null) {
                document.setValueByFieldName(isChangeHolderFieldName, 0);
            }
        } else {
            document.setValueByFieldName(getReasonNameFieldName(), reason.getStringValueByName("Name"));
            document.setValueByFieldName(getIsOtherReasonFieldName(), reason.getIntValueByName("IsOtherReason"));
            if (isChangeHolderFieldName != null) {
                document.setValueByFieldName(isChangeHolderFieldName, reason.getIntValueByName("IsChangeHolderNameReason"));
            }
        }
    }

    /**
     * With isNewIC the branch fields are cleared; otherwise an empty branch id leaves
     * DeliveryPlace untouched, and an unknown branch sets it to null.
     */
    private void fillReissueDeliveryBranchName() {
        if (isNewIC) {
            document.setValueByFieldName("DeliveryBranchId", "");
            document.setValueByFieldName("DeliveryPlace", "");
        } else {
            String deliveryBranchID = document.getStringValueByName("DeliveryBranchId");
            if(!TextUtils.isEmpty(deliveryBranchID)) {
                Branch branch = getBranchById(deliveryBranchID);
                String deliveryPlace = null;
                if (branch != null)
                    deliveryPlace = branch.getNameShort();
                document.setValueByFieldName("DeliveryPlace", deliveryPlace);
            }
        }
    }

    /**
     * With isNewIC delivery is forced to a fixed address text with no delivery type and no address
     * requirement; otherwise an unknown type clears the id and leaves the name empty and address
     * not required.
     */
    private void fillReissueDeliveryType() {
        if (isNewIC) {
            document.setValueByFieldName("DeliveryId", "");
            document.setValueByFieldName("DeliveryTypeName", "");
            document.setValueByFieldName("DeliveryAddressFull", "Отделение банка");
            document.setValueByFieldName("IsDeliveryAddressRequired", 0);
        } else {
            String deliveryTypeId = document.getStringValueByName("DeliveryId");
            CorpCardDeliveryType deliveryType = getDeliveryTypeById(deliveryTypeId);
            String deliveryTypeName = "";
            int isDeliveryAddressRequired = 0;
            if (deliveryType == null)
                document.setValueByFieldName("DeliveryId", "");
            else {
                deliveryTypeName = deliveryType.getStringValueByName("Name");
                isDeliveryAddressRequired = deliveryType.getIntValueByName("IsAddressRequired");
            }
            document.setValueByFieldName("DeliveryTypeName", deliveryTypeName);
            document.setValueByFieldName("IsDeliveryAddressRequired", isDeliveryAddressRequired);
        }
    }

    /**
     * Example: a type found with IsSelectively 0 gives UsingSelectively 0 and clears country and
     * both dates; with 1 those fields are kept. An unknown type name is also cleared.
     */
    private void fillUsingAbroadType() {
        String usingAbroadTypeName = document.getStringValueByName("UsingAbroadType");
        CorpCardUsingAbroadType usingAbroadType = getUsingAbroadTypeByName(usingAbroadTypeName);
        boolean isUsingSelectively = false;
        if (usingAbroadType != null)
            isUsingSelectively = usingAbroadType.getIntValueByName("IsSelectively") == 1;
        document.setValueByFieldName("UsingSelectively", isUsingSelectively ? 1 : 0);
        if (usingAbroadType == null)
            document.setValueByFieldName("UsingAbroadType", "");
        if (!isUsingSelectively) {
            document.setValueByFieldName("CountryCode", "");
            document.setValueByFieldName("CountryName", "");
            document.setValueByFieldName("FromDate", null);
            document.setValueByFieldName("ToDate", null);
        }
    }

    /**
     * Only reissue documents have a change-holder field; null for any other type, which
     * fillReasonFields checks before writing.
     */
    private String getIsChangeHolderFieldName() {
        String ret = null;
        switch (document.getDocumentType()) {
            case "CorpCardReissue":
                ret = "IsChangeHolderNameReason";
                break;
        }
        return ret;
    }

    /**
     * Null for types outside these three; callers use it only for these types.
     */
    private String getIsOtherReasonFieldName() {
        String ret = null;
        switch (document.getDocumentType()) {
            case "CorpCardUnblock":
            case "CorpCardBlock":
            case "CorpCardReissue":
                ret = "AnotherReason";
                break;
        }
        return ret;
    }

    private String getReasonIdFieldName() {
        String ret = null;
        switch (document.getDocumentType()) {
            case "CorpCardUnblock":
            case "CorpCardBlock":
            case "CorpCardReissue":
                ret = "ReasonId";
                break;
        }
        return ret;
    }

    private String getReasonNameFieldName() {
        String ret = null;
        switch (document.getDocumentType()) {
            case "CorpCardUnblock":
            case "CorpCardBlock":
            case "CorpCardReissue":
                ret = "ReasonText";
                break;
        }
        return ret;
    }

    /**
     * Re-derives dependent fields for an edited document; types not listed here are left
     * unchanged.
     */
    private void setupDocument() {
        switch (document.getDocumentType()){
            case "CorpCardUnblock":
            case "CorpCardBlock": {
                fillReasonFields();
            }
            break;

            case "CorpCardReissue": {
                fillReasonFields();
                fillReissueDeliveryType();
                fillReissueDeliveryBranchName();
            }
            break;

            case "CorpCardAbroadOperReq": {
                fillUsingAbroadType();
            }
            break;
        }

    }

    /**
     * isNewIC is stored first because the reissue delivery fill methods read it.
     */
    public CorpCardPetition createDocument(String documentNumber, String docType, long docDate, CorpCard card, String operationKey, CorpCardPetition primaryDoc, boolean isNewIC) {
        this.isNewIC = isNewIC;
        // For "EDIT" the primary document object itself is adopted and changed in place.
        document = !"EDIT".equals(operationKey) ? createDocument(docType) : primaryDoc;
        // Only the four types handled by createDocument(String) yield a document on this path.
        if (!"EDIT".equals(operationKey)) {
            document.setValueByFieldName("Status", 0);
            document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCustomerId());
            document.setValueByFieldName("DocumentDate", docDate);
            // A null number is stored as an empty string.
            document.setValueByFieldName("DocumentNumber", documentNumber != null ? documentNumber : "");
            document.setValueByFieldName("CardID", card.getStringValueByName("BankRecordID"));
            document.setValueByFieldName("CardTypeId", card.getStringValueByName("TypeId"));
            document.setValueByFieldName("CardTypeName", card.getStringValueByName("Type"));
            document.setValueByFieldName("CardNumber", card.getStringValueByName("CardNumberMasked"));
            document.setValueByFieldName("CardEmbossedName", card.getStringValueByName("OwnerNameEmbossed"));
            document.setValueByFieldName("Account", card.getStringValueByName("AccountNumber"));
            document.setValueByFieldName("DigitalCard", card.getIntValueByName("IsDigital"));
            // New reissue documents get their delivery fields normalized here; reason fields are
            // not filled on this path.
            if ("CorpCardReissue".equals(docType)) {
                fillReissueDeliveryType();
                fillReissueDeliveryBranchName();
            }
        } else {
            // Edited documents are passed through the same dictionary-driven fill steps.
            setupDocument();
        }
        return document;
    }

    @Override
    public CorpCardPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(CorpCardPetition document) {
        this.document = document;
    }

    /**
     * Returns null for any type other than the four listed.
     */
    private CorpCardPetition createDocument(String docType) {
        CorpCardPetition doc = null;
        switch (docType) {
            case "CorpCardUnblock":
                doc = new UnblockCorpCardPetition();
                break;
            case "CorpCardBlock":
                doc = new BlockCorpCardPetition();
                break;
            case "CorpCardReissue":
                doc = new ReissueCorpCardPetition();
                break;
            case "CorpCardAbroadOperReq":
                doc = new UsingAbroadCorpCardPetition();
                break;
        }
        return doc;
    }

    // dictionary lookups are only available while logged in
    private CorpCardServiceReason getReasonById(String reasonId) {
        if (!MBSClient.getAppContext().isLoggedInMode()) {
            return null;
        }
        return (CorpCardServiceReason) MBSClient.getAppContext().getMainDataManager()
                .findDictionaryItem("CCReason", "BankRecordID", reasonId);
    }

    private Branch getBranchById(String branchId) {
        if (!MBSClient.getAppContext().isLoggedInMode()) {
            return null;
        }
        return MBSClient.getAppContext().getMainDataManager().bankData.findBranch(branchId);
    }

    private CorpCardDeliveryType getDeliveryTypeById(String deliveryTypeId) {
        if (!MBSClient.getAppContext().isLoggedInMode()) {
            return null;
        }
        return (CorpCardDeliveryType) MBSClient.getAppContext().getMainDataManager()
                .findDictionaryItem("CCDeliveryType", "BankRecordID", deliveryTypeId);
    }

    private CorpCardUsingAbroadType getUsingAbroadTypeByName(String usingAbroadTypeName) {
        if (!MBSClient.getAppContext().isLoggedInMode()) {
            return null;
        }
        return (CorpCardUsingAbroadType) MBSClient.getAppContext().getMainDataManager()
                .findDictionaryItem("CCUsingAbroadType", "Name", usingAbroadTypeName);
    }
}
