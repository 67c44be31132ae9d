/*
 * Binds one currency-transfer document to a RecyclerView row. The constructor looks up each
 * required child of the row layout in a fixed order. Once all are found, it wraps them in an
 * AccountHeaderBinding. The first child that is absent stops construction with an exception naming
 * its resource. bind then reads named fields from the CurTransfer, chooses a currency code and
 * writes the payer account, beneficiary, payment details, status text, status tint and formatted
 * amount into the stored views, so it relies on the constructor having completed.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.AccountHeaderBinding;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.StatusUtils;

public class CurTransferViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public, so code holding this view holder can reach the row's views directly; assigned
     * exactly once in the constructor, and an instance only exists if that assignment happened.
     */
    public final AccountHeaderBinding binding;

    public CurTransferViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.account;
        StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
        if (accountView != null) {
            id = ResourceIds.amount;
            TextViewMasked amountView = (TextViewMasked) ViewFinder.findChildViewById(id, itemView);
            if (amountView != null) {
                id = ResourceIds.customer;
                StyledAppCompatTextView customerView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (customerView != null) {
                    id = ResourceIds.ground;
                    StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                    if (groundView != null) {
                        id = ResourceIds.image;
                        // The image view is only checked for presence; it is not passed to the
                        // binding.
                        if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                            // The row root itself must be a ConstraintLayout, or this cast throws
                            // ClassCastException before status and status_indicator are looked up.
                            ConstraintLayout root = (ConstraintLayout) itemView;
                            id = ResourceIds.status;
                            StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                            if (statusView != null) {
                                id = ResourceIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
                                if (statusIndicator != null) {
                                    binding = new AccountHeaderBinding(statusIndicator, root, amountView, accountView,
                                            customerView, groundView, statusView);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id back into its resource name for the message.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(CurTransfer document) {

        String payerAccount = document.getStringValueByName("PayerAccount");
        double amountTrans = document.getDoubleValueByName("AmountTrans");
        String curTransIsoCode = document.getStringValueByName("CurrTransISOCode");
        // Prefers the transaction's own ISO code. When that is null or empty, TextUtils.isEmpty
        // sends the stored CurrCode through CurrencyDictionary.toNumericCode instead. So a
        // document whose CurrTransISOCode is "" still gets a code derived from CurrCode.
        String currIsoCode = TextUtils.isEmpty(curTransIsoCode) ? CurrencyDictionary.getInstance().toNumericCode(document.getStringValueByName("CurrCode")) : curTransIsoCode;
        String customerName = document.getStringValueByName("BenefName");
        String ground = document.getStringValueByName("PaymentDetails");

        String status = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), document.getStatus());

        // The account number is passed through AccountUtils.formatAccountNumber with false as its
        // second argument before display.
        binding.accountText.setText(AccountUtils.formatAccountNumber(payerAccount, false));
        binding.customerText.setText(customerName);
        binding.groundText.setText(ground);
        binding.statusText.setText(status);

        // mutate gives this indicator its own drawable state, so tinting one row does not change
        // other views built from the same drawable resource.
        Drawable icon = binding.statusIndicator.getDrawable().mutate();
        icon.setTint(statusBackgroundColor);

        // The amount text is set by AmountViewFormatter rather than directly, with "-" and the
        // chosen currency code as its extra arguments.
        AmountViewFormatter.formatAmount(binding.amountText, amountTrans, "-", currIsoCode);

    }
}
