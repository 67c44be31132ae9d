/*
 * Shows a petition to create an SBP QR code for C2B use as a RecyclerView row, with its number,
 * the QR kind, a status label with tinted indicator, and the amount or a no-amount text. The
 * constructor verifies each required child view, wraps six of them in a binding and throws if any
 * is missing. bind rewrites every one of those six views on each call, so recycled rows show only
 * the current petition.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.CardHeaderBinding;

import app.format.AmountViewFormatter;
import app.format.StatusUtils;

public class SbpCreateQRCodePetitionViewHolder extends RecyclerView.ViewHolder {

	private final CardHeaderBinding binding;

	public SbpCreateQRCodePetitionViewHolder(View itemView) {
		super(itemView);
		// Required children are looked up in turn; the id of the first missing one is reported
		int id = ResourceIds.amount;
		StyledAppCompatTextView amountText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
		if (amountText != null) {
			id = ResourceIds.doc_number;
			StyledAppCompatTextView docNumberText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
			if (docNumberText != null) {
				id = ResourceIds.document_type_label;
				// The document type label, guideline and image are checked for presence only; the
				// binding does not take them.
				if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView) != null) {
					id = ResourceIds.guideline;
					if ((Guideline) ViewFinder.findChildViewById(id, itemView) != null) {
						id = ResourceIds.image;
						if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
							id = ResourceIds.status;
							StyledAppCompatTextView statusText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
							if (statusText != null) {
								id = ResourceIds.status_indicator;
								ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, itemView);
								if (statusIndicator != null) {
									id = ResourceIds.type_label;
									StyledAppCompatTextView typeLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
									if (typeLabelText != null) {
										// Casting the root to ConstraintLayout means a root of any
										// other type throws ClassCastException here.
										binding = new CardHeaderBinding(statusIndicator, (ConstraintLayout) itemView, amountText,
												docNumberText, statusText, typeLabelText);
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

	public void bind(CreateQRCodePetition petition) {
		String docNumberParam = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, petition.getDocumentNumber());

		String operTypeResume;
		// Only a QrcType of exactly "02" selects the single C2B label; every other value, null
		// included because equals runs on the literal, selects the multi C2B label.
		if ("02".equals(petition.getStringValueByName("QrcType"))) {
			operTypeResume = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.qrSingleC2B);
		} else {
			operTypeResume = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.qrMultiC2B);
		}

		String statusResume = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
		// The tint follows the status alone, while the label also takes the document type into
		// account.
		int imageTintColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), petition.getStatus());

		double amount = petition.getDoubleValueByName("Amount");
		String currencyCode = petition.getStringValueByName("CurrCode");

		binding.subtitleText.setText(docNumberParam);
		binding.valueText.setText(operTypeResume);
		binding.labelText.setText(statusResume);
		// mutate() gives this row its own drawable state so the tint does not reach other views
		// using the same drawable.
		binding.iconImage.getDrawable().mutate().setTint(imageTintColor);

		// An amount of exactly 0.0 shows the localized no-amount text; e.g. 2500.0 instead goes to
		// the formatter with its currency code and a null in the argument the payment row fills
		// with "-".
		if (amount == 0.0) {
			binding.titleText.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.withoutAmount));
		} else {
			AmountViewFormatter.setAmount(binding.titleText, amount, null, currencyCode);
		}
	}
}
