/*
 * Prepares a deposit petition document from a template and an investment offer, and works out
 * which branches the customer may choose. createDocument writes every value into the template
 * object, so the returned document and the template are the same instance, then calls
 * setupBranches, which fills the list read later through getAllowedBranchesIds. A new document
 * gets fresh number, date, status and empty account fields; an edited one only has a stale
 * placement start moved to today.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;

import java.util.ArrayList;
import java.util.List;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.format.DateUtils;

public class IssueNsoPetitionDocumentHolder implements IDocumentHolder<IssueNsoPetition> {

  /**
   * Set by createDocument or setDocument; setupBranches reads the customer from it, so a document
   * must be set first.
   */
  private IssueNsoPetition document;
  /**
   * Null until setupBranches runs; after that the same list is cleared and refilled on each call.
   */
  private List<String> allowedBranchesIds;

  /**
   * Keeps branches that AccountAccessChecker allows for the customer and that the offer names,
   * with an empty offer list meaning no limit; e.g. offer lists [B] and the customer may use A and
   * B gives [B]. With exactly one match its ID and short name are written into the document.
   */
  private void setupBranches(BankDataIndex bankData, InvestmentOffer offer) {
    List<Branch> relaxedBranches = new ArrayList<>(offer.getBranchesIds().size());
    if (allowedBranchesIds == null)
      allowedBranchesIds = new ArrayList<>(offer.getBranchesIds().size());
    allowedBranchesIds.clear();
    for (Branch branch : bankData.branches) {
      String customerBankRecordId = document.getCustomerBankRecordID();
      String branchBankRecordId = branch.getBankRecordID();
      if (AccountAccessChecker.getInstance().isNsoAllowed(customerBankRecordId, branchBankRecordId)) {
        if (offer.getBranchesIds().isEmpty() || offer.getBranchesIds().contains(branchBankRecordId)) {
          relaxedBranches.add(branch);
          allowedBranchesIds.add(branchBankRecordId);
        }
      }
    }
    if (relaxedBranches.size() == 1) {
      Branch singleBranch = relaxedBranches.get(0);
      document.setValueByFieldName("BranchBankRecordID", singleBranch.getBankRecordID());
      document.setValueByFieldName("BranchName", singleBranch.getNameShort());
    }
  }

  public IssueNsoPetition createDocument(
          String documentNumber,
          long documentDate,
          BankDataIndex bankData,
          String formMode,
          IssueNsoPetition parentTemplate,
          InvestmentOffer offer) {
    // Both inputs are needed: the template becomes the document and the offer supplies the product
    // fields.
    if (offer == null || parentTemplate == null)
      throw new IllegalArgumentException("Missing required data for new document!");

    this.document = parentTemplate;
    
    // Any mode other than EDIT is treated as a new document.
    final boolean editingMode = "EDIT".equals(formMode);

    if (!editingMode) {
      document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCustomerBankRecordID());
      document.setValueByFieldName("Status", 0);
      document.setValueByFieldName("DocumentNumber", documentNumber != null ? documentNumber : "");
      document.setValueByFieldName("DocumentDate", documentDate);
      document.setValueByFieldName("BranchName", "");
      document.setValueByFieldName("BIC", "");
      document.setValueByFieldName("Account", "");
      document.setValueByFieldName("Comment", "");
    }
    else {
      Long beginDate = document.getLongValueByName("PlacementPeriodStartDate");
      Long endDate = document.getLongValueByName("PlacementPeriodEndDate");
      int placementPeriodDays = document.getIntValueByName("PlacementPeriod");
      long today = DateUtils.todayMillis();
      // A missing or past start is moved to today and flagged as changed; the end is recomputed
      // from the period, or from the days left until the old end if no period is set. Example:
      // period 90 and a past start give end = today + 90 × 86,400,000 ms; with no period and no
      // end, both are cleared.
      if (beginDate == null || beginDate < today) {
        document.setValueByFieldName("IsPlacementDatesChanged", "1");
        document.setValueByFieldName("PlacementPeriodStartDate", today);
        if (placementPeriodDays <= 0 && endDate != null) {
          placementPeriodDays = (int)DateUtils
                  .daysBetween(today, endDate);
        }
        if (placementPeriodDays > 0) {
          endDate = 86400000L * placementPeriodDays + today;
        }
        else
          endDate = null;
        // A zero or negative period is written as an empty string, not as a number.
        document.setValueByFieldName("PlacementPeriod", placementPeriodDays > 0 ? (Integer)placementPeriodDays : "");
        document.setValueByFieldName("PlacementPeriodEndDate", endDate);
      }
    }

    document.setValueByFieldName("ProductId", offer.getId());
    document.setValueByFieldName("ProductName", offer.getProductName());
    document.setValueByFieldName("ProductDesc", offer.getProductDesc());
    document.setValueByFieldName("PlacementPeriodEditable", offer.isPlacementPeriodEditing());
    document.setValueByFieldName("EarlyTermination", offer.isHasEarlyTermination() ? "1" : "0");
    document.setValueByFieldName("InterestRate", offer.getCalculatedRate());
    document.setValueByFieldName("ExpectedIncome", offer.getCalculatedProfit());
    document.setValueByFieldName("BankAgreementType", offer.getAgreementType());
    document.setValueByFieldName("BankAgreementTerms", offer.getAgreementTerms());
    document.setValueByFieldName("BankAgreementContent", offer.getAgreementContent());

    // The scale whose ID equals the calculated scale ID sets the payment periodicity; no match
    // throws, and a scale with no maximum day count clears the end date.
    if (offer.isCalculated()) {
      InvestmentOffer.RateScale choosenScaleByClient = null;
      for (InvestmentOffer.RateScale scale : offer.getRateScales()) {
        if (offer.getCalculatedRateScaleId().equals(scale.getId())) {
          choosenScaleByClient = scale;
          break;
        }
      }
      if (choosenScaleByClient == null)
        throw new IllegalArgumentException("Not found rate scale in offer!");

      document.setValueByFieldName("PaymentPeriodicity", choosenScaleByClient.getPaymentPeriodicity());
      document.setValueByFieldName("PaymentPeriodicityId", choosenScaleByClient.getPaymentPeriodicityId());

      if (choosenScaleByClient.getMaxDaysCount() == null)
        document.setValueByFieldName("PlacementPeriodEndDate", "");
    }

    // Comment and contact values are emptied when the offer disallows them, so values from the
    // template do not carry over.
    document.setValueByFieldName("CommentAllowed", offer.isCommentByClient() ? "1" : "0");
    if (!offer.isCommentByClient())
      document.setValueByFieldName("Comment", "");

    document.setValueByFieldName("SpecifyContactPersonAllowed", offer.isContactPersonAllowed() ? "1" : "0");
    if (!offer.isContactPersonAllowed()) {
      document.setValueByFieldName("ContactPersonName", "");
      document.setValueByFieldName("ContactPersonPhone", "");
    }

    setupBranches(bankData, offer);

    return document;
  }

  /**
   * Null until createDocument has run.
   */
  public List<String> getAllowedBranchesIds() {
    return allowedBranchesIds;
  }

  @Override
  public IssueNsoPetition getDocument() {
    return document;
  }

  @Override
  public void setDocument(IssueNsoPetition document) {
    this.document = document;
  }

}
