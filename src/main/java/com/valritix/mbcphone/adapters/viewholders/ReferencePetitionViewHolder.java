/*
 * Shows one reference petition as a RecyclerView row. The constructor checks that the row layout
 * holds every child view the row needs, keeps them in a binding for the holder's lifetime, and
 * throws when one is absent, so bind can use the binding without null checks. bind runs each time
 * the row is reused and overwrites all shown texts and the status tint. The fromMyDocs flag, fixed
 * at construction, decides whether the title carries only the document number or the number with
 * the date.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ReferencePetitionListItemBinding;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class ReferencePetitionViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Assigned only on the constructor's success path; bind reads it on every call.
	 */
	private ReferencePetitionListItemBinding binding;
	/**
	 * When true the title uses the number-only template; when false, the date and number template.
	 */
	private final boolean fromMyDocs;

	public ReferencePetitionViewHolder(View root, boolean fromMyDocs) {
		super(root);
		this.fromMyDocs = fromMyDocs;
		// Required children are looked up in turn; the id of the first missing one is reported
		int id = ResourceIds.document_type;
		StyledAppCompatTextView documentTypeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
		if (documentTypeText != null) {
			id = ResourceIds.image;
			// The image view must exist but is not kept, since the binding takes no image
			// argument.
			if ((StyledImageView) ViewFinder.findChildViewById(id, root) != null) {
				id = ResourceIds.reference_type;
				StyledAppCompatTextView referenceTypeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
				if (referenceTypeText != null) {
					id = ResourceIds.status;
					StyledAppCompatTextView statusText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
					if (statusText != null) {
						id = ResourceIds.status_indicator;
						ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, root);
						if (statusIndicator != null) {
							id = ResourceIds.title;
							StyledAppCompatTextView titleText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
							if (titleText != null) {
								// The root is cast to ConstraintLayout, so a root of another type
								// fails here with a ClassCastException.
								binding = new ReferencePetitionListItemBinding(statusIndicator, (ConstraintLayout) root, documentTypeText,
										referenceTypeText, statusText, titleText);
								return;
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null; id then still holds that lookup's id, e.g. a
		// missing status view leaves id equal to ResourceIds.status.
		String resourceName = root.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public void bind(ReferencePetition petition) {
		String statusResume = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
		// An InArchive value of exactly 1 takes the archived status color from the theme, falling
		// back to the archived color resource; any other value uses the color for the petition's
		// status. The result is used as a color for the indicator tint.
		int themeId = petition.getIntValueByName("InArchive") == 1
				? ThemeResources.getThemeColor(itemView.getContext(), StringIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color)
				:	StatusUtils.docStatusBackgroundColor(itemView.getContext(), petition.getStatus());

		String docNumber = petition.getStringValueByName("DocumentNumber");
		String docDate = DateUtils.formatDateOrPlaceholder(petition.getDocumentDate());
		String docNumberParam;

		// docDate is computed above in both cases but only the date and number template uses it.
		if (fromMyDocs) {
			docNumberParam = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, docNumber);
		} else {
			docNumberParam = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.documentDateNumberTmpl, docNumber, docDate);
		}

		String docTypeTitle = DocumentHelper.getDocTitleFull(itemView.getContext(), petition.getDocumentType());
		String documentTypeLabel = petition.getStringValueByName("ReferenceTypeName");

		binding.titleText.setText(docNumberParam);
		binding.statusText.setText(statusResume);
		// mutate() gives this view its own drawable state, so the tint does not carry over to
		// other rows that load the same drawable.
		binding.statusIndicator.getDrawable().mutate().setTint(themeId);
		binding.documentTypeText.setText(docTypeTitle);
		binding.referenceTypeText.setText(documentTypeLabel);
	}
}
