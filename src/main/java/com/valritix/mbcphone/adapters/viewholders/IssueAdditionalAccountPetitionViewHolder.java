/*
 * Binds a petition for an additional account to a RecyclerView row. The constructor resolves six
 * children in a fixed order, casting the root to ConstraintLayout along the way, and stores them
 * in an AvatarRowBinding. The first child that is absent aborts construction with its resource
 * name. bind builds a number-and-date line, the full document type title, an account-type line and
 * a status label. It writes them through the binding and tints the status indicator by status.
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

import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.AvatarRowBinding;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class IssueAdditionalAccountPetitionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned only on the successful path of the constructor; bind depends on it.
     */
    private final AvatarRowBinding binding;

    public IssueAdditionalAccountPetitionViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.documentType;
        StyledAppCompatTextView documentTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
        if (documentTypeView != null) {
            id = ResourceIds.image;
            // The image view is required but not kept.
            if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                // The root cast happens after the image check but before productName, status and
                // title are searched. So a root that is not a ConstraintLayout fails with
                // ClassCastException before those views are checked.
                ConstraintLayout root = (ConstraintLayout) itemView;
                id = ResourceIds.productName;
                StyledAppCompatTextView productNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (productNameView != null) {
                    id = ResourceIds.status;
                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                    if (statusView != null) {
                        id = ResourceIds.status_indicator;
                        ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
                        if (statusIndicator != null) {
                            id = ResourceIds.title;
                            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                            if (titleView != null) {
                                binding = new AvatarRowBinding(statusIndicator, root, documentTypeView, productNameView,
                                        statusView, titleView);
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

    public void bind(IssueAdditionalAccountPetition document) {

        String docNumber = document.getStringValueByName("DocumentNumber");
        Long docDate = document.getLongValueByName("DocumentDate");
        // The number is read as a string and the date as a boxed Long, which goes through
        // DateUtils.formatDateOrPlaceholder before both fill documentDateNumberTmpl.
        String docNoAndDate = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.documentDateNumberTmpl,
                docNumber, DateUtils.formatDateOrPlaceholder(docDate));
        String docType = DocumentHelper.getDocTitleFull(binding.titleText.getContext(), document.getDocumentType());
        // The raw TypeAcc value is inserted into accountTmpl to form the product line.
        String productWithType = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.accountTmpl,
                document.getStringValueByName("TypeAcc"));
        String status = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), document.getStatus());

        // badgeText gets the number and date, titleText the document type title, subtitleText the
        // account line and labelText the status.
        binding.badgeText.setText(docNoAndDate);
        binding.titleText.setText(docType);
        binding.subtitleText.setText(productWithType);
        binding.labelText.setText(status);

        // mutate separates this drawable's state so the tint affects only this row's indicator.
        Drawable icon = binding.icon.getDrawable().mutate();
        icon.setTint(statusBackgroundColor);
    }
}
