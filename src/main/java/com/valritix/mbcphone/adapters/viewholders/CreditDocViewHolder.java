/*
 * Fills a list row for a credit-related document. The constructor checks seven required children
 * in a fixed order and builds a ConstraintMaskedItem from six of them plus the root layout. If any
 * child is missing, it throws NullPointerException naming that view's resource. bind builds a
 * title, an amount with its currency code, the full document type title, the product name, the
 * status label and a status-coloured tint. The title depends on the document type. A
 * "CreditApplication" shows its own number. Any other type refers to an application by the
 * ApplicationNumber and ApplicationDate fields.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.ui.binding.ConstraintMaskedItem;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class CreditDocViewHolder extends RecyclerView.ViewHolder {

    private final ConstraintMaskedItem binding;

    public CreditDocViewHolder(View itemView) {
        super(itemView);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int viewId = ResourceIds.amount;
        TextViewMasked amount = (TextViewMasked) ViewFinder.findChildViewById(viewId, itemView);
        if (amount != null) {
            viewId = ResourceIds.documentType;
            StyledAppCompatTextView documentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
            if (documentType != null) {
                viewId = ResourceIds.image;
                // The image view is only checked for presence and is not kept in the binding.
                if ((StyledImageView) ViewFinder.findChildViewById(viewId, itemView) != null) {
                    // This cast happens only once the first three children are found, so a root
                    // that is not a ConstraintLayout throws ClassCastException at this point.
                    ConstraintLayout layout = (ConstraintLayout) itemView;
                    viewId = ResourceIds.productName;
                    StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                    if (productName != null) {
                        viewId = ResourceIds.status;
                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                        if (status != null) {
                            viewId = ResourceIds.status_indicator;
                            ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(viewId, itemView);
                            if (statusIndicator != null) {
                                viewId = ResourceIds.title;
                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                                if (title != null) {
                                    binding = new ConstraintMaskedItem(statusIndicator, layout, amount, documentType, productName, status, title);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the id of the child that failed, so the message names the first
        // missing view in lookup order.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(BaseDocument doc) {
        // For a "CreditApplication" the title is numberTmpl filled with the document's own number.
        // For any other type it is forIssueNumberFromDateTmpl filled with the application number
        // and the formatted application date, which DateUtils formats or replaces with a
        // placeholder.
        String number = "CreditApplication".equals(doc.getDocumentType())
                ? LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, doc.getDocumentNumber())
                : LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.forIssueNumberFromDateTmpl, doc.getStringValueByName("ApplicationNumber"), DateUtils.formatDateOrPlaceholder(
                doc.getLongValueByName("ApplicationDate")));
        // A plain double always comes out of this call, so the amount below is always set and its
        // view is never hidden. In contrast, CurConversionViewHolder hides the amount when the sum
        // is missing.
        double sum = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, doc.getStringValueByName("Amount"));
        String currency = doc.getStringValueByName("CurrencyIsoCode");
        String docTypeTitle = DocumentHelper.getDocTitleFull(itemView.getContext(), doc.getDocumentType());
        String productName = doc.getStringValueByName("ProductName");
        String statusLabel = StatusUtils.statusLabel(doc.getStatus(), doc.getDocumentType());
        final int status_indicator_background_color = StatusUtils.docStatusBackgroundColor(itemView.getContext(), doc.getStatus());

        binding.title.setText(number);
        AmountViewFormatter.setAmount(binding.amount, sum, null, currency);
        binding.documentType.setText(docTypeTitle);
        binding.productName.setText(productName);

        binding.status.setText(statusLabel);
        // Mutating first keeps the tint on this row's drawable, so other views that share the
        // drawable's state keep their own colour.
        binding.statusIndicator.getDrawable().mutate().setTint(status_indicator_background_color);
    }
}
