/*
 * Fills a RecyclerView row for a document sent from the bank. The constructor resolves six
 * required children in a fixed order and keeps them in a ConstraintInfoItem. It fails with the
 * resource name of the first child that is absent. bind reads the relevance date, document name
 * and short description from the DocFromBank, adds a status label and a status-based tint, and
 * writes them through the binding, which the constructor must have set.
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

import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ConstraintInfoItem;

import app.format.DateUtils;
import app.format.StatusUtils;

public class DocFromBankViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor; only bind reads it.
     */
    private final ConstraintInfoItem binding;

    public DocFromBankViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.document_name_label;
        StyledAppCompatTextView documentNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
        if (documentNameView != null) {
            id = ResourceIds.image;
            // The image view only has to exist; it is not kept in the binding.
            if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                id = ResourceIds.relevant_date_label;
                StyledAppCompatTextView relevantDateView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (relevantDateView != null) {
                    id = ResourceIds.short_description_label;
                    StyledAppCompatTextView shortDescriptionView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                    if (shortDescriptionView != null) {
                        id = ResourceIds.status;
                        StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                        if (statusView != null) {
                            id = ResourceIds.status_indicator;
                            ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
                            if (statusIndicator != null) {
                                // The row root is cast to ConstraintLayout, so any other root type
                                // fails here with ClassCastException.
                                binding = new ConstraintInfoItem(statusIndicator, (ConstraintLayout) itemView,
                                        documentNameView, relevantDateView, shortDescriptionView, statusView);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(DocFromBank document) {
        // RelevantTo is read as a boxed Long and passed unchanged to
        // DateUtils.formatDateOrPlaceholder, whose text is then inserted into the relevantDateTmpl
        // string.
        Long creationDate = document.getLongValueByName("RelevantTo");
        String docObject = document.getStringValueByName("DocumentName");
        String annotation = document.getStringValueByName("ShortDescription");

        String status = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), document.getStatus());

        // The binding's field names do not match the content: subtitleText shows the formatted
        // date line, titleText the document name, valueText the short description and extraText
        // the status label.
        binding.subtitleText.setText(LocalizationUtils.formatLocalizedString(binding.subtitleText.getContext(), StringIds.relevantDateTmpl, DateUtils.formatDateOrPlaceholder(creationDate)));
        binding.titleText.setText(docObject);
        binding.valueText.setText(annotation);
        binding.extraText.setText(status);

        // Mutating before tinting keeps the status colour local to this row's indicator.
        Drawable icon = binding.iconImage.getDrawable().mutate();
        icon.setTint(statusBackgroundColor);

    }
}
