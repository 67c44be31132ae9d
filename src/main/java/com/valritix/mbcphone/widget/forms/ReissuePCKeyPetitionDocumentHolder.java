/*
 * Builds or reuses a PayControl key reissue petition and fills in its derived display fields. In
 * any mode other than "EDIT", createDocument starts a new petition, sets its status, number,
 * customer and date, and copies the key details from the record given to setPCKeyInfo. In both
 * modes, it then derives the key type name, fingerprint text, organization name and expiry text
 * from the values stored in the document.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.paycontrol.keys.PCKeyRecord;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;

import java.util.Date;

import app.format.AccountUtils;
import app.format.DateUtils;

import tech.brisavik.sdk.core.PcUser;

public class ReissuePCKeyPetitionDocumentHolder implements IDocumentHolder<ReissuePCKeyPetition> {
    private ReissuePCKeyPetition document;

    /**
     * Used only for new documents; an edited document keeps the key fields it already stores.
     */
    private PCKeyRecord pcKeyInfo;

    /**
     * Requires setPCKeyInfo to have been called first; pcKeyInfo is dereferenced with no null
     * check, and sdkKey is cast to PcUser.
     */
    private void fillPCKeyInfo() {
        this.document.setValueByFieldName("PCKeyId", this.pcKeyInfo.recordId);
        this.document.setValueByFieldName("PCKeyUserId", this.pcKeyInfo.userId);
        this.document.setValueByFieldName("PCKeyName", this.pcKeyInfo.getOwner());
        this.document.setValueByFieldName("PCKeyType", String.valueOf(((PcUser) this.pcKeyInfo.sdkKey).type));
        // The expiry is stored as epoch milliseconds, which createDocument later turns back into a
        // Date to build the display text.
        this.document.setValueByFieldName("PCKeyExpirationDate",
            ((PcUser) this.pcKeyInfo.sdkKey).expiryDate.getTime());
        this.document.setValueByFieldName("IsWithFingerPrint",
            ((PcUser) this.pcKeyInfo.sdkKey).hasFlagSet() ? 1 : 0);
        this.document.setValueByFieldName("KeyId", this.pcKeyInfo.keyLabel);
    }

    public ReissuePCKeyPetition createDocument(ReissuePCKeyPetition baseDocument
        , String documentNumber, long currentDate, BankDataIndex bankDataIndex, String docImportMode) {
        // In "EDIT" mode the given document is kept, and only its derived text fields below are
        // recomputed.
        this.document = !"EDIT".equals(docImportMode)
                            ? new ReissuePCKeyPetition() : baseDocument;

        if (!"EDIT".equals(docImportMode)) {
            this.document.setValueByFieldName("Status", 0);
            // A null number is stored as an empty string.
            this.document.setValueByFieldName("DocumentNumber", (documentNumber == null) ? "" : documentNumber);
            this.document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCurrentCustomerId());
            this.document.setValueByFieldName("DocumentDate", currentDate);

            /* Fill PCKey info */
            fillPCKeyInfo();
        }

        // Maps the numeric key type to a name: 0 gives "AES/ECDSA", 1 gives "GOST", and any other
        // value, such as 2, gives "Regular".
        int keyType = this.document.getIntValueByName("PCKeyType");
        this.document.setValueByFieldName("PCKeyTypeName",
            keyType == 0
                ? "AES/ECDSA" : (keyType == 1 ? "GOST" : "Regular"));

        boolean isWithFingerprint = this.document.getIntValueByName("IsWithFingerPrint") == 1;

        this.document.setValueByFieldName("IsWithFingerPrintText", PayControlManager.keyUsageText(isWithFingerprint));

        /* Fill organization name, if the customer exists */
        Customer account = bankDataIndex.findCustomer(
            this.document.getStringValueByName("CustomerBankRecordID"));
        this.document.setValueByFieldName("OrganizationName", (account != null) ? account.getNameShort() : "");

        /* Fill PCKey expiration date as text */
        Long expiredValue = this.document.getLongValueByName("PCKeyExpirationDate");
        this.document.setValueByFieldName("PCKeyExpirationDateText"
            , (expiredValue != null) ? DateUtils.formatDate(new Date(expiredValue)) : "");

        return this.document;
    }

    /**
     * Текущей информации о ключе PayControl.
     */
    public void setPCKeyInfo(PCKeyRecord pcKeyInfo) {
        this.pcKeyInfo = pcKeyInfo;
    }

    @Override
    public ReissuePCKeyPetition getDocument() {
        return document;
    }

    /**
     * Replaces the document without recomputing its derived fields.
     */
    @Override
    public void setDocument(ReissuePCKeyPetition document) {
        this.document = document;
    }
}
