/*
 * Inflates a payment preview card and fills it from a payment document. The constructor looks up
 * every required child view once and keeps them in a SectionFormBinding. bind sets the header
 * directly: the receiver, the status chip, the date and number, and the signed amount. It then
 * runs three section builders in a fixed order: payment details, additional parameters and
 * operation data. Each builder collects label/value pairs into a list and passes it to bindValues,
 * which inflates one row per pair into that section's container. The additional-parameters and
 * operation-data sections are hidden, label included, when they do not apply.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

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
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.SectionFormBinding;

import app.callbacks.LayoutViews;

import java.util.ArrayList;
import java.util.List;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

/**
 * Holds only the binding, and every getter and bind method reads views through it. The constructor
 * either sets it or throws, so a built holder always has a complete binding.
 */
public class SbpPaymentViewHolder implements LayoutViews {
    private final SectionFormBinding binding;

    public SbpPaymentViewHolder(ViewGroup parent) {
        // Clears whatever the parent already shows. The inflate call below does not attach the new
        // root, so the parent stays empty until something adds the root.
        parent.removeAllViews();
        Context context = parent.getContext();
        View root = LayoutInflater.from(context).inflate(LayoutIds.sbp_payment_view_layout, parent, false);
        // Every child view is required; the first one not found is reported by its resource name
        int missingId = ResourceIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(missingId, root);
        if (actionsContainer != null) {
            missingId = ResourceIds.additionalParamsContainer;
            LinearLayout additionalParamsContainer = (LinearLayout) ViewFinder.findChildViewById(missingId, root);
            if (additionalParamsContainer != null) {
                missingId = ResourceIds.amount;
                StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                if (amount != null) {
                    missingId = ResourceIds.date_and_number;
                    StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                    if (dateAndNumber != null) {
                        missingId = ResourceIds.divider;
                        // The divider is only checked for presence and is not kept in the binding;
                        // the logo lookup further down works the same way.
                        if ((StyledView) ViewFinder.findChildViewById(missingId, root) != null) {
                            missingId = ResourceIds.label_additional_info;
                            StyledAppCompatTextView labelAdditionalInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                            if (labelAdditionalInfo != null) {
                                missingId = ResourceIds.labelOperationDataContainer;
                                StyledAppCompatTextView labelOperationDataContainer = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                                if (labelOperationDataContainer != null) {
                                    missingId = ResourceIds.mainActionBtn;
                                    View mainActionView = ViewFinder.findChildViewById(missingId, root);
                                    if (mainActionView != null) {
                                        // The main action button is wrapped together with the
                                        // constant 6. getMainActionButton unwraps it through the
                                        // wrapper's target field, so that field must hold this button.
                                        MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionView, 6);
                                        missingId = ResourceIds.operationDataContainer;
                                        LinearLayout operationDataContainer = (LinearLayout) ViewFinder.findChildViewById(missingId, root);
                                        if (operationDataContainer != null) {
                                            missingId = ResourceIds.payment_details_container;
                                            LinearLayout paymentDetailsContainer = (LinearLayout) ViewFinder.findChildViewById(missingId, root);
                                            if (paymentDetailsContainer != null) {
                                                missingId = ResourceIds.sbpLogotype;
                                                if ((StyledImageView) ViewFinder.findChildViewById(missingId, root) != null) {
                                                    missingId = ResourceIds.status;
                                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                                            root);
                                                    if (status != null) {
                                                        missingId = ResourceIds.title;
                                                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                                                root);
                                                        if (title != null) {
                                                            // The root is cast to LinearLayout, so the layout's
                                                            // top element must be one. The return skips the
                                                            // throw that follows the nested block.
                                                            this.binding = new SectionFormBinding((LinearLayout) root, actionsContainer,
                                                                    additionalParamsContainer, amount, dateAndNumber, labelAdditionalInfo,
                                                                    labelOperationDataContainer, mainActionBtn, operationDataContainer,
                                                                    paymentDetailsContainer, status, title);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns missingId into its
        // full resource name for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }


    @Override
    public Button getMainActionButton() {
        // The cast relies on the wrapper's target field still holding the StyledGradientButton the
        // constructor put there.
        return (StyledGradientButton) binding.progressHelper.target;
    }


    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    /**
     * Fills the card from one payment. operation is used only by the operation-data section, which
     * checks its type itself, so any object or null may be passed. Header views are overwritten on
     * each call, but section rows are appended to their containers.
     */
    public void bind(SbpPayment paymentData, Object operation) {
        final Context context = getRootView().getContext();
        // The bank data index is fetched once here and passed down for the from-account lookup.
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        // Builds a two-line receiver text: the localized receiver label, a space and the
        // normalized ReceiverID on the first line, and ReceiverPAM on the second.
        String payerNamePhone = LocalizationUtils.getLocalizedString(context, StringIds.receiver) + " "
                + DocumentHelper.normalizePhone(paymentData.getStringValueByName("ReceiverID")) + "\n"
                + paymentData.getStringValueByName("ReceiverPAM");

        String statusText = StatusUtils.statusLabel(paymentData.getStatus(), paymentData.getDocumentType());
        int statusBackColor = StatusUtils.docStatusBackgroundColor(context, paymentData.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);
        // The template gets the document number as its first argument and the Moscow-time
        // formatted document date as its second.
        String documentDateNumber = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, 
                        new Object[]{paymentData.getStringValueByName("DocumentNumber"), 
                        DateUtils.formatMoscowDateOrPlaceholder(paymentData.getDocumentDate())});
        final double amount = paymentData.getDoubleValueByName("Amount");
        String currCode = paymentData.getStringValueByName("CurrCode");


        binding.status.setText(statusText);
        binding.status.setTextColor(statusTextColor);
        // The status chip keeps its own drawable and only tints it, so the layout must give the
        // status view a background.
        binding.status.getBackground().setTint(statusBackColor);
        binding.payerInfoTv.setText(payerNamePhone);
        binding.dateAndNumber.setText(documentDateNumber);
        AmountViewFormatter.formatAmountSigned(binding.amount, amount, "-", currCode);
        // Each section writes into its own container, in this order.
        bindPaymentDetails(paymentData, bankDataIndex);
        bindAdditionalParams(paymentData);
        bindOperationData(paymentData.getDocumentType(), operation);
    }

    /**
     * Fills the payment details container in two passes. The first adds rows for the bank note,
     * source account, receiver name and receiver bank. An unlabeled BIC line follows, then the
     * ground and income code rows, so the BIC always sits directly under the bank name row.
     */
    private void bindPaymentDetails(SbpPayment paymentData, BankDataIndex bankDataIndex) {
        Context context = getRootView().getContext();
        // Capacity 4 matches the most rows the first pass can add.
        ArrayList<Pair<String, String>> lineValues = new ArrayList<>(4);

        String ground = paymentData.getStringValueByName("NoteFromBank");
        if (!TextUtils.isEmpty(ground)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.paymentGround, ground, lineValues);
        }
        // The from-account row is always added, whatever getAccountName returns.
        lineValues.add(new Pair<>(
                LocalizationUtils.getLocalizedString(context, StringIds.fromAccount),
                getAccountName(paymentData, bankDataIndex)));
        final String receiverName = paymentData.getStringValueByName("ReceiverName");
        final String receiverSurname = paymentData.getStringValueByName("ReceiverSurname");
        final String receiverMiddleName = paymentData.getStringValueByName("ReceiverMiddleName");
        // The row appears if any of the three name parts is non-empty. With an empty middle name
        // the value is first name and surname only: parts A, empty, C give "A C", and A, B, C give
        // "A B C". The label joins the localized first name, patronymic and surname words with
        // spaces.
        if (!TextUtils.isEmpty(receiverName) || !TextUtils.isEmpty(receiverMiddleName) || !TextUtils.isEmpty(receiverSurname)) {
            lineValues.add(new Pair<>(
                    LocalizationUtils.getLocalizedString(context, StringIds.firstName)
                            + " " + LocalizationUtils.getLocalizedString(context, StringIds.patronymic) + " "
                            + LocalizationUtils.getLocalizedString(context, StringIds.surname),
                    TextUtils.isEmpty(receiverMiddleName)
                            ? receiverName + " " + receiverSurname
                            : receiverName + " " + receiverMiddleName + " " + receiverSurname));
        }

        String sbpBankNameValue = paymentData.getStringValueByName("ReceiverSbpBankName");
        lineValues.add(new Pair<>(
                LocalizationUtils.getLocalizedString(context, StringIds.bankName2), sbpBankNameValue));
        bindValues(binding.paymentDetailsContainer, lineValues);

        String sbpBankBicValue = paymentData.getStringValueByName("ReceiverSbpBankBIC");
        // The BIC is a plain secondary-coloured text view added straight to the container, so it
        // has no label of its own.
        StyledAppCompatTextView tv = new StyledAppCompatTextView(context);
        tv.updateTextColor(StringIds.key_secondaryTextColor, ColorRes.secondary_text_color, 0, 0);
        tv.setText(sbpBankBicValue);
        binding.paymentDetailsContainer.addView(tv);

        // The list is emptied only after bindValues has inflated its rows, so reusing it for the
        // second pass leaves the rows already shown untouched.
        lineValues.clear();

        // Ground and IncomeCode are each added only when non-empty. If both are empty, bindValues
        // returns at once and nothing follows the BIC line.
        String ground2 = paymentData.getStringValueByName("Ground");
        if (!TextUtils.isEmpty(ground2)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.paymentGround, ground2, lineValues);
        }

        String incomeCode = paymentData.getStringValueByName("IncomeCode");
        if (!TextUtils.isEmpty(incomeCode)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.incomeTypeCodeLabel, incomeCode, lineValues);
        }

        bindValues(binding.paymentDetailsContainer, lineValues);
    }

    /**
     * Shows the receiver INN and merchant name, or hides the whole section with its label when
     * neither is present.
     */
    private void bindAdditionalParams(SbpPayment paymentData) {
        final Context context = getRootView().getContext();
        final String receiverInn = paymentData.getStringValueByName("ReceiverINN");
        // MerchantRegName is used only when MerchantName is empty.
        String merchantName = paymentData.getStringValueByName("MerchantName");
        if (TextUtils.isEmpty(merchantName)) {
            merchantName = paymentData.getStringValueByName("MerchantRegName");
        }
        if (TextUtils.isEmpty(receiverInn) && TextUtils.isEmpty(merchantName)) {
            binding.labelAdditionalInfo.setVisibility(View.GONE);
            binding.additionalParamsContainer.setVisibility(View.GONE);
            return;
        }

        // At most two rows: the INN first, then the merchant name under the tsp label.
        ArrayList<Pair<String, String>> lineValues = new ArrayList<>(2);
        if (!TextUtils.isEmpty(receiverInn)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.receiverInn, receiverInn, lineValues);
        }

        if (!TextUtils.isEmpty(merchantName)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.tsp, merchantName, lineValues);
        }

        bindValues(binding.additionalParamsContainer, lineValues);
    }

    /**
     * Shows operation rows only for a SystemFastPayBack document whose operation is an
     * SbpOperation. Any other document type or object, null included, hides the section and its
     * label.
     */
    private void bindOperationData(String documentType, Object operation) {
        if ("SystemFastPayBack".equals(documentType) && operation instanceof SbpOperation) {
            final Context context = getRootView().getContext();
            SbpOperation sbpOperation = (SbpOperation) operation;
            // Capacity 11 equals the most rows this branch can add: date, time, type, amount,
            // ground, phone, full name, bank, operation id, QR id and QR name.
            ArrayList<Pair<String, String>> lineValues = new ArrayList<>(11);

            // The date row is always added, even when getDate returns null.
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.labelOperationDate), DateUtils.formatMoscowDateOrPlaceholder(sbpOperation.getDate())
            ));
            // sbpOperation.getDate() is unboxed here, so the time row is added only when the date
            // is present. The row above it has a placeholder for a missing date.
            if (sbpOperation.getDate() != null) {
                lineValues.add(Pair.create(
                        LocalizationUtils.getLocalizedString(context, StringIds.operationTime),
                        DateUtils.formatMoscow(sbpOperation.getDate().longValue(), "HH:mm:ss")
                ));
            }
            // The operation type value is a fixed localized label and is not read from the
            // operation.
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.operationType), LocalizationUtils.getLocalizedString(context, StringIds.sbpCredit)
            ));
            String fmtCurrencySign = LocalizationUtils.getLocalizedString(context, StringIds.operationAmount);
            // The currency text is the sign looked up for the ISO code when the lookup returns
            // one, otherwise the ISO code itself. For a code XYZ with no sign, the amount text
            // ends with " XYZ". If no sign is found and the code is null, the amount stands alone.
            String currSign = sbpOperation.getIsoCode();
            String currignSign2 = AmountViewFormatter.getCurrencySign(currSign);
            if (!TextUtils.isEmpty(currignSign2)) {
                currSign = currignSign2;
            }
            String currFormatted = AmountFormatter.formatAmount(sbpOperation.getAmount(), null, -1, -1);
            if (currSign != null) {
                currFormatted = currFormatted + " " + currSign;
            }
            lineValues.add(Pair.create(fmtCurrencySign, currFormatted));


            final String paymentGround = sbpOperation.getGround();
            if (!TextUtils.isEmpty(paymentGround)) {
                androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.paymentGround, paymentGround, lineValues);
            }
            // The payer phone row reads the operation's receiver phone, normalized the same way as
            // the header's ReceiverID.
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.payerPhoneNumber), DocumentHelper.normalizePhone(sbpOperation.getReceiverPhone())
            ));
            // This row and the ones after it are added even when their values are empty or null.
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.payerFullName), sbpOperation.getPam()
            ));
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.payerBank), sbpOperation.getPayerBankName()
            ));
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.operationId), sbpOperation.getOperationId()
            ));
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.qrId), sbpOperation.getQrId()
            ));
            lineValues.add(Pair.create(
                    LocalizationUtils.getLocalizedString(context, StringIds.qrName), sbpOperation.getQrName()
            ));
            bindValues(binding.operationDataContainer, lineValues);


        } else {
            binding.labelOperationDataContainer.setVisibility(View.GONE);
            binding.operationDataContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one label/value row per pair to container, in list order, and adds nothing for a
     * null or empty list. Rows go after the container's current children, and nothing here removes
     * earlier ones.
     */
    private void bindValues(ViewGroup container, List<Pair<String, String>> lineValues) {
        if (lineValues == null || lineValues.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Pair<String, String> valueData : lineValues) {
            // Each row is inflated without attaching, so the addView below adds it exactly once.
            // The row layout must contain label and value TextViews, because both are used without
            // a null check.
            View lineContainer = inflater.inflate(LayoutIds.label_value_view_layout, container, false);
            TextView label = (TextView) lineContainer.findViewById(ResourceIds.label);
            TextView value = (TextView) lineContainer.findViewById(ResourceIds.value);

            label.setText(valueData.first);
            value.setText(valueData.second);

            container.addView(lineContainer);

        }
    }

    /**
     * Looks up the PayerAccount number together with the payment's customer bank record id. It
     * returns the account's client name when one is found and non-empty, otherwise the raw account
     * number.
     */
    private String getAccountName(SbpPayment paymentData, BankDataIndex bankDataIndex) {
        String accountName = paymentData.getStringValueByName("PayerAccount");
        Account account = bankDataIndex.findAccountByNumber(accountName, paymentData.getCustomerBankRecordID());
        if (account != null && !TextUtils.isEmpty(account.getAccountClientName())) {
            return account.getAccountClientName();
        }
        return accountName;
    }
}
