/*
 * Builds a read-only card for one currency transfer. The constructor inflates the layout, checks
 * that each required child view exists and packs them into a PaymentFormBinding. bind then copies
 * named fields of a CurTransfer into those views: it fills the header, status and amount itself
 * and hands the rest to one setup method per section. Each section reads values by field name and
 * hides label/value pairs, or whole sections, whose data is empty. Deal rows are inflated per
 * CurDeal and carry their data in view tags, which onClick reads back to open CurDealFormActivity.
 * The binding is the only state these methods share, so the constructor must finish before bind or
 * any LayoutViews getter is used.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

import com.valritix.mbcphone.activities.CurDealFormActivity;
import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.TouchAreaExpander;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.PaymentFormBinding;

import app.callbacks.LayoutViews;

import java.util.List;

import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.StatusUtils;

/**
 * Serves two roles: it handles clicks on deal rows, and as a LayoutViews it exposes the main
 * action button, the actions container and the root view of the inflated card.
 */
public class CurTransferViewHolder implements View.OnClickListener, LayoutViews {

    /**
     * Assigned once in the constructor, and only on the path where each required view was found;
     * every other method reaches the card's views through it.
     */
    private final PaymentFormBinding binding;

    /**
     * A required view that is absent makes this throw NullPointerException with the resource name,
     * so a layout edit that drops or renames a view fails at construction rather than later inside
     * bind.
     */
    public CurTransferViewHolder(ViewGroup parentView) {
        // attachToRoot is false: the parent only supplies context and layout params, so the caller
        // must add getRootView() to a container itself.
        View rootView = LayoutInflater.from(parentView.getContext())
                .inflate(LayoutIds.cur_transfer_view_layout, parentView, false);
        // Every required child view is looked up; the first missing one is reported by its resource name
        int id;
        // Each step stores its id before searching, so a break leaves id holding exactly the id
        // that was not found. The block either returns after building the binding or falls through
        // to the throw after it.
        missingId: {
            id = ResourceIds.actions_container;
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (actionsContainer == null) {
                break missingId;
            }
            id = ResourceIds.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amount == null) {
                break missingId;
            }
            id = ResourceIds.benefAccount;
            StyledAppCompatTextView benefAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefAccount == null) {
                break missingId;
            }
            id = ResourceIds.benefAddress;
            StyledAppCompatTextView benefAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefAddress == null) {
                break missingId;
            }
            id = ResourceIds.benefBankAddress;
            StyledAppCompatTextView benefBankAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefBankAddress == null) {
                break missingId;
            }
            id = ResourceIds.benefBankCity;
            StyledAppCompatTextView benefBankCity = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefBankCity == null) {
                break missingId;
            }
            id = ResourceIds.benefBankCorrAccount;
            StyledAppCompatTextView benefBankCorrAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefBankCorrAccount == null) {
                break missingId;
            }
            id = ResourceIds.benefBankCountry;
            StyledAppCompatTextView benefBankCountry = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefBankCountry == null) {
                break missingId;
            }
            id = ResourceIds.benefBankName;
            StyledAppCompatTextView benefBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefBankName == null) {
                break missingId;
            }
            id = ResourceIds.benefCity;
            StyledAppCompatTextView benefCity = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefCity == null) {
                break missingId;
            }
            id = ResourceIds.benefClearCode;
            StyledAppCompatTextView benefClearCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefClearCode == null) {
                break missingId;
            }
            id = ResourceIds.benefCountry;
            StyledAppCompatTextView benefCountry = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefCountry == null) {
                break missingId;
            }
            id = ResourceIds.benefSWIFTCode;
            StyledAppCompatTextView benefSWIFTCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (benefSWIFTCode == null) {
                break missingId;
            }
            id = ResourceIds.chargesAccount;
            StyledAppCompatTextView chargesAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (chargesAccount == null) {
                break missingId;
            }
            id = ResourceIds.convChargesAccount;
            StyledAppCompatTextView convChargesAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (convChargesAccount == null) {
                break missingId;
            }
            id = ResourceIds.crossRate;
            StyledAppCompatTextView crossRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (crossRate == null) {
                break missingId;
            }
            id = ResourceIds.crossRateType;
            StyledAppCompatTextView crossRateType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (crossRateType == null) {
                break missingId;
            }
            id = ResourceIds.cur_payer_info_container;
            LinearLayout curPayerInfoContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (curPayerInfoContainer == null) {
                break missingId;
            }
            id = ResourceIds.currControlInfo;
            // currControlInfo must exist but is not passed to the binding; the same holds for
            // details_fields_list, divider, divider2 and payment_details further down.
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView) == null) {
                break missingId;
            }
            id = ResourceIds.currencyUnit;
            StyledAppCompatTextView currencyUnit = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (currencyUnit == null) {
                break missingId;
            }
            id = ResourceIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (dateAndNumber == null) {
                break missingId;
            }
            id = ResourceIds.deals_container;
            LinearLayout dealsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (dealsContainer == null) {
                break missingId;
            }
            id = ResourceIds.details_fields_list;
            if ((LinearLayout) ViewFinder.findChildViewById(id, rootView) == null) {
                break missingId;
            }
            id = ResourceIds.detailsOfCharge;
            StyledAppCompatTextView detailsOfCharge = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (detailsOfCharge == null) {
                break missingId;
            }
            id = ResourceIds.divider;
            if ((StyledView) ViewFinder.findChildViewById(id, rootView) == null) {
                break missingId;
            }
            id = ResourceIds.divider2;
            if ((StyledView) ViewFinder.findChildViewById(id, rootView) == null) {
                break missingId;
            }
            id = ResourceIds.docSum;
            StyledAppCompatTextView docSum = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (docSum == null) {
                break missingId;
            }
            id = ResourceIds.email;
            StyledAppCompatTextView email = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (email == null) {
                break missingId;
            }
            id = ResourceIds.ground;
            StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (ground == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankAddress;
            StyledAppCompatTextView intermediaryBankAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankAddress == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankCity;
            StyledAppCompatTextView intermediaryBankCity = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankCity == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankClearCode;
            StyledAppCompatTextView intermediaryBankClearCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankClearCode == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankContainer;
            LinearLayout intermediaryBankContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankContainer == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankCountry;
            StyledAppCompatTextView intermediaryBankCountry = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankCountry == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankName;
            StyledAppCompatTextView intermediaryBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankName == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryBankSWIFTCode;
            StyledAppCompatTextView intermediaryBankSWIFTCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryBankSWIFTCode == null) {
                break missingId;
            }
            id = ResourceIds.intermediaryInfo;
            StyledAppCompatTextView intermediaryInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (intermediaryInfo == null) {
                break missingId;
            }
            id = ResourceIds.labelChargeAccount;
            StyledAppCompatTextView labelChargeAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelChargeAccount == null) {
                break missingId;
            }
            id = ResourceIds.labelConvChargesAccount;
            StyledAppCompatTextView labelConvChargesAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelConvChargesAccount == null) {
                break missingId;
            }
            id = ResourceIds.labelCrossRate;
            StyledAppCompatTextView labelCrossRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelCrossRate == null) {
                break missingId;
            }
            id = ResourceIds.label_cur_payer_info;
            StyledAppCompatTextView labelCurPayerInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelCurPayerInfo == null) {
                break missingId;
            }
            id = ResourceIds.labelCurrencyUnit;
            StyledAppCompatTextView labelCurrencyUnit = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelCurrencyUnit == null) {
                break missingId;
            }
            id = ResourceIds.labelDocSum;
            StyledAppCompatTextView labelDocSum = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelDocSum == null) {
                break missingId;
            }
            id = ResourceIds.labelEmail;
            StyledAppCompatTextView labelEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelEmail == null) {
                break missingId;
            }
            id = ResourceIds.labelIntermediaryBank;
            StyledAppCompatTextView labelIntermediaryBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelIntermediaryBank == null) {
                break missingId;
            }
            id = ResourceIds.label_notify_about_payment;
            StyledAppCompatTextView labelNotifyAboutPayment = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelNotifyAboutPayment == null) {
                break missingId;
            }
            id = ResourceIds.labelPhone;
            StyledAppCompatTextView labelPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelPhone == null) {
                break missingId;
            }
            id = ResourceIds.labelPhoneOfficials;
            StyledAppCompatTextView labelPhoneOfficials = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelPhoneOfficials == null) {
                break missingId;
            }
            id = ResourceIds.labelSenderOfficials;
            StyledAppCompatTextView labelSenderOfficials = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelSenderOfficials == null) {
                break missingId;
            }
            id = ResourceIds.label_transfer_urgent;
            StyledAppCompatTextView labelTransferUrgent = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelTransferUrgent == null) {
                break missingId;
            }
            id = ResourceIds.mainActionBtn;
            // Kept as a plain View until the null check passes; if it exists but is not a
            // StyledGradientButton, the cast in the wrapping statement throws ClassCastException
            // instead of the missing-view error.
            View mainActionBtnView = ViewFinder.findChildViewById(id, rootView);
            if (mainActionBtnView == null) {
                break missingId;
            }
            // The button is wrapped as soon as its view is found. getMainActionButton later
            // unwraps it through the field target and casts it back to StyledGradientButton, so the
            // wrapped view must stay a StyledGradientButton.
            MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionBtnView, 6);
            id = ResourceIds.notify_about_payment_container;
            LinearLayout notifyAboutPaymentContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (notifyAboutPaymentContainer == null) {
                break missingId;
            }
            id = ResourceIds.payUntil;
            StyledAppCompatTextView payUntil = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payUntil == null) {
                break missingId;
            }
            id = ResourceIds.payerAccount;
            StyledAppCompatTextView payerAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerAccount == null) {
                break missingId;
            }
            id = ResourceIds.payerAddress;
            StyledAppCompatTextView payerAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerAddress == null) {
                break missingId;
            }
            id = ResourceIds.payerBEICode;
            StyledAppCompatTextView payerBEICode = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerBEICode == null) {
                break missingId;
            }
            id = ResourceIds.payerBankName;
            StyledAppCompatTextView payerBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerBankName == null) {
                break missingId;
            }
            id = ResourceIds.payerBankSWIFT;
            StyledAppCompatTextView payerBankSWIFT = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerBankSWIFT == null) {
                break missingId;
            }
            id = ResourceIds.payerCity;
            StyledAppCompatTextView payerCity = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerCity == null) {
                break missingId;
            }
            id = ResourceIds.payerCountry;
            StyledAppCompatTextView payerCountry = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerCountry == null) {
                break missingId;
            }
            id = ResourceIds.payerName;
            StyledAppCompatTextView payerName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (payerName == null) {
                break missingId;
            }
            id = ResourceIds.payment_details;
            if ((LinearLayout) ViewFinder.findChildViewById(id, rootView) == null) {
                break missingId;
            }
            id = ResourceIds.phone;
            StyledAppCompatTextView phone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (phone == null) {
                break missingId;
            }
            id = ResourceIds.phoneOfficials;
            StyledAppCompatTextView phoneOfficials = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (phoneOfficials == null) {
                break missingId;
            }
            id = ResourceIds.receiverName;
            StyledAppCompatTextView receiverName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (receiverName == null) {
                break missingId;
            }
            id = ResourceIds.regulatoryReporting;
            StyledAppCompatTextView regulatoryReporting = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (regulatoryReporting == null) {
                break missingId;
            }
            id = ResourceIds.senderOfficials;
            StyledAppCompatTextView senderOfficials = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (senderOfficials == null) {
                break missingId;
            }
            id = ResourceIds.status;
            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (status == null) {
                break missingId;
            }
            id = ResourceIds.taxConfirmPayDoc;
            StyledAppCompatTextView taxConfirmPayDoc = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (taxConfirmPayDoc == null) {
                break missingId;
            }
            id = ResourceIds.transfer_urgent;
            StyledAppCompatTextView transferUrgent = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (transferUrgent == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout, so the layout's top element must be one. Most
            // arguments share the StyledAppCompatTextView type, so their order must match the
            // PaymentFormBinding constructor: a swap would still compile but would put text in the
            // wrong view.
            binding = new PaymentFormBinding((ConstraintLayout) rootView,
                    actionsContainer, amount, benefAccount, benefAddress, benefBankAddress,
                    benefBankCity, benefBankCorrAccount, benefBankCountry, benefBankName, benefCity,
                    benefClearCode, benefCountry, benefSWIFTCode, chargesAccount, convChargesAccount,
                    crossRate, crossRateType, curPayerInfoContainer, currencyUnit, dateAndNumber,
                    dealsContainer, detailsOfCharge, docSum, email, ground,
                    intermediaryBankAddress, intermediaryBankCity, intermediaryBankClearCode, intermediaryBankContainer, intermediaryBankCountry,
                    intermediaryBankName, intermediaryBankSWIFTCode, intermediaryInfo, labelChargeAccount, labelConvChargesAccount,
                    labelCrossRate, labelCurPayerInfo, labelCurrencyUnit, labelDocSum, labelEmail,
                    labelIntermediaryBank, labelNotifyAboutPayment, labelPhone, labelPhoneOfficials, labelSenderOfficials,
                    labelTransferUrgent, mainActionBtn, notifyAboutPaymentContainer, payUntil, payerAccount,
                    payerAddress, payerBEICode, payerBankName, payerBankSWIFT, payerCity,
                    payerCountry, payerName, phone, phoneOfficials, receiverName,
                    regulatoryReporting, senderOfficials, status, taxConfirmPayDoc, transferUrgent);
            // Returning here skips the error path. Falling out of the block is the only way to
            // reach the throw, which is what lets the final field stay unassigned on that path
            // under Java's definite-assignment rules.
            return;
        }
        // getResourceName turns the numeric id left by the last failed lookup into its resource
        // name, so the message names the view the layout lacks.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Fills the beneficiary and beneficiary-bank rows from fixed field names. Unlike the other
     * sections, nothing here is hidden, so rows stay visible whatever their values are.
     */
    private void setupBeneficiaryView(CurTransfer curTransfer) {
        binding.benefAccount.setText(curTransfer.getStringValueByName("BenefAccount"));
        binding.benefAddress.setText(curTransfer.getStringValueByName("BenefAddress"));
        binding.benefCity.setText(curTransfer.getStringValueByName("BenefPlace"));

        String benefCountryCode = curTransfer.getStringValueByName("BenefCountryCode");
        String benefCountryName = curTransfer.getStringValueByName("BenefCountryName");

        // Code and name are joined without an emptiness check, so empty parts still leave the
        // separator: code C with an empty name shows "C - ".
        binding.benefCountry.setText(benefCountryCode + " - " + benefCountryName);

        binding.benefSWIFTCode.setText(curTransfer.getStringValueByName("BenefBankSWIFT"));

        String beBankClearCodeShort = curTransfer.getStringValueByName("BeBankClearCodeShort");
        String beBankClearCountryCode02 = curTransfer.getStringValueByName("BeBankClearCountryCode02");
        String beBankClearCode = curTransfer.getStringValueByName("BeBankClearCode");

        // Three clearing-code parts are shown in this fixed order, e.g. parts A, B and C give "A -
        // B - C".
        binding.benefClearCode.setText(beBankClearCodeShort + " - " + beBankClearCountryCode02 + " - " + beBankClearCode);

        binding.benefBankName.setText(curTransfer.getStringValueByName("BenefBankName"));
        binding.benefBankAddress.setText(curTransfer.getStringValueByName("BenefBankAddress"));
        binding.benefBankCity.setText(curTransfer.getStringValueByName("BenefBankPlace"));

        String benefBankCountryCode = curTransfer.getStringValueByName("BenefBankCountryCode");
        String benefBankCountryName = curTransfer.getStringValueByName("BenefBankCountryName");

        // Same code-and-name joining as the beneficiary country above, again without checking
        // either part.
        binding.benefBankCountry.setText(benefBankCountryCode + " - " + benefBankCountryName);
    }

    /**
     * Shows the charges type with its description, then the charges and conversion-charges
     * accounts, each hidden together with its label when empty. The tax, intermediary-info and
     * regulatory-reporting texts are set unconditionally.
     */
    private void setupCommissionView(CurTransfer curTransfer) {
        String chargesType = curTransfer.getStringValueByName("ChargesType");
        String chargesTypeInfo = curTransfer.getStringValueByName("ChargesTypeInfo");

        // Joined the same way as the country lines, so an empty description still leaves "type -
        // ".
        binding.detailsOfCharge.setText(chargesType + " - " + chargesTypeInfo);

        String chargesAccount = curTransfer.getStringValueByName("ChargesAccount");
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the pair. Hiding
        // is one-way here, since nothing sets these views back to VISIBLE, so a pair hidden by one
        // bind stays hidden on a later bind of the same holder.
        if (TextUtils.isEmpty(chargesAccount)) {
            binding.labelChargeAccount.setVisibility(View.GONE);
            binding.chargesAccount.setVisibility(View.GONE);
        } else {
            binding.chargesAccount.setText(chargesAccount);
        }

        String convChargesAccount = curTransfer.getStringValueByName("ConvChargesAccount");
        if (TextUtils.isEmpty(convChargesAccount)) {
            binding.labelConvChargesAccount.setVisibility(View.GONE);
            binding.convChargesAccount.setVisibility(View.GONE);
        } else {
            binding.convChargesAccount.setText(convChargesAccount);
        }

        // These three rows are never hidden, so they stay visible even when their field is empty.
        binding.taxConfirmPayDoc.setText(curTransfer.getStringValueByName("TaxConfirmPayDoc"));

        binding.intermediaryInfo.setText(curTransfer.getStringValueByName("IMediaInfo"));

        binding.regulatoryReporting.setText(curTransfer.getStringValueByName("RegulatoryReporting"));
    }

    /**
     * Chooses between two forms of the rate block using the CrossRateType field. A bank rate shows
     * only a localized type label and a warning text. Any other value shows the rate, the scale
     * and the document sum as currency amounts.
     */
    private void setupCrossRateView(CurTransfer curTransfer) {
        // Compared case-insensitively, so "BANKRATE" also matches. A null CrossRateType makes
        // equalsIgnoreCase return false and selects the individual-rate branch.
        String RATE_BANK = "bankRate";

        String crossRateType = curTransfer.getStringValueByName("CrossRateType");

        if (RATE_BANK.equalsIgnoreCase(crossRateType)) {
            binding.crossRateType.setText(LocalizationUtils.getLocalizedString(binding.rootView.getContext(), StringIds.bankRate));
            // The label view is reused to carry the warning1 field's text in place of its layout
            // caption.
            binding.labelCrossRate.setText(curTransfer.getStringValueByName("warning1"));

            // The numeric rows and their labels are hidden rather than filled, because in the
            // bank-rate case the rate, scale and sum are not read at all.
            binding.crossRate.setVisibility(View.GONE);
            binding.labelCurrencyUnit.setVisibility(View.GONE);
            binding.currencyUnit.setVisibility(View.GONE);
            binding.labelDocSum.setVisibility(View.GONE);
            binding.docSum.setVisibility(View.GONE);
        } else {
            binding.crossRateType.setText(LocalizationUtils.getLocalizedString(binding.rootView.getContext(), StringIds.individualCourse));

            // The rate and the document sum use CurrISOCode, while the scale between them uses
            // CurrTransISOCode, the same transfer currency code that bind uses for the amount.
            double crossRate = curTransfer.getDoubleValueByName("CrossRate");
            String currISOCode = curTransfer.getStringValueByName("CurrISOCode");

            // No prefix is passed here, unlike the amount in bind, which gets "-".
            AmountViewFormatter.setCurrencyAmount(binding.crossRate, crossRate, null, currISOCode);

            double crossRateScale = curTransfer.getDoubleValueByName("CrossRateScale");
            String currTransISOCode = curTransfer.getStringValueByName("CurrTransISOCode");

            AmountViewFormatter.setCurrencyAmount(binding.currencyUnit, crossRateScale, null, currTransISOCode);

            double docSum = curTransfer.getDoubleValueByName("DocSum");

            AmountViewFormatter.setCurrencyAmount(binding.docSum, docSum, null, currISOCode);
        }
    }

    /**
     * Rebuilds the deal rows from scratch. parentDocId is only stored on each row, for onClick to
     * pass on to the deal form.
     */
    private void setupDeals(String parentDocId, List<CurDeal> curDeals) {
        // Clearing first keeps rows from piling up when the same holder is bound again with new
        // deals.
        binding.dealsContainer.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(binding.dealsContainer.getContext());

        View dealItemView;
        // Each pass inflates one row and validates it the same way as the constructor does. A
        // missing view throws before that row is added, leaving the rows from earlier passes in
        // the container.
        for (int index = 0; index < curDeals.size(); index++) {
            dealItemView = layoutInflater.inflate(LayoutIds.cur_transfer_deal_item_layout, binding.dealsContainer, false);
            int id;
            // As in the constructor, id holds the last id tried, so the throw after the block can
            // name it.
            missingId: {
                id = ResourceIds.deal;
                TextView dealView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, dealItemView);
                if (dealView == null) {
                    break missingId;
                }
                id = ResourceIds.dealName;
                StyledAppCompatTextView dealNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, dealItemView);
                if (dealNameView == null) {
                    break missingId;
                }
                id = ResourceIds.dealType;
                TextView dealTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, dealItemView);
                if (dealTypeView == null) {
                    break missingId;
                }
                // These lookups search only the row's own view tree, so this divider belongs to
                // the row, not to the card.
                id = ResourceIds.divider;
                if ((StyledView) ViewFinder.findChildViewById(id, dealItemView) == null) {
                    break missingId;
                }
                id = ResourceIds.labelDealName;
                View labelDealNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, dealItemView);
                if (labelDealNameView == null) {
                    break missingId;
                }
                id = ResourceIds.labelDealType;
                // labelDealType must exist, but its text comes from the layout and is not changed
                // here.
                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, dealItemView) == null) {
                    break missingId;
                }
                id = ResourceIds.more;
                View moreView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, dealItemView);
                if (moreView == null) {
                    break missingId;
                }
                // The row root is cast to ConstraintLayout, so the row layout's top element must
                // be one; this is the view added to the container.
                View dealItemRoot = (ConstraintLayout) dealItemView;

                CurDeal curDeal = curDeals.get(index);

                // Rows are numbered from one: the deal at index 0 is formatted with 1, and the one
                // at index 2 with 3.
                String dealName = LocalizationUtils.formatLocalizedString(dealItemRoot.getContext(),
                        StringIds.dealNumberTmpl, index + 1);
                // Only the registered flag picks the type text, so there are just two possible
                // strings.
                int dealTypeStringId = curDeal.isRegisteredInBank()
                        ? StringIds.dealTypeRegisteredInBank
                        : StringIds.dealTypeNotRegisteredInBank;

                dealView.setText(dealName);

                // Posting defers the expander to the UI thread's queue, so it runs after the
                // current pass instead of before the row is attached.
                moreView.post(new TouchAreaExpander(moreView, 0, -100, 0));
                // The holder itself handles the tap, and onClick relies on the three tags set
                // next.
                moreView.setOnClickListener(this);
                // Tags keyed by resource ids let one view hold three values: the row title, the
                // parent document id and the CurDeal itself.
                moreView.setTag(ResourceIds.fieldLabel, dealName);
                moreView.setTag(ResourceIds.fieldValue, parentDocId); //моя завязка для BankRecordID
                moreView.setTag(ResourceIds.fieldTag, curDeal); //моя завязка для CurDeal

                dealTypeView.setText(LocalizationUtils.getLocalizedString(dealItemRoot.getContext(), dealTypeStringId));
                // The deal-name pair follows the name: an empty or null name hides the label, and
                // the value copies the label's visibility, so the two are always shown or hidden
                // together.
                labelDealNameView.setVisibility(TextUtils.isEmpty(curDeal.getDealName()) ? View.GONE : View.VISIBLE);
                dealNameView.setText(curDeal.getDealName());
                dealNameView.setVisibility(labelDealNameView.getVisibility());

                // The row is added only after all its views were found and filled; continue then
                // skips the throw that follows the labeled block.
                binding.dealsContainer.addView(dealItemRoot);
                continue;
            }
            String resourceName = dealItemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * The intermediary section depends only on IMediaBankSWIFT. When it is empty, the label and
     * container are hidden and none of the other intermediary fields are read, even if they hold
     * data.
     */
    private void setupIntermediaryBankView(CurTransfer curTransfer) {
        String iMediaBankSWIFT = curTransfer.getStringValueByName("IMediaBankSWIFT");
        if (!TextUtils.isEmpty(iMediaBankSWIFT)) {
            binding.intermediaryBankSWIFTCode.setText(iMediaBankSWIFT);

            String iMeBankClearCodeShort = curTransfer.getStringValueByName("IMeBankClearCodeShort");
            String iMeBankClearCountryCode02 = curTransfer.getStringValueByName("IMeBankClearCountryCode02");
            String iMeBankClearCode = curTransfer.getStringValueByName("IMeBankClearCode");

            // Joined like the beneficiary clearing code, e.g. parts A, B and C give "A - B - C".
            binding.intermediaryBankClearCode.setText(iMeBankClearCodeShort + " - " + iMeBankClearCountryCode02 + " - " + iMeBankClearCode);

            binding.intermediaryBankName.setText(curTransfer.getStringValueByName("IMediaBankName"));
            // BenefBankCorrAccount is set here, inside the intermediary branch, not in
            // setupBeneficiaryView.
            binding.benefBankCorrAccount.setText(curTransfer.getStringValueByName("BenefBankCorrAccount"));
            binding.intermediaryBankAddress.setText(curTransfer.getStringValueByName("IMediaBankAddress"));
            binding.intermediaryBankCity.setText(curTransfer.getStringValueByName("IMediaBankPlace"));
            String iMediaBankCountryCode = curTransfer.getStringValueByName("IMediaBankCountryCode");
            String iMediaBankCountryName = curTransfer.getStringValueByName("IMediaBankCountryName");

            binding.intermediaryBankCountry.setText(iMediaBankCountryCode + " - " + iMediaBankCountryName);

        } else {
            // Hiding the container hides every intermediary row at once, so the individual rows
            // need no handling here.
            binding.labelIntermediaryBank.setVisibility(View.GONE);
            binding.intermediaryBankContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides each contact pair whose value is empty, then hides the whole notification section when
     * all four pairs ended up hidden.
     */
    private void setupNotifyAboutPaymentView(CurTransfer curTransfer) {
        String email = curTransfer.getStringValueByName("Email");
        String phone = curTransfer.getStringValueByName("Phone");
        String senderOfficials = curTransfer.getStringValueByName("SenderOfficials");
        String phoneOfficials = curTransfer.getStringValueByName("PhoneOfficials");

        if (TextUtils.isEmpty(email)) {
            binding.labelEmail.setVisibility(View.GONE);
            binding.email.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(phone)) {
            binding.labelPhone.setVisibility(View.GONE);
            binding.phone.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(senderOfficials)) {
            binding.labelSenderOfficials.setVisibility(View.GONE);
            binding.senderOfficials.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(phoneOfficials)) {
            binding.labelPhoneOfficials.setVisibility(View.GONE);
            binding.phoneOfficials.setVisibility(View.GONE);
        }

        // Text is set even on views that were just hidden, which has no visible effect.
        binding.email.setText(email);
        binding.phone.setText(phone);
        binding.senderOfficials.setText(senderOfficials);
        binding.phoneOfficials.setText(phoneOfficials);

        // The check reads visibility, not the strings, so a pair hidden by an earlier bind of this
        // holder also counts as empty here.
        if (binding.email.getVisibility() == View.GONE
                && binding.phone.getVisibility() == View.GONE
                && binding.senderOfficials.getVisibility() == View.GONE
                && binding.phoneOfficials.getVisibility() == View.GONE) {
            binding.labelNotifyAboutPayment.setVisibility(View.GONE);
            binding.notifyAboutPaymentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the payer account and bank, shows the urgent pair only for an Urgent value of exactly
     * "1", and formats the pay-until date.
     */
    private void setupTransferDetailsView(CurTransfer curTransfer) {
        binding.payerAccount.setText(curTransfer.getStringValueByName("PayerAccount"));
        binding.payerBankSWIFT.setText(curTransfer.getStringValueByName("PayerBankSWIFT"));
        binding.payerBankName.setText(curTransfer.getStringValueByName("PayerBankName"));

        // Only the string "1" counts as urgent; "0", "true", an empty string or null all leave
        // isUrgent false and hide the pair.
        boolean isUrgent = "1".equals(curTransfer.getStringValueByName("Urgent"));

        if (!isUrgent) {
            binding.labelTransferUrgent.setVisibility(View.GONE);
            binding.transferUrgent.setVisibility(View.GONE);
        }

        // PayUntilDate is read as a long and goes through the same formatter that bind uses for
        // the document date.
        binding.payUntil.setText(DateUtils.formatDateOrPlaceholder(curTransfer.getLongValueByName("PayUntilDate")));
    }

    /**
     * Shows the payer's international details only when at least one of the five values is
     * non-empty; otherwise both the label and the container are hidden.
     */
    private void setupCurPayerInfoView(CurTransfer curTransfer) {
        String beiCode = curTransfer.getStringValueByName("BEICode");
        String payerNameInt = curTransfer.getStringValueByName("PayerNameInt");
        String payerAddress = curTransfer.getStringValueByName("PayerAddress");
        String payerPlace = curTransfer.getStringValueByName("PayerPlace");
        String countryCode = curTransfer.getStringValueByName("PayerCountryCode");
        String countryName = curTransfer.getStringValueByName("PayerCountryNameRu");
        String countryFullName = null;
        // The country line needs both parts: code C with an empty name leaves countryFullName
        // null, which the emptiness test below treats as empty.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)) {
            countryFullName = countryCode + " - " + countryName;
        }

        if (TextUtils.isEmpty(beiCode) && TextUtils.isEmpty(payerNameInt)
                && TextUtils.isEmpty(payerAddress) && TextUtils.isEmpty(payerPlace)
                && TextUtils.isEmpty(countryFullName)) {
            binding.labelCurPayerInfo.setVisibility(View.GONE);
            binding.curPayerInfoContainer.setVisibility(View.GONE);
        } else {
            // Within a shown section each value is set as it is, so a row whose value is empty
            // stays visible.
            binding.payerBEICode.setText(beiCode);
            binding.payerName.setText(payerNameInt);
            binding.payerAddress.setText(payerAddress);
            binding.payerCity.setText(payerPlace);
            binding.payerCountry.setText(countryFullName);
        }
    }

    /**
     * Entry point for showing a transfer. It sets the header, status and amount, runs the section
     * setups, and finally handles the deal rows. getMetaFieldByName("DealsList") and its value
     * must both be non-null, because both are dereferenced.
     */
    public void bind(CurTransfer curTransfer) {
        Context context = getRootView().getContext();
        // The header template receives the document number and the formatted document date, in
        // that order.
        String label = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl,
                curTransfer.getDocumentNumber(), DateUtils.formatDateOrPlaceholder(curTransfer.getDocumentDate()));
        String statusText = StatusUtils.statusLabel(curTransfer.getStatus(), curTransfer.getDocumentType());

        binding.dateAndNumber.setText(label);
        binding.status.setText(statusText);
        // The status view takes its background tint from the status and its text colour from a
        // fixed default. Because the tint is applied to getBackground(), the view must have a
        // background drawable.
        binding.status.getBackground().setTint(StatusUtils.docStatusBackgroundColor(context, curTransfer.getStatus()));
        binding.status.setTextColor(StatusUtils.defaultStatusTextColor(context));
        binding.receiverName.setText(curTransfer.getStringValueByName("BenefName"));
        binding.ground.setText(curTransfer.getStringValueByName("PaymentDetails"));

        double amountTrans = curTransfer.getDoubleValueByName("AmountTrans");
        String currTransISOCode = curTransfer.getStringValueByName("CurrTransISOCode");

        // The transfer amount is shown with a "-" prefix in the transfer currency,
        // CurrTransISOCode.
        AmountViewFormatter.setCurrencyAmountWithPrefix(binding.amount, amountTrans, "-", currTransISOCode);

        // The section setups write disjoint sets of views, so reordering them does not make one
        // overwrite another.
        setupTransferDetailsView(curTransfer);
        setupCurPayerInfoView(curTransfer);
        setupCrossRateView(curTransfer);
        setupBeneficiaryView(curTransfer);
        setupIntermediaryBankView(curTransfer);
        setupCommissionView(curTransfer);
        setupNotifyAboutPaymentView(curTransfer);
        // The value is cast without a type check, so a list holding other element types would fail
        // only later, when setupDeals reads an element as a CurDeal.
        List<CurDeal> curDeals = (List<CurDeal>) curTransfer.getMetaFieldByName("DealsList").getValue();
        // Rows are rebuilt only for a non-empty list. For an empty one, old rows are not removed;
        // the container is hidden on the next line instead.
        if (curDeals.size() > 0) {
            setupDeals(curTransfer.getBankRecordID(), curDeals);
        }
        // Unlike the section setups, this visibility is set in both directions, so the container
        // reappears when a later bind brings deals.
        binding.dealsContainer.setVisibility(curDeals.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Button getMainActionButton() {
        // The button is held in the wrapper's target field; this cast matches the
        // StyledGradientButton type that the constructor wrapped.
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    @Override
    public ViewGroup getActionsContainer() {
        // Returns the container found in the constructor; the holder puts nothing in it.
        return binding.actionsContainer;
    }

    @Override
    public View getRootView() {
        // The inflated card root, not attached to any parent by this class.
        return binding.rootView;
    }


    /**
     * Acts only on the deal rows' more views, which are the only views given this listener; any
     * other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.more) {
            String label = (String) v.getTag(ResourceIds.fieldLabel);
            String document = (String) v.getTag(ResourceIds.fieldValue);
            CurDeal item = (CurDeal) v.getTag(ResourceIds.fieldTag);
            // Without a document id or a deal, the tap does nothing. The label is not checked, so
            // it may be passed on as null.
            if (document != null && item != null) {
                // The row title, the parent document id and the CurDeal are passed to
                // CurDealFormActivity under the keys Title, DOCUMENT_ID and Document, and the
                // activity is started from the card's context.
                Intent i = new Intent(binding.rootView.getContext(), CurDealFormActivity.class);
                i.putExtra("Title", label);
                i.putExtra("DOCUMENT_ID", document);
                i.putExtra("Document", item);
                binding.rootView.getContext().startActivity(i);
            }
        }
    }
}
