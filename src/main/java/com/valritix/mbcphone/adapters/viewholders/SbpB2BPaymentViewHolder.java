/*
 * Shows one SBP B2B payment as a RecyclerView row, with an optional pick icon for selection. The
 * constructor checks each required child view, wraps them in a binding and throws if one is
 * absent; bind then refills every text, the status tint and the icon on each reuse. bind reads the
 * app-wide bank data at call time, so the row heading depends on how many matching accounts that
 * data holds then. The fromMyDocs flag chooses between a caption naming the payment type and one
 * showing only the counterparty or number.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ConstraintIconBinding;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.StatusUtils;

public class SbpB2BPaymentViewHolder extends RecyclerView.ViewHolder {

	private final ConstraintIconBinding binding;
	/**
	 * Assigned only after every lookup succeeds, just before the constructor returns.
	 */
	private final boolean fromMyDocs;

	public SbpB2BPaymentViewHolder(View root, boolean fromMyDocs) {
		super(root);
		// Required children are looked up in turn; the id of the first missing one is reported
		int id = ResourceIds.amount;
		StyledAppCompatTextView amountText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
		if (amountText != null) {
			id = ResourceIds.ground;
			StyledAppCompatTextView groundText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
			if (groundText != null) {
				id = ResourceIds.image;
				if ((StyledImageView) ViewFinder.findChildViewById(id, root) != null) {
					// The root is cast here, before the remaining lookups, so a root that is not a
					// ConstraintLayout throws ClassCastException even when later views are
					// missing.
					ConstraintLayout layout = (ConstraintLayout) root;
					id = ResourceIds.oper_type;
					StyledAppCompatTextView operTypeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
					if (operTypeText != null) {
						id = ResourceIds.operation_type;
						StyledAppCompatTextView operationTypeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
						if (operationTypeText != null) {
							id = ResourceIds.pick_icon;
							ImageView pickIcon = (ImageView) ViewFinder.findChildViewById(id, root);
							if (pickIcon != null) {
								id = ResourceIds.status;
								StyledAppCompatTextView statusText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
								if (statusText != null) {
									id = ResourceIds.status_indicator;
									ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(id, root);
									if (statusIndicator != null) {
										id = ResourceIds.title;
										StyledAppCompatTextView titleText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
										if (titleText != null) {
											binding = new ConstraintIconBinding(layout, amountText, groundText, operTypeText,
													operationTypeText, pickIcon, statusText, statusIndicator, titleText);
											this.fromMyDocs = fromMyDocs;
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		String resourceName = root.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Returns the check drawable for a checked row and the ring drawable otherwise, loaded through
	 * the root layout's context.
	 */
	private Drawable getPickIconDrawable(boolean isChecked) {
		int drawableId = Drawables.ic_ring;

		if (isChecked) {
			drawableId = Drawables.ic_item_check;
		}

		return ContextCompat.getDrawable(binding.rootLayout.getContext(), drawableId);
	}

	/**
	 * hideIcon wins over isChecked: when it is true the pick icon is hidden and isChecked is
	 * ignored.
	 */
	public void bind(SbpB2BPayment payment, boolean hideIcon, boolean isChecked) {
		BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
		// Counts the customer's accounts with currency code RUR or RUB that also match the given
		// integer filter values.
		int accountCount = bankData.filterAccounts(payment.getCustomerBankRecordID(), new String[]{"RUR", "RUB"}, new int[]{0, 5}, null).size();
		// With two or more such accounts the heading is the formatted payer account; with one or
		// none it is the localized document number.
		boolean showPayerAccountTitle = accountCount > 1;
		String docNo = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, payment.getDocumentNumber());
		String primary = showPayerAccountTitle ? AccountUtils.formatAccount(payment.getStringValueByName("PayerAccount"), false) : docNo;
		String counterPartyName = payment.getStringValueByName("ReceiverOrgName");
		double amount = payment.getDoubleValueByName("Amount");
		String currCode = payment.getStringValueByName("CurrCode");
		String purpose = payment.getStringValueByName("Ground");
		String statusResume = StatusUtils.statusLabel(payment.getStatus(), payment.getDocumentType());
		int themeId = StatusUtils.docStatusBackgroundColor(itemView.getContext(), payment.getStatus());

		binding.actionText.setText(primary);
		binding.subtitleText.setText(purpose);

		// Only an amount of exactly 0.0 clears the title; any other value, negative included, is
		// formatted with its currency code.
		if (amount != 0.0d) {
			AmountViewFormatter.setAmount(binding.titleText, amount, "-", currCode);
		} else {
			binding.titleText.setText("");
		}

		binding.valueText.setText(statusResume);
		binding.chevronImage.getDrawable().mutate().setTint(themeId);
		// The tinted indicator copies the status text's visibility, so it is hidden whenever that
		// text is.
		binding.chevronImage.setVisibility(binding.valueText.getVisibility());

		if (fromMyDocs) {
			binding.bodyText.setVisibility(View.GONE);
			// The caption reads the localized B2B payment type followed by " - " and the
			// counterparty name, or the type alone when the name is null or empty.
			binding.captionText.setText(!TextUtils.isEmpty(counterPartyName)? LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.typePaymentB2B) + " - " + counterPartyName
							: LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.typePaymentB2B));
		} else {
			// Outside that mode a null or empty counterparty name falls back to the document
			// number text.
			binding.captionText.setText(TextUtils.isEmpty(counterPartyName)? docNo : counterPartyName);
		}

		if (hideIcon) {
			binding.iconImage.setVisibility(View.GONE);
		} else {
			binding.iconImage.setImageDrawable(getPickIconDrawable(isChecked));
			binding.iconImage.setVisibility(View.VISIBLE);
		}
	}
}
