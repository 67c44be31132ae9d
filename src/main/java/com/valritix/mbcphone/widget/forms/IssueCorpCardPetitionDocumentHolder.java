/*
 * Prepares an IssueCorpCardPetition for editing: new documents get a zero status, number, customer
 * id and date, while "EDIT" reuses the document passed in. setupDocument then copies organisation
 * details from the customer and picks a branch among those that pass the licence filters. It reads
 * the corporate-card delivery settings and applies the delivery rules, then fills a default card
 * currency. The two delivery helpers run in a fixed order and write some of the same fields, so
 * the second one decides the final delivery branch name.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import app.format.AccountUtils;
import app.format.DocumentHelper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.List;

public class IssueCorpCardPetitionDocumentHolder implements IDocumentHolder<IssueCorpCardPetition> {

    /**
     * The document being filled; all private helpers read and write it, so createDocument or
     * setDocument must set it first.
     */
    private IssueCorpCardPetition document;

    /**
     * Three cases: a digital card clears every delivery field; with allowCourierAddressPrint the
     * selected branch becomes the delivery branch; otherwise the delivery name and address flag
     * come from the stored DeliveryId.
     */
    private void fillIssueDeliveryBranchName(boolean allowCourierAddressPrint, boolean chooseDeliveryBranchFlag, String defaultSelectedItem, String branchRecordID, String branchName){
        if(document.getIntValueByName("DigitalCard") == 1) {
            document.setValueByFieldName("DeliveryBranchId", "");
            document.setValueByFieldName("DeliveryBranchName", "");
            document.setValueByFieldName("Delivery", "");
            document.setValueByFieldName("IsDeliveryAddressRequired", 0);
        } else if (allowCourierAddressPrint) {
            document.setValueByFieldName("DeliveryBranchId", branchRecordID);
            document.setValueByFieldName("DeliveryBranchName", branchName);

            // Delivery is set to the bank-branch value when branch choice is off or when the
            // configured default is that value; otherwise the current Delivery value stays.
            if(!chooseDeliveryBranchFlag || "Отделение банка".equals(defaultSelectedItem)) {
                document.setValueByFieldName("Delivery", "Отделение банка");
            }

            document.setValueByFieldName("IsDeliveryAddressRequired", 0);
        } else {
            int isAddressRequired = 0;
            String deliveryName = "";

            // The delivery type is looked up only in logged-in mode; if it is not found,
            // DeliveryId is cleared and Delivery becomes an empty name with
            // IsDeliveryAddressRequired 0.
            final String deliveryId = document.getStringValueByName("DeliveryId");
            CorpCardDeliveryType deliveryType = null;
            if (MBSClient.getAppContext().isLoggedInMode()) {
                deliveryType = (CorpCardDeliveryType) MBSClient.getAppContext().getMainDataManager()
                        .getRecordByName("CCDeliveryType", "BankRecordID", deliveryId);
            }

            if (deliveryType == null) {
                document.setValueByFieldName("DeliveryId", "");
            } else {
                deliveryName = deliveryType.getStringValueByName("Name");
                isAddressRequired = deliveryType.getIntValueByName("IsAddressRequired");
            }

            document.setValueByFieldName("Delivery", deliveryName);
            document.setValueByFieldName("IsDeliveryAddressRequired", isAddressRequired);
        }
    }

    /**
     * Runs before fillIssueDeliveryBranchName: digital or courier-print cases clear DeliveryId and
     * the full address, otherwise an existing DeliveryBranchId has its short name refreshed.
     */
    private void fillIssueDeliveryType(boolean allowCourierAddressPrint) {
        final int claimAsDigitalCard = document.getIntValueByName("DigitalCard");

        if (allowCourierAddressPrint || claimAsDigitalCard == 1) {
            document.setValueByFieldName("DeliveryId", "");
            document.setValueByFieldName("DeliveryAddressFull", "");
        } else {
            String branchId = document.getStringValueByName("DeliveryBranchId");

            if (!TextUtils.isEmpty(branchId)) {
                Branch branch = null;
                if (MBSClient.getAppContext().isLoggedInMode()) {
                    branch = MBSClient.getAppContext().getMainDataManager().bankData.findBranch(branchId);
                }

                // The name becomes null when the branch is unknown or the app is not in logged-in
                // mode.
                String branchName = branch == null ? null : branch.getNameShort();
                document.setValueByFieldName("DeliveryBranchName", branchName);
            }
        }
    }

    /**
     * Fills the organisation, branch, delivery and currency fields in that order; bank data must
     * index the document's customer and branches.
     */
    private void setupDocument(final BankDataIndex bankData, final boolean allowCourierAddressPrint) {
        //Заполнение реквизитов организации
        Customer customer = bankData.findCustomer(document.getCustomerBankRecordID());
        if (customer != null) {
            document.setValueByFieldName("OrgName", customer.getNameShort());
            document.setValueByFieldName("OrgInn", customer.getINN());
            document.setValueByFieldName("OrgOKPO", customer.getOKPO());
        }

        //Установка идентификатора филиала и его наименования
        final String branchRecordID = document.getBranchBankRecordID();
        // Only branches that pass both licence flags are candidates for the default branch.
        Bundle branchFilter = new Bundle(2);
        branchFilter.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        // Оставить только подразделения банка с лицензией на корпоративные карты
        branchFilter.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
        List<Branch> listBranches = DocumentHelper.filterBranchesByBundle(bankData, branchFilter);

        Branch defaultBranch = null;
        // The loop does not stop at a match, so if ids repeat, the last matching branch wins.
        for (Branch branch : listBranches) {
            if (!branch.getBankRecordID().equals(branchRecordID)) continue;
            defaultBranch = branch;
        }

        //Значение по умолчанию
        if (defaultBranch == null && listBranches.size() > 0) {
            // Example: with branches [A, B, C] and stored id B, B is kept; with an unknown or null
            // id, A is used; with an empty list, both id and name become "".
            defaultBranch = listBranches.get(0);
        }

        final String bankID = defaultBranch != null ? defaultBranch.getBankRecordID()   : "";
        final String bankNm = defaultBranch != null ? defaultBranch.getNameShort()      : "";
        document.setValueByFieldName("BranchBankRecordID", bankID);
        document.setValueByFieldName("BranchName", bankNm);

        // The show-delivery flag is true only when the CORP_CARDS_SHOW_DELIVERY setting in the
        // CorpCard group matches "1"; the default delivery item comes from
        // CORP_CARD_NEW_DELIVERY_DEFAULT.
        FunctionalitySettings configSettings =
                MBSClient.getAppContext().getSettings().getFunctionalitySettings();
        //Спрашиваем возможность выбора способа доставки
        final boolean chooseDeliveryBranchFlag = androidx.mediarouter.media.CommonCalls.settingEquals(
                SettingKey.CORP_CARDS_SHOW_DELIVERY, configSettings,
                "CorpCard", "1");

        String defaultSelectedItem = configSettings.getSettingValue("CorpCard",
                SettingKey.CORP_CARD_NEW_DELIVERY_DEFAULT.toString());

        //Назначение значений доставки и идентификатор обособел. подразделения для доставки
        fillIssueDeliveryType(allowCourierAddressPrint);
        // The branch id and name chosen above are passed in so that courier-print documents
        // deliver to the same branch.
        fillIssueDeliveryBranchName(allowCourierAddressPrint, chooseDeliveryBranchFlag,
                defaultSelectedItem, bankID, bankNm);

        //Установка валюты карты по умолчанию
        if (TextUtils.isEmpty(document.getStringValueByName("CardCurrencyCode"))) {

            // A default currency is applied only when the document has no CardCurrencyCode yet;
            // the ISO value from the settings is stored as CardCurrencyIsoCode, and its numeric
            // form from CurrencyDictionary as CardCurrencyCode.
            String defaultCCy = configSettings.getSettingValue("CorpCard",
                    SettingKey.CORP_CARD_NEW_CUR_DEFAULT.toString());
            String defaultCCyCode = defaultCCy != null &&
                    !defaultCCy.isEmpty() ?
                    CurrencyDictionary.getInstance().toNumericCode(defaultCCy) : "";


            //Значение по умолчанию
            if(!TextUtils.isEmpty(defaultCCy)) {
                document.setValueByFieldName("CardCurrencyCode", defaultCCyCode);
                document.setValueByFieldName("CardCurrencyIsoCode", defaultCCy);
            }
        }
    }

    /**
     * For "EDIT" the returned document is reused with its own status, number, date and customer;
     * every other type gets a fresh document with status 0 and an empty number when currN is null.
     */
    public IssueCorpCardPetition createDocument(String currN, long currD, BankDataIndex bankData, String docTypeID, IssueCorpCardPetition returnedDocument, boolean allowCourierAddressPrint) {
        //Создание модели документа
        document = "EDIT".equals(docTypeID) ? returnedDocument : new IssueCorpCardPetition();
        //Установка статуса
        if (!"EDIT".equals(docTypeID)) {
            document.setValueByFieldName("Status", 0);
            document.setValueByFieldName("DocumentNumber", currN != null ? currN : "");
            document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCustomerBankRecordId());
            document.setValueByFieldName("DocumentDate", currD);
        }

        // Defaults are applied in both cases, so an edited document also has its branch, delivery
        // and currency fields recomputed.
        setupDocument(bankData, allowCourierAddressPrint);

        return document;
    }

    @Override
    public IssueCorpCardPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueCorpCardPetition doc) {
        document = doc;
    }
}
