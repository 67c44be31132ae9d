/*
 * Binds a payment order to a RecyclerView row. The constructor finds eight children in a fixed
 * order, stores them with the ConstraintLayout root in a CardItemBinding, then loads a themed
 * icon. A missing child aborts construction with an exception naming its resource. bind writes the
 * formatted payer account, receiver, payment ground, the preloaded icon, status label and status
 * tint. It then writes the amount in the national currency through a colour-aware formatter.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.CardItemBinding;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.StatusUtils;

public class PaymentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public, so code holding this view holder can reach the row's views; assigned once in the
     * constructor.
     */
    public final CardItemBinding binding;

    /**
     * Loaded once per holder in the constructor; the same Drawable instance is set on iconOne at
     * every bind instead of being reloaded.
     */
    private final Drawable paymentItemDrawable;

    public PaymentViewHolder(View itemView) {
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
                        // Unlike the presence-only image checks, this image view is stored in the
                        // binding.
                        ImageView imageView = (ImageView) ViewFinder.findChildViewById(id, itemView);
                        if (imageView != null) {
                            ConstraintLayout root = (ConstraintLayout) itemView;
                            id = ResourceIds.pick_icon;
                            ImageView pickIcon = (ImageView) ViewFinder.findChildViewById(id, itemView);
                            if (pickIcon != null) {
                                id = ResourceIds.status;
                                StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                                if (statusView != null) {
                                    id = ResourceIds.status_indicator;
                                    ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
                                    if (statusIndicator != null) {
                                        binding = new CardItemBinding(root, accountView, amountView, customerView,
                                                groundView, imageView, pickIcon, statusView, statusIndicator);
                                        // The icon is loaded only after every view was found and
                                        // the binding assigned, so a missing view throws before
                                        // any theme lookup. It is looked up with
                                        // key_paymentItemIcon, with ic_operation also passed.
                                        paymentItemDrawable = ThemeResources.loadThemeDrawable(itemView.getContext(),
                                                StringIds.key_paymentItemIcon, Drawables.ic_operation, false, false);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(PaymentOrder document) {
        String status = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), document.getStatus());

        // The payer account is formatted by AccountUtils with false as its second argument;
        // titleText shows it, labelText the receiver and valueText the ground.
        binding.titleText.setText(AccountUtils.formatAccountNumber(document.getPayerAccount(), false));
        binding.labelText.setText(document.getReceiver());
        binding.valueText.setText(document.getGround());
        binding.iconOne.setImageDrawable(paymentItemDrawable);
        binding.labelTwo.setText(status);

        // iconThree receives the status tint; mutate stops that tint from changing other views
        // sharing the drawable.
        Drawable icon = binding.iconThree.getDrawable().mutate();
        icon.setTint(statusBackgroundColor);

        // The amount goes through formatAmountWithColor with "-", Currency.NATIONAL and the
        // primary_text_color resource as its extra arguments.
        AmountViewFormatter.formatAmountWithColor(binding.maskedText, document.getAmount(), "-",
                Currency.NATIONAL, ColorRes.primary_text_color);
    }

}
