/*
 * Shows one invoice in a RecyclerView row. The constructor checks five children in a fixed order
 * but keeps only the amount, date-and-number and payer views, plus the ConstraintLayout root, in
 * an InvoiceItemBinding. A missing child raises an exception naming its resource. bind writes the
 * payer name, the sum in the national currency, and a line combining document number and date;
 * unlike the document rows, it sets no status or tint.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.InvoiceItemBinding;

import app.format.DateUtils;
import app.format.AmountViewFormatter;

public class InvoiceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set once by the constructor and read only by bind.
     */
    private final InvoiceItemBinding binding;

    public InvoiceViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.amount;
        TextViewMasked amountView = (TextViewMasked) ViewFinder.findChildViewById(id, itemView);
        if (amountView != null) {
            id = ResourceIds.dateNumber;
            StyledAppCompatTextView dateNumberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
            if (dateNumberView != null) {
                id = ResourceIds.guideline;
                // The guideline and the image view are only checked for presence; neither is
                // stored.
                if ((Guideline) ViewFinder.findChildViewById(id, itemView) != null) {
                    id = ResourceIds.image;
                    if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                        id = ResourceIds.payer;
                        StyledAppCompatTextView payerView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                        if (payerView != null) {
                            // The row root must be a ConstraintLayout for this cast to succeed.
                            binding = new InvoiceItemBinding((ConstraintLayout) itemView, amountView, dateNumberView,
                                    payerView);
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(Invoice invoice) {
        // Плательщик
        String payerName = invoice.getStringValueByName("PayerName");
        binding.payerText.setText(payerName);
        // Сумма
        Double docSum = invoice.getDoubleValueByName("DocSum");
        // The sum is always shown in Currency.NATIONAL, since no currency field is read from the
        // invoice, and null is passed as the third formatter argument.
        AmountViewFormatter.formatAmountWithCurrency(binding.amountText, docSum, null, Currency.NATIONAL);
        // Номер и дата документа
        String docNumber = invoice.getStringValueByName("DocumentNumber");
        Long docDate = invoice.getLongValueByName("DocumentDate");
        // documentDateNumberTmpl receives the number first and the formatted date second; the
        // payer view's context is used only to reach resources.
        String docNoAndDate = LocalizationUtils.formatLocalizedString(binding.payerText.getContext(), StringIds.documentDateNumberTmpl,
                docNumber, DateUtils.formatDateOrPlaceholder(docDate));
        binding.dateNumberText.setText(docNoAndDate);
    }
}
