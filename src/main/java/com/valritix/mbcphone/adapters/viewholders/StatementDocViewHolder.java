/*
 * Fills one statement entry row from a StatementDoc. The constructor looks up each required view
 * in order and throws, naming the first one missing. The binding is public, so code outside the
 * holder can reach its views. bind shows the formatted account number, the contractor and the
 * ground. It also shows the amount in the account currency and, in gray, the amount in national
 * currency, which the caller can show or make invisible.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ColorRes;
import app.resources.ResourceIds;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ConstraintMaskedPairPanel;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;

public class StatementDocViewHolder extends RecyclerView.ViewHolder {

    public final ConstraintMaskedPairPanel binding;

    public StatementDocViewHolder(View rootView) {
        super(rootView);

        // id always names the current lookup, so the throw below can report which view was not
        // found. The image view is checked but not kept.
        int id = ResourceIds.account;
        StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
        if (accountView != null) {
            id = ResourceIds.amount;
            TextViewMasked amountMasked = (TextViewMasked) ViewFinder.findChildViewById(id, rootView);
            if (amountMasked != null) {
                id = ResourceIds.amountNat;
                TextViewMasked amountNatMasked = (TextViewMasked) ViewFinder.findChildViewById(id, rootView);
                if (amountNatMasked != null) {
                    id = ResourceIds.customer;
                    StyledAppCompatTextView customerView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                    if (customerView != null) {
                        id = ResourceIds.ground;
                        StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                        if (groundView != null) {
                            id = ResourceIds.image;
                            if ((StyledImageView) ViewFinder.findChildViewById(id, rootView) != null) {
                                // bind shows the contractor in firstText, the ground in secondText and the
                                // account number in titleText.
                                binding = new ConstraintMaskedPairPanel((ConstraintLayout) rootView, customerView, amountMasked,
                                        amountNatMasked, groundView, accountView);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(StatementDoc statement, Currency accountCurrency, boolean showNatAmount) {
        // Passes false to formatAccountNumber, the same argument the other holders use for account
        // titles.
        binding.titleText.setText(AccountUtils.formatAccountNumber(statement.getAccountNumber(), false));
        binding.firstText.setText(statement.getContractor());
        binding.secondText.setText(statement.getGround());
        // The statement's own operation type goes straight to setAmountText as its second
        // argument, which SbpOperationViewHolder fills with 1 or 0.
        AmountViewFormatter.setAmountText(binding.firstMasked, statement.getOperationType(), statement.getAmount(), accountCurrency);
        // The national amount is always shown in Currency.NATIONAL with no sign and in the
        // text_gray colour, whatever the account currency.
        AmountViewFormatter.setAmountWithColor(binding.secondMasked, statement.getAmountNat(), null, Currency.NATIONAL, ColorRes.text_gray);

        // INVISIBLE, rather than GONE, keeps the view's space in the layout, so views constrained
        // to it do not move when the national amount is hidden.
        binding.secondMasked.setVisibility(showNatAmount ? View.VISIBLE : View.INVISIBLE);
    }
}
