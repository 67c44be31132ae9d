/*
 * Fills a deposit petition document from an investment offer and works out which branches the
 * customer may choose. createDocument either writes defaults for a new document or, when editing,
 * moves past placement dates to today. It then copies the offer's terms and its calculated rate
 * scale into the document, and finally calls setupBranches. The holder keeps the document and the
 * allowed-branch list as state between calls. getAllowedBranchesIds returns null until
 * createDocument has run once.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;

import java.util.ArrayList;
import java.util.List;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.format.DateUtils;

public class IssueDepositPetitionDocumentHolder implements IDocumentHolder<IssueDepositPetition> {

    /**
     * Branch record ids that pass both the access check and the offer's branch filter. The list is
     * created on the first build, then cleared and refilled on each later one.
     */
    private List<String> allowedBranchesIds;

    /**
     * Assigned from the order argument, so createDocument changes the caller's object in place and
     * returns that same object.
     */
    private IssueDepositPetition document;

    /**
     * Keeps each branch the customer can access that the offer also lists; an empty offer list
     * allows every branch. If exactly one branch matches, it is preselected; with zero or several
     * matches the branch fields keep their current values.
     */
    private void setupBranches(BankDataIndex bankDataIndex, InvestmentOffer investmentOffer) {
        List<Branch> matchedBranches = new ArrayList<>(investmentOffer.getBranchesIds().size());
        // The list is created once and then reused, so a reference already returned by
        // getAllowedBranchesIds shows the refilled contents.
        if (allowedBranchesIds == null) {
            allowedBranchesIds = new ArrayList<>(investmentOffer.getBranchesIds().size());
        }
        allowedBranchesIds.clear();
        for (Branch branch : bankDataIndex.branches) {
            // Read from the document, so CustomerBankRecordID must already be set; for new
            // documents the default block sets it.
            String customerBankRecordID = document.getCustomerBankRecordID();
            String branchBankRecordID = branch.getBankRecordID();
            if (AccountAccessChecker.getInstance().hasAccess(customerBankRecordID, branchBankRecordID)
                    && (investmentOffer.getBranchesIds().isEmpty() || investmentOffer.getBranchesIds().contains(branchBankRecordID))) {
                matchedBranches.add(branch);
                allowedBranchesIds.add(branchBankRecordID);
            }
        }

        // With matches A and B nothing is preselected; with only A, its id and short name are
        // written.
        if (matchedBranches.size() == 1) {
            Branch branch = matchedBranches.get(0);
            document.setValueByFieldName("BranchBankRecordID", branch.getBankRecordID());
            document.setValueByFieldName("BranchName", branch.getNameShort());
        }
    }

    /**
     * Throws if the offer or order is null; bankDataIndex is used without a null check.
     */
    public IssueDepositPetition createDocument(String documentNumber, long documentDate, BankDataIndex bankDataIndex, String documentOperation, IssueDepositPetition order, InvestmentOffer investmentOffer) {
        if (investmentOffer == null || order == null) {
            throw new IllegalArgumentException("Missing required data for new document!");
        }
        document = order;

        // Any operation other than "EDIT", including null, takes the new-document path.
        boolean editForm = "EDIT".equals(documentOperation);
        if (!editForm) {
            // Значения по умолчанию для полей документа
            document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCustomerBankRecordId());
            document.setValueByFieldName("Status", 0);
            document.setValueByFieldName("DocumentNumber", documentNumber != null ? documentNumber : "");
            document.setValueByFieldName("DocumentDate", documentDate);
            document.setValueByFieldName("BranchName", "");
            document.setValueByFieldName("BIC", "");
            document.setValueByFieldName("Account", "");
            document.setValueByFieldName("Comment", "");
            // Flag fields hold the strings "1" and "0", not booleans.
            document.setValueByFieldName("SourceBankAnother", "0");
            document.setValueByFieldName("RefundBankAnother", "0");
            document.setValueByFieldName("RefundBankBIC", "");
            document.setValueByFieldName("RefundBankName", "");
            document.setValueByFieldName("RefundAccount", "");
            document.setValueByFieldName("InterestBankAnother", "0");
            document.setValueByFieldName("InterestBankBIC", "");
            document.setValueByFieldName("InterestBankName", "");
            document.setValueByFieldName("InterestAccount", "");
        } else {
            // При редактировании документа даты размещения указываем как при создании документа
            Long placementPeriodStartDate = document.getLongValueByName("PlacementPeriodStartDate");
            Long placementPeriodEndDate = document.getLongValueByName("PlacementPeriodEndDate");
            int placementPeriod = document.getIntValueByName("PlacementPeriod");

            // A start date that is missing or earlier than today is moved to today and flagged as
            // changed; a start date of today or later is left untouched.
            long now = DateUtils.todayMillis();
            if (placementPeriodStartDate == null || placementPeriodStartDate < now) {
                document.setValueByFieldName("IsPlacementDatesChanged", "1");
                document.setValueByFieldName("PlacementPeriodStartDate", now);

                // Without a stored period, it is derived from the days between today and the old
                // end date.
                if (placementPeriod <= 0 && placementPeriodEndDate != null) {
                    placementPeriod = (int) DateUtils.daysBetween(now, placementPeriodEndDate);
                }
                // 86400000 - миллисекунд в сутках
                Long calculatedPlacementPeriodEndDate = placementPeriod > 0 ? now + (86400000L * placementPeriod) : null;
                document.setValueByFieldName("PlacementPeriod", placementPeriod > 0 ? placementPeriod : "");
                document.setValueByFieldName("PlacementPeriodEndDate", calculatedPlacementPeriodEndDate);
            }
        }

        // Данные с продукта
        document.setValueByFieldName("ProductId", investmentOffer.getId());
        document.setValueByFieldName("ProductName", investmentOffer.getProductName());
        document.setValueByFieldName("ProductDesc", investmentOffer.getProductDesc());
        document.setValueByFieldName("PlacementPeriodEditable", investmentOffer.isPlacementPeriodEditing());
        document.setValueByFieldName("BankAnother", investmentOffer.hasBankAnother() ? "1" : "0");
        document.setValueByFieldName("Replenishment", investmentOffer.isHasReplenishment() ? "1" : "0");
        document.setValueByFieldName("PartialWithdrawal", investmentOffer.isHasPartialWithdrawal() ? "1" : "0");
        document.setValueByFieldName("EarlyTermination", investmentOffer.isHasEarlyTermination() ? "1" : "0");
        document.setValueByFieldName("InterestRate", investmentOffer.getCalculatedRate());
        document.setValueByFieldName("ExpectedIncome", investmentOffer.getCalculatedProfit());
        document.setValueByFieldName("BankAgreementType", investmentOffer.getAgreementType());
        document.setValueByFieldName("BankAgreementTerms", investmentOffer.getAgreementTerms());
        document.setValueByFieldName("BankAgreementContent", investmentOffer.getAgreementContent());
        if (investmentOffer.isCalculated()) {
            InvestmentOffer.RateScale rateScale = null;
            for (InvestmentOffer.RateScale tmp : investmentOffer.getRateScales()) {
                // The scale is picked by matching the offer's calculated scale id; if nothing
                // matches, an exception is thrown.
                if (!investmentOffer.getCalculatedRateScaleId().equals(tmp.getId()))
                    continue;
                rateScale = tmp;
                break;
            }
            if (rateScale == null) {
                throw new IllegalArgumentException("Not found rate scale in offer!");
            }

            // По расчитанной шкале - обновляем расчетные данные
            document.setValueByFieldName("Capitalization", rateScale.isHasCapitalization() ? "1" : "0");
            document.setValueByFieldName("PaymentPeriodicity", rateScale.getPaymentPeriodicity());
            document.setValueByFieldName("PaymentPeriodicityId", rateScale.getPaymentPeriodicityId());
            // This runs after the edit-mode date step, so it can clear an end date computed there.
            if (rateScale.getMaxDaysCount() == null) {
                // Если по шкале нельзя установить конечную дату срока - обнувляем ее
                document.setValueByFieldName("PlacementPeriodEndDate", "");
            }
        }

        // Доп. информация
        document.setValueByFieldName("CommentAllowed", investmentOffer.isCommentByClient() ? "1" : "0");
        // Turning comments off also wipes any comment text already on the document.
        if (!investmentOffer.isCommentByClient()) {
            document.setValueByFieldName("Comment", "");
        }
        document.setValueByFieldName("SpecifyContactPersonAllowed", investmentOffer.isContactPersonAllowed() ? "1" : "0");
        if (!investmentOffer.isContactPersonAllowed()) {
            document.setValueByFieldName("ContactPersonName", "");
            document.setValueByFieldName("ContactPersonPhone", "");
        }

        // Список доступных подразделений для проверки на форме
        setupBranches(bankDataIndex, investmentOffer);

        return document;
    }

    /**
     * Список ID доступных подразделений.
     * Создается при формировании документа.
     */
    public List<String> getAllowedBranchesIds() {
        // Returns the same list instance each time, not a copy.
        return allowedBranchesIds;
    }

    @Override
    public IssueDepositPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueDepositPetition document) {
        // Replaces the document without recomputing the allowed branches.
        this.document = document;
    }
}
