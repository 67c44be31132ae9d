/*
 * Shows a petition to reissue a PC key as a RecyclerView row. The constructor checks that the row
 * layout holds each required child view, wraps them in a status binding kept for the holder's
 * lifetime, and throws if one is absent. bind then fills the binding's texts and tint from the
 * petition each time the row is reused. Unlike the reference petition row, the title here always
 * uses the date and number template.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.StatusBinding;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class ReissuePCKeyPetitionViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Set only when every lookup succeeds; otherwise the constructor throws, so bind never sees it
	 * unset.
	 */
	private final StatusBinding binding;

	public ReissuePCKeyPetitionViewHolder(View itemView) {
		super(itemView);
		// Required children are looked up in turn; the id of the first missing one is reported
		int id = ResourceIds.dateNumber;
		StyledAppCompatTextView dateNumberText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
		if (dateNumberText != null) {
			id = ResourceIds.document_type_label;
			StyledAppCompatTextView documentTypeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
			if (documentTypeText != null) {
				id = ResourceIds.image;
				// The image view is required but not passed to the binding.
				if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
					id = ResourceIds.key_name;
					StyledAppCompatTextView keyNameText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
					if (keyNameText != null) {
						id = ResourceIds.status;
						StyledAppCompatTextView statusText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
						if (statusText != null) {
							id = ResourceIds.status_indicator;
							ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
							if (statusIndicator != null) {
								// The root is cast to ConstraintLayout, so another root type
								// throws ClassCastException here.
								binding = new StatusBinding(statusIndicator, (ConstraintLayout) itemView, dateNumberText,
										documentTypeText, keyNameText, statusText);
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

	public void bind(ReissuePCKeyPetition petition) {
		// The date is read from the DocumentDate long field by name rather than through a
		// dedicated getter, and is formatted before being placed in the template after the number.
		String docNoParam =
				LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.documentDateNumberTmpl,
						petition.getStringValueByName("DocumentNumber"),
						DateUtils.formatDateOrPlaceholder(petition.getLongValueByName("DocumentDate")));

		binding.titleText.setText(docNoParam);

		String documentFullType = DocumentHelper.getDocTitleFull(itemView.getContext(), petition.getDocumentType());
		binding.subtitleText.setText(documentFullType);

		String keyName = petition.getStringValueByName("PCKeyName");
		binding.valueText.setText(keyName);

		// The status label depends on both the status and the document type, while the tint
		// depends on the status alone.
		String statusResume = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
		int themeId = StatusUtils.docStatusBackgroundColor(itemView.getContext(), petition.getStatus());

		binding.captionText.setText(statusResume);
		// mutate() keeps the tint from spreading to other views that share the same drawable
		// state.
		binding.statusIcon.getDrawable().mutate().setTint(themeId);
	}
}
