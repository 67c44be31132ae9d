/*
 * Builds and fills a preview card for an investment petition document. The constructor inflates a
 * layout, checks that eight required child views exist, and wraps them in a RowFormBinding. bind
 * writes the status, type title and date/number into the header, then picks one of two detail
 * builders by document type, then adds option views. Both detail builders collect label/value
 * pairs in display order and hand them to bindValues, which inflates one row per pair into the
 * details container. The LayoutViews getters return the actions container, main button and root
 * from the same binding, so they and bind work only after the constructor has returned.
 */
package com.valritix.mbcphone.widget.preview;

import app.callbacks.LayoutViews;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.listeners.DepositOptionsView;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.RowFormBinding;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder keeps no state beyond the binding. Detail rows are only ever appended, so each call
 * to bind adds its rows after whatever an earlier call placed in the details container.
 */
public class IssueInvestmentPetitionViewHolder implements LayoutViews {
    
    /**
     * Assigned once at the end of a successful constructor. If any view is missing, the
     * constructor throws instead, so every other method can rely on this being set.
     */
    private final RowFormBinding binding;
    
    public IssueInvestmentPetitionViewHolder(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View root = inflater.inflate(LayoutIds.issue_investment_petition_view_layout, container, false);
        // id always holds the identifier of the view currently being looked up. When a lookup
        // returns null, the nested ifs fall through and the exception below names exactly that
        // view.
        int id;
        id = ResourceIds.actions_container;
        LinearLayout actionsContainer = ViewFinder.find(id, root);
        if (actionsContainer != null) {
            id = ResourceIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = ViewFinder.find(id, root);
            if (dateAndNumber != null) {
                id = ResourceIds.details_container;
                LinearLayout detailsContainer = ViewFinder.find(id, root);
                if (detailsContainer != null) {
                    id = ResourceIds.divider;
                    StyledView divider = ViewFinder.find(id, root);
                    if (divider != null) {
                        id = ResourceIds.mainActionBtn;
                        View mainActionBtn_ = ViewFinder.find(id, root);
                        if (mainActionBtn_ != null) {
                            // The found view is cast to StyledGradientButton, so the layout's
                            // mainActionBtn must be of that type or a ClassCastException is raised
                            // here.
                            MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionBtn_, 6);
                            id = ResourceIds.optionsContainer;
                            LinearLayout optionsContainer = ViewFinder.find(id, root);
                            if (optionsContainer != null) {
                                id = ResourceIds.status;
                                StyledAppCompatTextView status = ViewFinder.find(id, root);
                                if (status != null) {
                                    id = ResourceIds.title;
                                    StyledAppCompatTextView title = ViewFinder.find(id, root);
                                    if (title != null) {
                                        // Root is cast to LinearLayout, so the layout's top view
                                        // must be one. The divider is looked up only to require
                                        // its presence; it is not stored in the binding.
                                        binding = new RowFormBinding((LinearLayout) root, actionsContainer, dateAndNumber, detailsContainer, mainActionBtn, optionsContainer, status, title);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if the title view is missing,
        // id equals ResourceIds.title and the message ends with that resource's full name.
        String resName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
    
    /**
     * Builds rows for every document type except MinBalance, in this display order: product,
     * optional branch, funding account, refund account with bank details, interest account (only
     * without capitalization), amount, rate, term, period, payout frequency, then the optional
     * contact and comment rows.
     */
    private void bindDepositDetails(IssueInvestmentPetition doc) {
        Context context = getRootView().getContext();
        List<Pair<String, String>> nameValueList = new ArrayList<>();
        
        //Currency code and symbol
        String currencyPoint = doc.getStringValueByName("CurrCodeISO");
        // When no symbol is known for the ISO code, the code itself stays in currencyPoint and is
        // what follows the amount.
        String currencySymbol = AmountViewFormatter.getCurrencySymbol(currencyPoint);
        if (currencySymbol != null) currencyPoint = currencySymbol;
    
        // Capitalization counts as on only for the exact string "1". Any other value, including
        // null, counts as off and brings in the interest-account rows below.
        boolean withCapitalization = "1".equals(doc.getStringValueByName("Capitalization"));
        // The branch row is added only when the bank data lists two or more branches.
        boolean hasMultipleBranches = MBSClient.getAppContext().getMainDataManager().bankData.branches.size() > 1;
        
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.name), doc.getStringValueByName("ProductName")));
        if (hasMultipleBranches) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bankBranch), doc.getStringValueByName("BranchName")));
        }
        String accountValue = doc.getStringValueByName("Account");
        
        boolean isSourceBankAnother;
        isSourceBankAnother = "1".equals(doc.getStringValueByName("SourceBankAnother"));
        // The funding account shows the "in another bank" text either when its flag is "1" or when
        // the account field is empty, so an empty account never appears as a blank value.
        isSourceBankAnother |= TextUtils.isEmpty(accountValue);
        if (isSourceBankAnother) accountValue = LocalizationUtils.getLocalizedString(context, StringIds.inAnotherBank);
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.receiptFundsFromAccount), accountValue));
        //Refund account
        String refundAccountValue = doc.getStringValueByName("RefundAccount");
        boolean isRefundBankAnother;
        isRefundBankAnother = "1".equals(doc.getStringValueByName("RefundBankAnother"));
        isRefundBankAnother |= TextUtils.isEmpty(refundAccountValue);
        if (isRefundBankAnother) refundAccountValue = LocalizationUtils.getLocalizedString(context, StringIds.inAnotherBank);
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.refundDepositAmountToAccount), refundAccountValue));
        // Bank details are added only for an external refund account. The payment-account row
        // reads RefundAccount again, so it shows the raw field rather than the substituted "in
        // another bank" text.
        if (isRefundBankAnother) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bic), doc.getStringValueByName("RefundBankBIC")));
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bankName2), doc.getStringValueByName("RefundBankName")));
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.paymentAccount), doc.getStringValueByName("RefundAccount")));
        }

        // Interest-account rows appear only when capitalization is off. They follow the same
        // external-bank rule as the refund account: a "1" flag or an empty account yields the
        // substituted text plus BIC, bank name and raw account rows.
        if (!withCapitalization) {
            //Interest account
            String interestAccountValue = doc.getStringValueByName("InterestAccount");
            boolean isInterestBankAnother;
            isInterestBankAnother = "1".equals(doc.getStringValueByName("InterestBankAnother"));
            isInterestBankAnother |= TextUtils.isEmpty(interestAccountValue);
            if (isInterestBankAnother) interestAccountValue = LocalizationUtils.getLocalizedString(context, StringIds.inAnotherBank);
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.interestPaymentToAccount), interestAccountValue));
            if (isInterestBankAnother) {
                nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bic), doc.getStringValueByName("InterestBankBIC")));
                nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bankName2), doc.getStringValueByName("InterestBankName")));
                nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.paymentAccount), doc.getStringValueByName("InterestAccount")));
            }
        }

        double amount = doc.getDoubleValueByName("Amount");
        String amountValue = AmountFormatter.format(amount, null, -1, -1);
        // The row value is the formatted amount, one space, then the symbol or ISO code chosen
        // above.
        amountValue = amountValue + ' ' + currencyPoint;
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.placementAmount), amountValue));
        
        float rate = doc.getFloatValueByName("InterestRate");
        // Uses two decimals and a literal percent sign in the formatter's locale. For example, 7.5
        // becomes "7.50%" where the locale uses a dot, and "7,50%" where it uses a comma.
        String rateValue = String.format(AmountFormatter.locale, "%.2f%%", rate);
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.rate), rateValue));
        
        Long periodStartDate = doc.getLongValueByName("PlacementPeriodStartDate");
        long startDate = periodStartDate;
        Long periodEndDate = doc.getLongValueByName("PlacementPeriodEndDate");
        int period = doc.getIntValueByName("PlacementPeriod");
        // A stored period of 0 is derived from the dates when an end date exists. For example,
        // dates 91 days apart give 91. With no end date the period stays 0.
        if (period == 0L && periodEndDate != null) {
            period = (int) DateUtils.daysBetween(startDate, periodEndDate);
        }
        // A period still at 0 after the derivation shows the posteRestante string instead of a day
        // count.
        String val = period == 0 ? LocalizationUtils.getLocalizedString(context, StringIds.posteRestante) :
                LocalizationUtils.formatLocalizedString(context, StringIds.shortDaysCountTmpl, period);
        
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.timeTerm), val));
        // Without an end date, only the start date fills fromDateTmpl. Otherwise both dates fill
        // fromDateToDateTmpl.
        val = periodEndDate == null
                ? LocalizationUtils.formatLocalizedString(context, StringIds.fromDateTmpl,
                DateUtils.formatDateOrPlaceholder(periodStartDate))
                : LocalizationUtils.formatLocalizedString(context, StringIds.fromDateToDateTmpl,
                DateUtils.formatDateOrPlaceholder(periodStartDate),
                DateUtils.formatDateOrPlaceholder(periodEndDate));
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.period), val));

        //Payment periodicity
        String dose = doc.getStringValueByName("PaymentPeriodicity");
        // The periodicity row is always added, even when its value is null, unlike the contact and
        // comment rows below, which are added only when non-empty.
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.interestPayment), dose));
        val = doc.getStringValueByName("ContactPersonName");

        if (!TextUtils.isEmpty(val)) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.nameOfPaymentExecutor), val));
        }
        String phoneValue = doc.getStringValueByName("ContactPersonPhone");

        if (!TextUtils.isEmpty(phoneValue)) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.phoneOfPaymentExecutor), phoneValue));
        }
        String commentValue = doc.getStringValueByName("Comment");

        if (!TextUtils.isEmpty(commentValue)) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.comment), commentValue));
        }
        // All collected rows go into layout2 in list order.
        bindValues(binding.layout2, nameValueList);
    }
    
    /**
     * Handles MinBalance documents. It adds one account row under the plain account label and the
     * amount under the amount label, with no external-bank substitution. The rate, term, period,
     * periodicity, contact and comment rows are built the same way as in bindDepositDetails.
     */
    private void bindNsoDetails(IssueInvestmentPetition doc) {
        Context context = getRootView().getContext();
        List<Pair<String, String>> nameValueList = new ArrayList<>();
        
        //Currency code and symbol
        String currencyPoint = doc.getStringValueByName("CurrCodeISO");
        String currencySymbol = AmountViewFormatter.getCurrencySymbol(currencyPoint);
        if (currencySymbol != null) currencyPoint = currencySymbol;
        
        boolean hasMultipleBranches = MBSClient.getAppContext().getMainDataManager().bankData.branches.size() > 1;
        
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.name), doc.getStringValueByName("ProductName")));
        if (hasMultipleBranches) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bankBranch), doc.getStringValueByName("BranchName")));
        }
        String accountValue = doc.getStringValueByName("Account");
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.account), accountValue));
    
        double amount = doc.getDoubleValueByName("Amount");
        String amountValue = AmountFormatter.format(amount, null, -1, -1);
        amountValue = amountValue + ' ' + currencyPoint;
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.amount), amountValue));
        
        float rate = doc.getFloatValueByName("InterestRate");
        String rateValue = String.format(AmountFormatter.locale, "%.2f%%", rate);
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.rate), rateValue));
        
        Long periodStartDate = doc.getLongValueByName("PlacementPeriodStartDate");
        long startDate = periodStartDate;
        Long periodEndDate = doc.getLongValueByName("PlacementPeriodEndDate");
        int period = doc.getIntValueByName("PlacementPeriod");
        // This is the same derivation as for deposits: a stored 0 is replaced by the days between
        // the dates whenever an end date exists.
        if (period == 0L && periodEndDate != null) {
            period = (int) DateUtils.daysBetween(startDate, periodEndDate);
        }
        String val = period == 0 ? LocalizationUtils.getLocalizedString(context, StringIds.posteRestante) :
                LocalizationUtils.formatLocalizedString(context, StringIds.shortDaysCountTmpl, period);
        
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.timeTerm), val));
        val = periodEndDate == null
                ? LocalizationUtils.formatLocalizedString(context, StringIds.fromDateTmpl,
                DateUtils.formatDateOrPlaceholder(periodStartDate))
                : LocalizationUtils.formatLocalizedString(context, StringIds.fromDateToDateTmpl,
                DateUtils.formatDateOrPlaceholder(periodStartDate),
                DateUtils.formatDateOrPlaceholder(periodEndDate));
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.period), val));
        
        //Payment periodicity
        String dose = doc.getStringValueByName("PaymentPeriodicity");
        nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.interestPayment), dose));
        val = doc.getStringValueByName("ContactPersonName");
        
        if (!TextUtils.isEmpty(val)) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.nameOfPaymentExecutor), val));
        }
        String phoneValue = doc.getStringValueByName("ContactPersonPhone");
        
        if (!TextUtils.isEmpty(phoneValue)) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.phoneOfPaymentExecutor), phoneValue));
        }
        String commentValue = doc.getStringValueByName("Comment");
        
        if (!TextUtils.isEmpty(commentValue)) {
            nameValueList.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.comment), commentValue));
        }
        bindValues(binding.layout2, nameValueList);
    }
    
    /**
     * Inflates one label/value row per pair and appends it to container. A null or empty list
     * returns before inflating anything, and rows are never removed here.
     */
    private void bindValues(ViewGroup container, List<Pair<String, String>> nameValueList) {
        if (nameValueList == null || nameValueList.isEmpty()) return;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Pair<String, String> nameValue : nameValueList) {
            // Inflated with attachToRoot false, so that addView below does the attaching. The row
            // layout must contain both the label and value views.
            View root = inflater.inflate(LayoutIds.label_value_view_layout, container, false);
            TextView name = root.findViewById(ResourceIds.label);
            TextView value = root.findViewById(ResourceIds.value);
            name.setText(nameValue.first);
            value.setText(nameValue.second);
            container.addView(root);
        }
    }

    /**
     * Fills the header first, then the detail rows, then the option views. Only the exact document
     * type "MinBalance" selects bindNsoDetails; every other type, including null, selects
     * bindDepositDetails.
     */
    public void bind(IssueInvestmentPetition doc) {
        Context context = getRootView().getContext();
        
        String statusText = StatusUtils.statusLabel(doc.getStatus(), doc.getDocumentType());
        int docStatusBgColor = StatusUtils.docStatusBackgroundColor(context, doc.getStatus());
        int docStatusTextColor = StatusUtils.defaultStatusTextColor(context);
        String docTypeText = DocumentHelper.getDocTitleFull(context, doc.getDocumentType());
        String docTitle = LocalizationUtils.formatLocalizedString(context,
                StringIds.documentDateNumberTmpl,
                doc.getStringValueByName("DocumentNumber"), DateUtils.formatDateOrPlaceholder(doc.getDocumentDate()));
        binding.text2.setText(statusText);
        // Tints the view's existing background, so text2 must have a background drawable in the
        // layout.
        binding.text2.getBackground().setTint(docStatusBgColor);
        binding.text2.setTextColor(docStatusTextColor);
        binding.text3.setText(docTypeText);
        binding.text1.setText(docTitle);
        
        boolean minBalance = "MinBalance".equals(doc.getDocumentType());
        if (minBalance) {
            bindNsoDetails(doc);
        } else {
            bindDepositDetails(doc);
        }
        // The six option flags are passed as the raw strings stored in the document, together with
        // the document type.
        DepositOptionsView.addOptions(binding.layout3, doc.getDocumentType(),
                doc.getStringValueByName("Replenishment"),
                doc.getStringValueByName("PartialWithdrawal"),
                doc.getStringValueByName("Capitalization"),
                doc.getStringValueByName("EarlyTermination"),
                doc.getStringValueByName("Prolongation"),
                doc.getStringValueByName("Autoprolongation"));
    }
    
    @Override
    public ViewGroup getActionsContainer() {
        return binding.layout1;
    }
    
    @Override
    public Button getMainActionButton() {
        // The cast requires the stored target to be a StyledGradientButton.
        return (StyledGradientButton) binding.progressHelper.target;
    }
    
    @Override
    public View getRootView() {
        return binding.rootLayout;
    }
    
}
