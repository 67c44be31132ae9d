/*
 * Shows a credit offer in a dialog and handles its actions. drawView inflates the offer layout
 * into the dialog's data container, checks that each required child view exists, and fills in
 * rate, amount range, term range, description, commissions and attributes from the offer and its
 * rate scale. A download request shows a cancellable progress dialog, marks the parent view with a
 * worker tag and this controller, and asks the main data manager for the file; success, failure or
 * a cancel during a download clear that flag and those tags again. Calculate either asks for
 * confirmation first or closes the dialog and posts the offer to the parent fragment manager under
 * "calc_action_request_key". The registry given to setContext must be a DialogFragment.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.ReceiverRegistry;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;

import app.listeners.ExportCapable;
import app.listeners.ScreenComponent;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.presenter.CreditOffersListPresenter;

import java.io.File;

public class CreditOfferViewFormController implements ScreenComponent, ExportCapable, IExportPresenter {

	/**
	 * Host of this form. Different methods cast it to Fragment or DialogFragment or use it for its
	 * activity, and it is passed on to the data manager's download call.
	 */
	private ReceiverRegistry context;
	private CreditOffer offer;
	/**
	 * Set when a download starts and cleared when it finishes, fails or is cancelled;
	 * handleProgressCancel clears download state only while it is set.
	 */
	private boolean isDownloadAttachmentFired;

	// Entry points used by CreditOfferViewListener callbacks
	public static void dispatchProgressCancel(CreditOfferViewFormController controller, Bundle args) {
		controller.handleProgressCancel(args);
	}

	public static void dispatchConfirmDialogResult(CreditOfferViewFormController controller, Bundle args,
			boolean confirmed) {
		controller.handleConfirmDialogResult(args, confirmed);
	}

	@Override
	public void setContext(ReceiverRegistry context) {
		this.context = context;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The offer must be in the arguments under "Document", or init throws. After init, draw
		// and the click handlers work with a non-null offer.
		Fragment fragment = (Fragment) context;
		Bundle args = fragment.requireArguments();
		offer = args.getParcelable("Document");
		if (offer == null) {
			throw new IllegalArgumentException("CreditOffer required for this fragment!");
		}
	}

	@Override
	public void draw() {
		if (offer == null) {
			return;
		}
		drawView();
	}

	private void drawView() {
		final DialogFragment dialogFragment = (DialogFragment) context;
		View parentView = dialogFragment.getView();
		if (parentView == null) {
			return;
		}
		ViewGroup dataContainerView = parentView.findViewById(ResourceIds.data);
		// The container is emptied first, so a redraw replaces the previous content instead of
		// stacking on it.
		dataContainerView.removeAllViews();

		LayoutInflater layoutInflater = LayoutInflater.from(dataContainerView.getContext());
		View view = layoutInflater.inflate(LayoutIds.credit_offer_view_layout,
				dataContainerView,
				false);

		// Each required child is looked up in turn. If one is absent, an exception naming its
		// resource is thrown before anything is added to the container, so a layout missing any of
		// these ids fails on draw.
		int id = ResourceIds.actionButton;
		View actionButton = ViewFinder.findChildViewById(id, view);
		if (actionButton == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final StyledGradientButton actionButtonView = (StyledGradientButton) actionButton;

		id = ResourceIds.attributesContainer;
		View attributesContainer = ViewFinder.findChildViewById(id, view);
		if (attributesContainer == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final LinearLayout attributesContainerView = (LinearLayout) attributesContainer;

		id = ResourceIds.commissionsContainer;
		View commissionsContainer = ViewFinder.findChildViewById(id, view);
		if (commissionsContainer == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final LinearLayout commissionsContainerView = (LinearLayout) commissionsContainer;

		id = ResourceIds.description;
		View description = ViewFinder.findChildViewById(id, view);
		if (description == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final StyledAppCompatTextView descriptionView = (StyledAppCompatTextView) description;

		id = ResourceIds.divider;
		View foundView = (StyledView) ViewFinder.findChildViewById(id, view);
		if (foundView == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}

		id = ResourceIds.document_action_item;
		foundView = ViewFinder.findChildViewById(id, view);
		if (foundView == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final StyledAppCompatTextView documentActionItem = (StyledAppCompatTextView) foundView;

		id = ResourceIds.firstOption;
		View firstOption = ViewFinder.findChildViewById(id, view);
		if (firstOption == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final TextView firstOptionView = (StyledAppCompatTextView) firstOption;

		id = ResourceIds.info;
		foundView = ViewFinder.findChildViewById(id, view);
		if (foundView == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final StyledAppCompatTextView infoView = (StyledAppCompatTextView) foundView;

		id = ResourceIds.labelThirdOption;
		View labelThirdOption = ViewFinder.findChildViewById(id, view);
		if (labelThirdOption == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final TextView labelThirdOptionView = (StyledAppCompatTextView) labelThirdOption;

		id = ResourceIds.productName;
		View productName = ViewFinder.findChildViewById(id, view);
		if (productName == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final TextView productNameView = (StyledAppCompatTextView) productName;

		id = ResourceIds.secondOption;
		View secondOption = ViewFinder.findChildViewById(id, view);
		if (secondOption == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final TextView secondOptionView = (StyledAppCompatTextView) secondOption;

		id = ResourceIds.thirdOption;
		View thirdOption = ViewFinder.findChildViewById(id, view);
		if (thirdOption == null) {
			String missingId = view.getResources().getResourceName(id);
			throw new NullPointerException(
					"Missing required view with ID: ".concat(missingId));
		}
		final TextView thirdOptionView = (StyledAppCompatTextView) thirdOption;
		final LinearLayout parent = (LinearLayout) view;

		// The inflated root must be a LinearLayout. It is attached only after every required child
		// was found.
		dataContainerView.addView(parent);
		final CreditOffer offer = this.offer;
		Context ctx = parent.getContext();
		final CreditOffer.RateScale rs = offer.getRateScale();
		String rateValue;
		String currencyLabel;
		// A text-rate scale shows a fixed phrase instead of a number. Otherwise the minimum rate
		// is formatted with two decimals in the formatter's locale, so 7.5 becomes "7.50" inside
		// the "from" template.
		if (rs.isTextRate()) {
			rateValue = LocalizationUtils.getLocalizedString(ctx,
					StringIds.accordingToSelectedLoanConditions);
		}
		else {
			int fromPercentTmpl = StringIds.fromPercentTmpl;
			Object[] formatArgs = new Object[] { String.format(AmountFormatter.locale,
					"%.2f",
					rs.getMinRate()) };
			rateValue = LocalizationUtils.formatLocalizedString(ctx, fromPercentTmpl, formatArgs);
		}
		// Falls back to the ISO code when no label is known for the currency.
		currencyLabel = AmountViewFormatter.findCurrencyLabel(rs.getCurrencyISOCode());
		if (currencyLabel == null) {
			currencyLabel = rs.getCurrencyISOCode();
		}
		Double minAmount = rs.getMinAmount();
		String minAmountLabel;
		// A minimum of zero or less counts as absent, so only a positive minimum gets a label. The
		// maximum only has to be non-null.
		if (minAmount != null && Double.compare(rs.getMinAmount(), 0.0D) > 0) {
			minAmountLabel = org.spongycastle.jcajce.provider.digest.StringJoins.concat(AmountFormatter
					.format(rs.getMinAmount(), null, -1, -1), " ", currencyLabel);
		}
		else {
			minAmountLabel = null;
		}

		String maxAmountLabel;
		if (rs.getMaxAmount() != null) {
			maxAmountLabel = org.spongycastle.jcajce.provider.digest.StringJoins.concat(AmountFormatter
					.format(rs.getMaxAmount(), null, -1, -1), " ", currencyLabel);
		}
		else {
			maxAmountLabel = null;
		}

		// The amount text depends on which bounds exist. Both bounds use the range template, only
		// a minimum uses the "from" template, only a maximum uses toDateTmpl, and neither leaves
		// the text null. For example, min 0 and max 500000 takes the last branch.
		String sumOptionLabel;
		if (minAmountLabel != null && maxAmountLabel != null) {
			sumOptionLabel = LocalizationUtils.formatLocalizedString(
					ctx,
					StringIds.rangeAmountTmpl,
					minAmountLabel,
					maxAmountLabel);
		}
		else if (minAmountLabel != null) {
			sumOptionLabel = LocalizationUtils.formatLocalizedString(
					ctx,
					StringIds.fromAmountTmpl,
					minAmountLabel);
		}
		else {
			sumOptionLabel = maxAmountLabel != null
					? LocalizationUtils.formatLocalizedString(ctx, StringIds.toDateTmpl, maxAmountLabel)
					: null;
		}

		int minPeriod;
		int maxPeriod;
		// Period unit "3" reads years, "2" reads months, and anything else, null included, reads
		// days. For example, unit "2" with 6 and 60 months shows "6" and "60" in the range
		// template.
		if ("3".equals(rs.getPeriodUnit())) {
			minPeriod = rs.getMinYears();
			maxPeriod = rs.getMaxYears();
		}
		else if ("2".equals(rs.getPeriodUnit())) {
			minPeriod = rs.getMinMonths();
			maxPeriod = rs.getMaxMonths();
		}
		else {
			minPeriod = rs.getMinDays();
			maxPeriod = rs.getMaxDays();
		}
		productNameView.setText(offer.getProductName());
		descriptionView.setText(offer.getProductDesc());
		boolean isDescrEmpty = TextUtils.isEmpty(offer.getProductDesc());
		int descriptionVisibility;
		// 8 and 0 are View.GONE and View.VISIBLE, so an empty or null description hides its view.
		if (isDescrEmpty) {
			descriptionVisibility = 8;
		}
		else {
			descriptionVisibility = 0;
		}

		descriptionView.setVisibility(descriptionVisibility);
		firstOptionView.setText(rateValue);
		secondOptionView.setText(sumOptionLabel);
		labelThirdOptionView.setText(CreditOffer.RateScale.getPeriodLabel(ctx, rs.getPeriodUnit()));
		thirdOptionView.setText(LocalizationUtils.formatLocalizedString(
				ctx,
				StringIds.rangeAmountTmpl,
				String.valueOf(minPeriod),
				String.valueOf(maxPeriod)));
		// The commissions list must be non-null. When it is empty the container is hidden;
		// otherwise each item becomes a text view reading "key - value".
		int visibility = !offer.getCommissions().isEmpty() ? View.VISIBLE : View.GONE;
		commissionsContainerView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			for (SimpleDictItem item : offer.getCommissions()) {
				StyledAppCompatTextView commissionView = new StyledAppCompatTextView(ctx);
				commissionView.updateTextColor(StringIds.key_primaryTextColor, ColorRes.primary_text_color, 0, 0);
				commissionView.setText(item.getKey() + " - " + item.getValue());
				commissionsContainerView.addView(commissionView);
			}
		}

		visibility = !offer.getAttributes().isEmpty() ? View.VISIBLE : View.GONE;
		attributesContainerView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// Attributes use the same label/value item layout, inflated without attaching and then
			// added one by one in list order.
			LayoutInflater inflater = LayoutInflater.from(ctx);
			for (SimpleDictItem attribute : offer.getAttributes()) {
				View itemLayout = inflater.inflate(
						LayoutIds.label_value_view_layout,
						attributesContainerView,
						false);
				TextView itemLabelView = itemLayout
						.findViewById(ResourceIds.label);
				TextView itemValueView = itemLayout
						.findViewById(ResourceIds.value);
				itemLabelView.setText(attribute.getKey());
				itemValueView.setText(attribute.getValue());
				attributesContainerView.addView(itemLayout);
			}
		}

		// The action item's listener gets code 1 with this controller and the offer; the action
		// button's clicks go through ViewClickDispatcher with code 21.
		documentActionItem.setOnClickListener(new com.google.android.material.snackbar.ActionItemClickListener(1, this, offer));
		actionButtonView.setOnClickListener(new ViewClickDispatcher(this, 21));
		actionButtonView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.calculate));
		// Exactly one of the calculate button and the info text is visible, depending on whether
		// issuing is allowed.
		actionButtonView.setVisibility(offer.isIssueAllowed() ? View.VISIBLE : View.GONE);
		infoView.setVisibility(!offer.isIssueAllowed() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Undoes what onDownloadClick set: the flag, the view's plain tag and the presenter-object
	 * tag. The flag is reset even when the view is already gone.
	 */
	private void cancelDownloadAttachment() {
		isDownloadAttachmentFired = false;
		View parentView = ((Fragment) context).getView();
		if (parentView != null) {
			parentView.setTag(null);
			parentView.setTag(ResourceIds.PresenterObjectTag, null);
		}
	}

	@Override
	public void saveState(Bundle outState) {
		outState.putParcelable("Document", offer);
	}

	@Override
	public void onDownloadClick(String id) {
		// Without a view no download starts. Otherwise the progress dialog shows first, and then
		// the flag, parameters and tags are set before the request goes out.
		Fragment fragment = (Fragment) context;
		View parentView = fragment.getView();
		if (parentView == null) {
			return;
		}
		showProgressWithCancel();
		isDownloadAttachmentFired = true;
		// The request carries the download action, the offer's id as the bank record and the rate
		// scale's currency code.
		Bundle params = androidx.mediarouter.media.CommonCalls
				.sizedBundleOf(4, "ActionID", "DOWNLOAD");
		params.putString("BankRecordID", offer.getId());
		params.putString("CURRENCY_CODE", offer.getRateScale().getCurrencyISOCode());
		String tag = androidx.mediarouter.media.CommonCalls
				.workerTag(new StringBuilder(
				"com.valritix.mbcphone.threads.worker.DownloadCreditRateScalesDataWorker."));
		// The worker tag and this controller are stored on the parent view before the download
		// call.
		parentView.setTag(tag);
		parentView.setTag(ResourceIds.PresenterObjectTag, this);
		BankDataIndex bankDataIndex = MBSClient
				.getAppContext()
				.getMainDataManager()
				.bankData;
		MBSClient.getAppContext().getMainDataManager()
				.downloadFile(context, tag, bankDataIndex, 163, params);
	}

	private void hideProgress() {
		// Returns without effect when the fragment is not attached to an activity.
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) {
			return;
		}
		DialogHelper.hideProgress(activity);
	}

	@Override
	public void onFileDownloaded(File file) {
		// Progress is hidden and download state cleared before the file is opened. The open is
		// skipped if the fragment has no context.
		hideProgress();
		cancelDownloadAttachment();
		Context ctx = ((Fragment) context).getContext();
		if (ctx != null) {
			com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(ctx, file);
		}
	}

	@Override
	public void onFileDownloadFailed() {
		// Same cleanup as a finished download, without opening anything.
		hideProgress();
		cancelDownloadAttachment();
	}

	@Override
	public void onCalculateClick() {
		// Relation values 1 to 4 need confirmation first. Any other value, for example 0, closes
		// straight away and requests the calculator.
		if (offer.getRelationDocs() == 1
				|| offer.getRelationDocs() == 2
				|| offer.getRelationDocs() == 3
				|| offer.getRelationDocs() == 4) {
			showConfirmDialog();
		}
		else {
			closeForm(true);
		}
	}

	@Override
	public void onExportFailed() {

	}

	@Override
	public void onExportDone() {

	}

	private void closeForm(boolean showCalculator) {
		// The result carries the calculator flag and the offer. The dialog is dismissed, and the
		// bundle is posted to the parent fragment manager under "calc_action_request_key".
		Bundle resultData = new Bundle(2);
		resultData.putBoolean("ShowCalculator", showCalculator);
		resultData.putParcelable("CreditOffer", offer);
		((DialogFragment) context).dismiss();
		FragmentManager fragmentManager = ((Fragment) context).getParentFragmentManager();
		fragmentManager.setFragmentResult("calc_action_request_key", resultData);
	}

	private void showProgressWithCancel() {
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) {
			return;
		}
		// Shows the data-loading message with a CreditOfferViewListener bound to this controller
		// as the dialog's listener.
		DialogHelper.showProgressDialog(
				activity,
				LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess),
				true,
				false,
				new CreditOfferViewListener(this));
	}

	private void showConfirmDialog() {
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) {
			return;
		}
		// The presenter's confirmation dialog receives the offer and a listener bound to this
		// controller.
		CreditOffersListPresenter.showConfirmEditIssueDialog(
				activity,
				offer,
				new CreditOfferViewListener(this));
	}

	private void handleConfirmDialogResult(Bundle args, boolean confirmed) {
		// If the dialog is declined ("start over"), the form closes and the calculator opens. If it
		// is confirmed, the form closes without it unless relationDocs is 4: then it stays open.
		if (!confirmed || offer.getRelationDocs() != 4) {
			closeForm(!confirmed);
		}
	}

	private void handleProgressCancel(Bundle args) {
		// Clears download state only when a download was started; a cancel without one leaves the
		// view tags untouched.
		if (isDownloadAttachmentFired) {
			cancelDownloadAttachment();
		}
	}

	@Override
	public void close() {

	}

	/**
	 * See {@link #dispatchProgressCancel(CreditOfferViewFormController, Bundle)}.
	 */
	public static void onProgressCancelRequested(CreditOfferViewFormController controller, Bundle args) {
		// These public static wrappers let code outside the class reach the private handlers.
		dispatchProgressCancel(controller, args);
	}

	/**
	 * See {@link #dispatchConfirmDialogResult(CreditOfferViewFormController, Bundle, boolean)}.
	 */
	public static void onConfirmDialogResult(CreditOfferViewFormController controller, Bundle args, boolean confirmed) {
		dispatchConfirmDialogResult(controller, args, confirmed);
	}
}
