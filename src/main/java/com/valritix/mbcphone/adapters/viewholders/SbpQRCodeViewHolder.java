/*
 * Fills one QR code row from a CreateQRCodePetition. The constructor looks up each required view
 * in order and throws, naming the first one missing. bind reads the QR fields by name and falls
 * back to the registered merchant name when the merchant name is empty. It counts the customer's
 * RUR and RUB accounts to decide whether the row shows the account or the creation time. The
 * QrcType code decides the B2B or C2B label, whether a status is shown and whether a zero amount
 * reads as "without amount".
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ListItemWithIconBinding;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.StatusUtils;

public class SbpQRCodeViewHolder extends RecyclerView.ViewHolder {

    private final ListItemWithIconBinding binding;

    public SbpQRCodeViewHolder(View rootView) {
        super(rootView);

        // id always holds the id being looked up, so the throw can report which view was absent.
        // The guideline and image are only checked for presence.
        int id = ResourceIds.account;
        StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
        if (accountView != null) {
            id = ResourceIds.amount;
            StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amountView != null) {
                id = ResourceIds.guideline;
                if ((Guideline) ViewFinder.findChildViewById(id, rootView) != null) {
                    id = ResourceIds.image;
                    if ((StyledImageView) ViewFinder.findChildViewById(id, rootView) != null) {
                        id = ResourceIds.qr_name;
                        StyledAppCompatTextView qrNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                        if (qrNameView != null) {
                            id = ResourceIds.status;
                            StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                            if (statusView != null) {
                                id = ResourceIds.status_indicator;
                                ImageView statusIndicatorView = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                if (statusIndicatorView != null) {
                                    id = ResourceIds.tsp_name;
                                    StyledAppCompatTextView tspNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                                    if (tspNameView != null) {
                                        id = ResourceIds.type;
                                        StyledAppCompatTextView typeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                                        if (typeView != null) {
                                            binding = new ListItemWithIconBinding(statusIndicatorView, (ConstraintLayout) rootView, accountView,
                                                    amountView, qrNameView, statusView, tspNameView, typeView);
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
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(CreateQRCodePetition qr) {
        String qrName = qr.getStringValueByName("QrcName");
        String merchant = qr.getStringValueByName("MerchantName");

        if (TextUtils.isEmpty(merchant)) {
            merchant = qr.getStringValueByName("MerchantRegName");
        }

        String qrStatus = qr.getStringValueByName("QRStatus");
        String statusText = StatusUtils.qrStatusText(itemView.getContext(), qrStatus);
        // The colour comes from both the document status and the QR status; the text comes from
        // the QR status alone.
        int statusColor = StatusUtils.statusColor(itemView.getContext(), qr.getStatus(), qrStatus);

        double amount = qr.getDoubleValueByName("Amount");
        String iso = qr.getStringValueByName("CurrCode");
        String acc = qr.getStringValueByName("Account");
        // Counts accounts of the QR's own customer record, not the current customer, that match
        // RUR or RUB and account types 0 or 5.
        BankDataIndex disrToCust = MBSClient.getAppContext().getMainDataManager().bankData;
        String[] alphaCodes = new String[]{"RUR", "RUB"};
        int[] bankAccountTypes = new int[]{0, 5};
        int accountCount = disrToCust.filterAccounts(qr.getCustomerBankRecordID(), alphaCodes, bankAccountTypes, null).size();
        Long dateTime = qr.getLongValueByName("DateTimeQRCreate");

        String date;
        // Despite its name, date holds the formatted account number when more than one account
        // matches. Otherwise it holds DateTimeQRCreate, formatted by
        // DateUtils.formatMoscowDateTime.
        if (accountCount > 1) {
            date = AccountUtils.formatAccountNumber(acc, false);
        } else {
            date = DateUtils.formatMoscowDateTime(dateTime);
        }

        String qrType = qr.getStringValueByName("QrcType");
        String type;

        // "03" and "04" give the B2B label; every other code, "01", "02" and unknown ones
        // included, gives the C2B label.
        if ("04".equals(qrType) || "03".equals(qrType)) {
            type = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.qrB2B);
        } else {
            type = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.qrC2B);
        }

        // The binding's view names do not match what they show: amountView gets the QR name,
        // dateView the merchant, titleView the date or account, subtitleView the amount and
        // detailView the type label.
        binding.amountView.setText(qrName);
        binding.dateView.setText(merchant);

        // Only types "02" and "04" show the status text and tinted indicator. All others hide
        // both, so a recycled row does not keep an old status.
        if ("02".equals(qrType) || "04".equals(qrType)) {
            binding.statusView.setText(statusText);
            binding.iconView.setVisibility(View.VISIBLE);
            binding.statusView.setVisibility(View.VISIBLE);
            binding.iconView.getDrawable().mutate().setTint(statusColor);
        } else {
            binding.iconView.setVisibility(View.GONE);
            binding.statusView.setVisibility(View.GONE);
        }

        // Only types "01" and "03" with an amount of exactly 0 show the withoutAmount text.
        // Example: type "02" with amount 0 still goes through setSignedAmount, here with a null
        // sign.
        if (("01".equals(qrType) || "03".equals(qrType)) && amount == 0) {
            binding.subtitleView.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.withoutAmount));
        } else {
            AmountViewFormatter.setSignedAmount(binding.subtitleView, amount, null, iso);
        }

        binding.titleView.setText(date);
        binding.detailView.setText(type);
    }
}
