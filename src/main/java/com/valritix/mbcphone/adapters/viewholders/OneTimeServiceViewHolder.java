/*
 * Binds a one-time service document to a RecyclerView row. The constructor requires six children
 * in a fixed order and keeps five of them, plus the ConstraintLayout root, in a
 * ProfileHeaderBinding. It throws with the resource name of the first one not found. bind derives
 * a status label and picks a tint colour, which comes from an archive theme colour when InArchive
 * is 1. It then writes the number-and-date line, service type title and service name through the
 * binding.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ProfileHeaderBinding;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class OneTimeServiceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public, so holders of this object can reach the row's views; set exactly once in the
     * constructor.
     */
    public final ProfileHeaderBinding binding;

    public OneTimeServiceViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.document_type;
        StyledAppCompatTextView documentTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
        if (documentTypeView != null) {
            id = ResourceIds.image;
            // The image view only has to be present; it is not stored.
            if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                id = ResourceIds.service_description;
                StyledAppCompatTextView serviceDescriptionView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (serviceDescriptionView != null) {
                    id = ResourceIds.status;
                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                    if (statusView != null) {
                        id = ResourceIds.status_indicator;
                        ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
                        if (statusIndicator != null) {
                            id = ResourceIds.title;
                            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                            if (titleView != null) {
                                // The cast fails with ClassCastException unless the row root is a
                                // ConstraintLayout.
                                binding = new ProfileHeaderBinding(statusIndicator, (ConstraintLayout) itemView,
                                        documentTypeView, serviceDescriptionView, statusView, titleView);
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

    public void bind(OneTimeService document) {

        String status = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        // An archived document ignores its status for colouring: InArchive 1 gives the theme
        // colour looked up with key_archivedDocStatusColor and archived_doc_status_color. 0 or any
        // other value falls through to the status-based colour. The status label text is the same
        // either way.
        int statusBackgroundColor =
                document.getIntValueByName("InArchive") == 1
                        ? ThemeResources.getThemeColor(itemView.getContext(), StringIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color)
                        : StatusUtils.docStatusBackgroundColor(itemView.getContext(), document.getStatus());

        // The date comes from document.getDocumentDate() rather than a named field, and is
        // formatted with DateUtils.formatDateOrPlaceholder before filling documentDateNumberTmpl
        // after the number.
        String documentDate = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.documentDateNumberTmpl,
                document.getStringValueByName("DocumentNumber"), DateUtils.formatDateOrPlaceholder(document.getDocumentDate()));
        String serviceType = DocumentHelper.getDocTitleFull(itemView.getContext(), document.getDocumentType());
        String serviceName = document.getStringValueByName("OneTimeServiceTypeName");

        // valueText carries the number-and-date line, tertiaryText the status, primaryText the
        // type title and secondaryText the service name.
        binding.valueText.setText(documentDate);
        binding.tertiaryText.setText(status);

        // mutate keeps the chosen tint from reaching other views built from the same drawable.
        Drawable icon = binding.icon.getDrawable().mutate();
        icon.setTint(statusBackgroundColor);

        binding.primaryText.setText(serviceType);
        binding.secondaryText.setText(serviceName);

    }
}
