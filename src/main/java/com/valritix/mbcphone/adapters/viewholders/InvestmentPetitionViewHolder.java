/*
 * Binds an investment petition document to a RecyclerView row. The constructor requires seven
 * children of the row and stores six of them, plus the ConstraintLayout root, in a
 * CardDetailBinding. It throws with the resource name of the first lookup that returns null. bind
 * gathers the amount, ISO currency code, full document type title, product name, document number
 * and status. It formats them and writes them through that binding, then tints the status
 * indicator by the document's status.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.CardDetailBinding;

import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class InvestmentPetitionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned only when every lookup succeeds; construction otherwise ends in the exception, so
     * bind never sees it unset.
     */
    private final CardDetailBinding binding;

    public InvestmentPetitionViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
        if (amountView != null) {
            id = ResourceIds.document_type_label;
            StyledAppCompatTextView documentTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
            if (documentTypeView != null) {
                id = ResourceIds.image;
                // Only presence of the image view is required; it is not passed to the binding.
                if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                    id = ResourceIds.number;
                    StyledAppCompatTextView numberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                    if (numberView != null) {
                        id = ResourceIds.productName;
                        StyledAppCompatTextView productNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                        if (productNameView != null) {
                            id = ResourceIds.status;
                            StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                            if (statusView != null) {
                                id = ResourceIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
                                if (statusIndicator != null) {
                                    // The cast requires the row root to be a ConstraintLayout;
                                    // otherwise ClassCastException is thrown here.
                                    binding = new CardDetailBinding((ConstraintLayout) itemView, amountView,
                                            documentTypeView, numberView, productNameView, statusView,
                                            statusIndicator);
                                    return;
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

    public void bind(IssueInvestmentPetition document) {
        double amount = document.getDoubleValueByName("Amount");
        String currCodeISO = document.getStringValueByName("CurrCodeISO");
        // The type title comes from DocumentHelper.getDocTitleFull keyed by the document type,
        // using labelText's context for resources.
        String docType = DocumentHelper.getDocTitleFull(binding.labelText.getContext(), document.getDocumentType());
        String productName = document.getStringValueByName("ProductName");
        String status = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), document.getStatus());

        // Field names do not describe what is shown: labelText receives the number line built from
        // numberTmpl, titleText the amount, documentTypeText the type title, valueText the product
        // name and amountText the status.
        binding.labelText.setText(LocalizationUtils.formatLocalizedString(binding.labelText.getContext(), StringIds.numberTmpl, document.getDocumentNumber()));
        // The currency comes from CurrCodeISO, and null is passed as the formatter's third
        // argument.
        AmountViewFormatter.formatAmount(binding.titleText, amount, null, currCodeISO);
        binding.documentTypeText.setText(docType);
        binding.valueText.setText(productName);
        binding.amountText.setText(status);

        // mutate keeps the tint from spreading to other views that share the indicator drawable.
        Drawable icon = binding.iconImage.getDrawable().mutate();
        icon.setTint(statusBackgroundColor);
    }
}
