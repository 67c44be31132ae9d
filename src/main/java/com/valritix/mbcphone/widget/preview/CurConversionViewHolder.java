/*
 * Inflates the detail layout for a currency-conversion document, gathers its child views into a
 * PaymentDetailsBinding and fills them from a CurConversion. bind first resolves the debit and
 * credit currency codes, falling back from the ISO field to a numeric code from
 * CurrencyDictionary, and derives a currency symbol for each. It then fills the header, then the
 * exchange details, and fills the bank-processing section only for statuses in the rejected or
 * completed lists. Each section writes its texts and then hides any label/value pair whose source
 * value is absent. The binding and the rate pattern are set once in the constructor and read by
 * every setup method.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankOwnership;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.PaymentDetailsBinding;

import app.callbacks.LayoutViews;

import java.util.List;

import app.format.StatusUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;

/**
 * Implements LayoutViews so callers can reach the root view, the actions container and the main
 * action button without knowing the layout.
 */
public class CurConversionViewHolder implements LayoutViews {

    /**
     * Holds every child view resolved in the constructor, and every setup method writes through
     * it. It is final and bind overwrites texts and visibility, so one holder can be bound to
     * several documents in turn.
     */
    private final PaymentDetailsBinding binding;
    /**
     * Localized format string loaded once, then passed to String.format with four arguments in
     * this order: debit rate, debit symbol, credit rate, credit symbol. Both the planned and the
     * actual rate lines use it.
     */
    private final String ratePattern;

    /**
     * Inflates with attachToRoot false, so the parent only supplies the context and layout params
     * and the caller must add the root itself. It throws NullPointerException naming the resource
     * if any required child is absent.
     */
    public CurConversionViewHolder(@NonNull ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_conversion_view_layout, parent, false);
        // Each required child view is resolved in turn; the first missing one is reported by its id.
        int id;
        // Labeled block: each failed lookup breaks out with id still holding the view that was
        // just tried. The success path returns from inside the block, so the code after it runs
        // only on failure.
        missingId: {
            id = ResourceIds.actions_container;
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, root);
            if (actionsContainer == null) break missingId;
            id = ResourceIds.actual_credit_amount;
            StyledAppCompatTextView actualCreditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (actualCreditAmount == null) break missingId;
            id = ResourceIds.actual_deal_rate;
            StyledAppCompatTextView actualDealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (actualDealRate == null) break missingId;
            id = ResourceIds.actual_debit_amount;
            StyledAppCompatTextView actualDebitAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (actualDebitAmount == null) break missingId;
            id = ResourceIds.bank_add_info;
            StyledAppCompatTextView bankAddInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (bankAddInfo == null) break missingId;
            id = ResourceIds.bank_details;
            LinearLayout bankDetails = (LinearLayout) ViewFinder.findChildViewById(id, root);
            if (bankDetails == null) break missingId;
            id = ResourceIds.bank_executor;
            StyledAppCompatTextView bankExecutor = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (bankExecutor == null) break missingId;
            id = ResourceIds.branch_name;
            StyledAppCompatTextView branchName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (branchName == null) break missingId;
            id = ResourceIds.comment;
            StyledAppCompatTextView comment = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (comment == null) break missingId;
            id = ResourceIds.credit_amount;
            StyledAppCompatTextView creditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (creditAmount == null) break missingId;
            id = ResourceIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (dateAndNumber == null) break missingId;
            id = ResourceIds.deal_rate;
            StyledAppCompatTextView dealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (dealRate == null) break missingId;
            id = ResourceIds.deal_type;
            StyledAppCompatTextView dealType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (dealType == null) break missingId;
            id = ResourceIds.debit_amount;
            StyledAppCompatTextView debitAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (debitAmount == null) break missingId;
            id = ResourceIds.divider;
            // divider and exchange_details are checked for presence only; neither is passed to the
            // binding.
            if ((StyledView) ViewFinder.findChildViewById(id, root) == null) break missingId;
            id = ResourceIds.exchange_details;
            if ((LinearLayout) ViewFinder.findChildViewById(id, root) == null) break missingId;
            id = ResourceIds.exchange_text;
            StyledAppCompatTextView exchangeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (exchangeText == null) break missingId;
            id = ResourceIds.executor_data;
            StyledAppCompatTextView executorData = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (executorData == null) break missingId;
            id = ResourceIds.label_actual_credit_amount;
            StyledAppCompatTextView labelActualCreditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelActualCreditAmount == null) break missingId;
            id = ResourceIds.label_actual_deal_rate;
            StyledAppCompatTextView labelActualDealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelActualDealRate == null) break missingId;
            id = ResourceIds.label_actual_debit_amount;
            StyledAppCompatTextView labelActualDebitAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelActualDebitAmount == null) break missingId;
            id = ResourceIds.label_bank_add_info;
            StyledAppCompatTextView labelBankAddInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelBankAddInfo == null) break missingId;
            id = ResourceIds.label_bank_executor;
            StyledAppCompatTextView labelBankExecutor = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelBankExecutor == null) break missingId;
            id = ResourceIds.label_comment;
            StyledAppCompatTextView labelComment = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelComment == null) break missingId;
            id = ResourceIds.label_deal_rate;
            StyledAppCompatTextView labelDealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelDealRate == null) break missingId;
            id = ResourceIds.label_executor_data;
            StyledAppCompatTextView labelExecutorData = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelExecutorData == null) break missingId;
            id = ResourceIds.label_processing_date;
            StyledAppCompatTextView labelProcessingDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelProcessingDate == null) break missingId;
            id = ResourceIds.label_receiver_bank_bic;
            StyledAppCompatTextView labelReceiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelReceiverBankBic == null) break missingId;
            id = ResourceIds.label_receiver_bank_name;
            StyledAppCompatTextView labelReceiverBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (labelReceiverBankName == null) break missingId;
            id = ResourceIds.mainActionBtn;
            View mainActionBtn = ViewFinder.findChildViewById(id, root);
            if (mainActionBtn == null) break missingId;
            // The found view is cast to StyledGradientButton and wrapped, and getMainActionButton
            // later reads the button back out through the wrapper's root field.
            StyledGradientButton mainActionButton = (StyledGradientButton) mainActionBtn;
            MultiRoleBinding mainActionBtnBinding = new MultiRoleBinding(mainActionButton, 6);
            id = ResourceIds.processing_date;
            StyledAppCompatTextView processingDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (processingDate == null) break missingId;
            id = ResourceIds.receiver_bank_bic;
            StyledAppCompatTextView receiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (receiverBankBic == null) break missingId;
            id = ResourceIds.receiver_bank_name;
            StyledAppCompatTextView receiverBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (receiverBankName == null) break missingId;
            id = ResourceIds.status;
            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (status == null) break missingId;

            // The inflated root must be a ConstraintLayout, otherwise this cast throws
            // ClassCastException after all children were found.
            ConstraintLayout rootLayout = (ConstraintLayout) root;
            binding = new PaymentDetailsBinding(rootLayout, actionsContainer, actualCreditAmount, actualDealRate,
                    actualDebitAmount, bankAddInfo, bankDetails, bankExecutor, branchName,
                    comment, creditAmount, dateAndNumber, dealRate, dealType,
                    debitAmount, exchangeText, executorData, labelActualCreditAmount, labelActualDealRate,
                    labelActualDebitAmount, labelBankAddInfo, labelBankExecutor, labelComment, labelDealRate,
                    labelExecutorData, labelProcessingDate, labelReceiverBankBic, labelReceiverBankName, mainActionBtnBinding,
                    processingDate, receiverBankBic, receiverBankName, status);
            // Reached only after the binding is built, so both final fields are assigned on the
            // success path.
            ratePattern = LocalizationUtils.getLocalizedString(rootLayout.getContext(), StringIds.curConversionRateTmpl);
            return;
        }
        // getResourceName turns the numeric id into its resource name, so the message shows which
        // view in the layout is missing.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Returns the value of the isoCode field when it is non-empty. Otherwise it reads the
     * simpleCode field and converts that through CurrencyDictionary.toNumericCode. For example, an
     * empty CurrCodeISODebet makes the debit side use the converted value of CurrCodeDebet.
     */
    private String getISOCode(CurConversion docObject, String isoCode, String simpleCode) {
        String code = docObject.getStringValueByName(isoCode);
        if (TextUtils.isEmpty(code)) {
            code = CurrencyDictionary
                    .getInstance()
                    .toNumericCode(docObject.getStringValueByName(simpleCode));
        }
        return code;
    }

    /**
     * Runs two database lookups under the "OnlineCurConv" category on every call, one for the
     * REJECTED list and one for the COMPLETE list. It returns true if the status is in either
     * list, and a null list counts as not containing it.
     */
    private boolean isDocRejectedOrCompleted(int docStatus) {
        List<Integer> rejectedStatuses = MBSClient.getAppContext().getDBUtility().loadStatusesForCategory("OnlineCurConv", "REJECTED");
        List<Integer> completedStatuses = MBSClient.getAppContext().getDBUtility().loadStatusesForCategory("OnlineCurConv", "COMPLETE");
        return (rejectedStatuses != null && rejectedStatuses.contains(docStatus)
                || (completedStatuses != null && completedStatuses.contains(docStatus)));
    }

    /**
     * Fills the bank-processing section from the actual values. The ISO codes go to the amount
     * formatter and the symbols go into the rate line.
     */
    private void setupBankDetails(CurConversion docObject, String currCodeISODebet, String currCodeISO, String currCodeSymbolDebet, String currCodeSymbol) {

        Long operationDateObj = docObject.getLongValueByName("OperationDate");
        Double amountDebetActualObj = docObject.getDoubleValueByName("ActualAmountDebet");
        Double amountCreditActualObj = docObject.getDoubleValueByName("ActualDocSum");

        Double rateDebitObj = docObject.getDoubleValueByName("ActualRateDebit");
        Double rateCreditObj = docObject.getDoubleValueByName("ActualRateCredit");

        String actualDealRate = null;

        // The actual rate line is built only when both actual rates are present. If either is
        // missing, actualDealRate stays null and its pair is hidden below.
        if (rateDebitObj != null && rateCreditObj != null) {
            actualDealRate = String.format(ratePattern, rateDebitObj, currCodeSymbolDebet, rateCreditObj, currCodeSymbol);
        }

        String bankMessage = docObject.getStringValueByName("BankMessage");
        String bankMessageAuthor = docObject.getStringValueByName("BankMessageAuthor");

        // Set even when the date is null, because formatDateOrPlaceholder is given the raw value.
        // The pair is still hidden further down in that case.
        binding.processingDate.setText(DateUtils.formatDateOrPlaceholder(operationDateObj));
        binding.actualDealRate.setText(actualDealRate);
        // Amount views are written only when a value exists. When none exists, old text can remain
        // from an earlier bind, but the pair is set to GONE below.
        if (amountCreditActualObj != null) {
            AmountViewFormatter.setAmountText(binding.actualCreditAmount, amountCreditActualObj, null, currCodeISO);
        }
        if (amountDebetActualObj != null) {
            AmountViewFormatter.setAmountText(binding.actualDebitAmount, amountDebetActualObj, null, currCodeISODebet);
        }
        binding.bankAddInfo.setText(bankMessage);
        binding.bankExecutor.setText(bankMessageAuthor);

        boolean isGone = operationDateObj == null;
        setupViewsVisibility(isGone, binding.labelProcessingDate, binding.processingDate);

        isGone = TextUtils.isEmpty(actualDealRate);
        setupViewsVisibility(isGone, binding.labelActualDealRate, binding.actualDealRate);

        isGone = amountCreditActualObj == null;
        setupViewsVisibility(isGone, binding.labelActualCreditAmount, binding.actualCreditAmount);

        isGone = amountDebetActualObj == null;
        setupViewsVisibility(isGone, binding.labelActualDebitAmount, binding.actualDebitAmount);

        isGone = TextUtils.isEmpty(bankMessage);
        setupViewsVisibility(isGone, binding.labelBankAddInfo, binding.bankAddInfo);

        isGone = TextUtils.isEmpty(bankMessageAuthor);
        setupViewsVisibility(isGone, binding.labelBankExecutor, binding.bankExecutor);

        // The whole bankDetails container is hidden only when all six values are absent. If only
        // BankMessage is set, the container stays visible and shows just that one pair.
        isGone = operationDateObj == null && TextUtils.isEmpty(actualDealRate)
                && amountCreditActualObj == null && amountDebetActualObj == null
                && TextUtils.isEmpty(bankMessage) && TextUtils.isEmpty(bankMessageAuthor);

        setupViewsVisibility(isGone, binding.bankDetails);
    }

    /**
     * Fills the document title line and the exchange terms from the planned values. Currency
     * symbols are used only inside the rate line.
     */
    private void setupExchangeDetails(CurConversion docObject, String currCodeSymbolDebet, String currCodeSymbol) {

        // The title combines the document number with the document date, or with the date
        // placeholder when there is no date.
        String mainExchangeText = LocalizationUtils.formatLocalizedString(binding.root.getContext(),
                StringIds.documentDateNumberTmpl, docObject.getDocumentNumber(), DateUtils.formatDateOrPlaceholder(docObject.getDocumentDate()));

        String debitBankName = docObject.getStringValueByName("DebetBankName");
        String dealType = docObject.getStringValueByName("DealTypeName");
        String creditBankBIC = docObject.getStringValueByName("CreditBankBIC");
        String creditBankName = docObject.getStringValueByName("CreditBankName");
        String addInfo = docObject.getStringValueByName("AddInfo");
        final Double rateDebitObj = docObject.getDoubleValueByName("RateDebit");
        final Double rateCreditObj = docObject.getDoubleValueByName("RateCredit");
        String dealRate = null;

        // As in the bank section, the planned rate line exists only when both RateDebit and
        // RateCredit are present.
        if (rateDebitObj != null && rateCreditObj != null) {
            dealRate = String.format(ratePattern, rateDebitObj, currCodeSymbolDebet, rateCreditObj, currCodeSymbol);
        }

        String senderOfficials = docObject.getStringValueByName("SenderOfficials");
        String phoneOfficials = docObject.getStringValueByName("PhoneOfficials");

        // Adds ", " only when both parts are non-empty. "A" and "123" give "A, 123", "A" and ""
        // give "A", and two empty strings give "", which hides the pair.
        String executorData = senderOfficials.concat(!senderOfficials.isEmpty() && !phoneOfficials.isEmpty() ? ", " : "")
                .concat(phoneOfficials);

        // The parsed transfer type drives only the visibility of the receiver-bank pairs below.
        BankOwnership transferType = DocumentHelper.parseTransferType(docObject.getStringValueByName("TransferType"));

        binding.dateAndNumber.setText(mainExchangeText);
        binding.branchName.setText(debitBankName);
        binding.dealType.setText(dealType);
        binding.dealRate.setText(dealRate);
        binding.receiverBankBic.setText(creditBankBIC);
        binding.receiverBankName.setText(creditBankName);
        binding.comment.setText(addInfo);
        binding.executorData.setText(executorData);

        boolean isGone = TextUtils.isEmpty(dealRate);
        setupViewsVisibility(isGone, binding.labelDealRate, binding.dealRate);

        // Receiver bank details are shown only for transfers to another bank
        isGone = transferType == BankOwnership.OTHER;
        // The flag is negated here, so these four views are VISIBLE when the type is OTHER and
        // GONE for every other parsed value.
        setupViewsVisibility(!isGone, binding.labelReceiverBankBic, binding.receiverBankBic, binding.labelReceiverBankName, binding.receiverBankName);

        isGone = TextUtils.isEmpty(addInfo);
        setupViewsVisibility(isGone, binding.labelComment, binding.comment);

        isGone = TextUtils.isEmpty(executorData);
        setupViewsVisibility(isGone, binding.labelExecutorData, binding.executorData);
    }

    /**
     * Fills the title, the status badge and the planned amounts. Unlike the other sections, it
     * hides nothing: a missing amount shows a placeholder instead.
     */
    private void setupHeader(CurConversion docObject, String debitIsoCode, String creditIsoCode) {
        Context context = getRootView().getContext();

        // The title template receives the full document title for "OnlineCurConv" followed by the
        // debit and credit codes.
        String mainExchangeText = LocalizationUtils.formatLocalizedString(context,
                StringIds.curConversionExchangeTextTmpl,
                DocumentHelper.getDocTitleFull(context, "OnlineCurConv"), debitIsoCode, creditIsoCode);

        // The label depends on both the status and the document type, while the badge colour below
        // uses only the status.
        String statusLabel = StatusUtils.statusLabel(docObject.getStatus(), docObject.getDocumentType());

        Double amountDebitObj = docObject.getDoubleValueByName("AmountDebet");
        Double amountCreditObj = docObject.getDoubleValueByName("DocSum");

        // Localized text shown in place of a missing debit or credit amount.
        String PLACEHOLDER = LocalizationUtils.getLocalizedString(context, StringIds.determinedByTheBank);

        binding.exchangeText.setText(mainExchangeText);
        binding.status.setText(statusLabel);
        // Tints the status view's existing background drawable, so the layout must give that view
        // a background.
        binding.status.getBackground().setTint(StatusUtils.docStatusBackgroundColor(context, docObject.getStatus()));
        binding.status.setTextColor(StatusUtils.defaultStatusTextColor(context));
        if (amountDebitObj != null) {
            AmountViewFormatter.setAmountText(binding.debitAmount, amountDebitObj, null, debitIsoCode);
        } else {
            binding.debitAmount.setText(PLACEHOLDER);
        }
        if (amountCreditObj != null) {
            // The credit side uses setAmountWithCode while the debit side uses setAmountText. The two
            // amounts go through different formatters.
            AmountViewFormatter.setDocSumText(binding.creditAmount, amountCreditObj, null, creditIsoCode);
        } else {
            binding.creditAmount.setText(PLACEHOLDER);
        }
    }

    /**
     * GONE removes the views from the layout entirely, so their rows take no space. Calling it
     * with no views does nothing.
     */
    private void setupViewsVisibility(boolean isGone, View... views) {
        for (View view : views) view.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * Order: resolve codes, derive symbols, fill the header, then the exchange details. The bank
     * section is skipped for other statuses, and bankDetails then keeps whatever visibility the
     * layout or a previous bind left it with.
     */
    public void bind(@NonNull CurConversion docObject) {
        // The debit side falls back from CurrCodeISODebet to CurrCodeDebet, and the credit side
        // from CurrCodeISO to DocSumCurrency.
        final String currCodeISODebet = getISOCode(docObject, "CurrCodeISODebet", "CurrCodeDebet");
        final String currCodeISO = getISOCode(docObject, "CurrCodeISO", "DocSumCurrency");

        // Symbols appear only in the rate strings, while the amount views receive the ISO codes.
        final String currCodeSymbolDebet = AmountViewFormatter.getCurrencySymbol(currCodeISODebet);
        final String currCodeSymbol = AmountViewFormatter.getCurrencySymbol(currCodeISO);

        setupHeader(docObject, currCodeISODebet, currCodeISO);
        setupExchangeDetails(docObject, currCodeSymbolDebet, currCodeSymbol);
        if (isDocRejectedOrCompleted(docObject.getStatus())) {
            setupBankDetails(docObject, currCodeISODebet, currCodeISO, currCodeSymbolDebet, currCodeSymbol);
        }
    }

    @Override
    public ViewGroup getActionsContainer() {
        // Returns the container view for action controls as a ViewGroup.
        return binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // Unwraps the button from its MultiRoleBinding and returns it through its Button
        // supertype.
        return (StyledGradientButton) binding.mainActionBtn.root;
    }

    @Override
    public View getRootView() {
        // The inflated ConstraintLayout; its context is the one used for the header's localized
        // strings and colours.
        return binding.root;
    }
}
