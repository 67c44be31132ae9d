/*
 * Shows a saved credit contract read-only inside a dialog fragment. init takes the contract from
 * the fragment arguments. draw builds a summary panel with the product name, a coloured status and
 * the contract number, then fills it with label/value rows for amount, term, validity, debit
 * account, repayment and periodicity, plus rows for commissions and attributes. The registry
 * passed to setContext is cast to both Fragment and DialogFragment, so it must be a
 * DialogFragment, and setContext must run before init and draw. saveState writes the contract back
 * under the same "Document" key that init reads.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.binding.LinearSummaryPanel;

import app.callbacks.ReceiverRegistry;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.StatusUtils;

import app.listeners.FormViewBinder;
import app.listeners.ScreenComponent;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class CreditContractViewFormController implements ScreenComponent {

	/**
	 * Contract shown by this form; it stays null until init succeeds, and draw tests exactly that.
	 */
	private CreditContract document;
	private ReceiverRegistry context;

	@Override
	public void setContext(ReceiverRegistry context) {
		this.context = context;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The arguments must carry a CreditContract under "Document". requireArguments throws when
		// the fragment has no arguments, and a missing contract throws below, so after a
		// successful init the document is never null.
		Fragment fragment = (Fragment) context;
		Bundle bundle = fragment.requireArguments();
		document = bundle.getParcelable("Document");
		if (document == null) {
			throw new IllegalArgumentException(
					"CreditContract required for this fragment!");
		}
	}

	@Override
	public void draw() {
		// Nothing is drawn if init has not stored a contract.
		if (document == null) {
			return;
		}
		drawView();
	}

	private void drawView() {
		final DialogFragment dialogFragment = (DialogFragment) context;
		View view = dialogFragment.getView();
		// getView is null before the fragment's view is created or after it is destroyed, and then
		// nothing is drawn.
		if (view == null) {
			return;
		}

		ViewGroup formContainer = view.findViewById(ResourceIds.data);

		// The binder supplies the summary panel. Its root is attached to the data container before
		// any text is set, and its context provides the colours, strings and inflater used below.
		final FormViewBinder formViewBinder = new FormViewBinder(formContainer);
		final LinearSummaryPanel sp = formViewBinder.summaryPanel;
		formContainer.addView(sp.rootLayout);

		final Context appCtx = sp.rootLayout.getContext();
		String clientProductName = document.getStringValueByName("ClientProductName");
		String docStatus = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
		int statusBgColor = StatusUtils.docStatusBackgroundColor(appCtx, document.getStatus());
		int statusTextColor = StatusUtils.defaultStatusTextColor(appCtx);
		String docDate = DateUtils.formatDateOrPlaceholder(document.getDocumentDate());
		String docNum = document.getStringValueByName("DocumentNumber");
		String contractNumberFormatted = LocalizationUtils.formatLocalizedString(appCtx,
				StringIds.contractNumberFromTmpl,
				docNum, docDate);
		String currencyIsoCode = document.getStringValueByName("CurrencyIsoCode");
		String currencyName = AmountViewFormatter.findCurrencyLabel(currencyIsoCode);
		// Falls back to the raw ISO code when no display label is known for it.
		currencyName = currencyName != null ? currencyName : currencyIsoCode;
		double docAmount = document.getDoubleValueByName("Amount");
		String docPeriodUnit = document.getStringValueByName("PeriodUnit");
		Long docDateFrom = document.getLongValueByName("DateFrom");
		Long docDateTo = document.getLongValueByName("DateTo");
		String debitAccountNumber = document.getStringValueByName("WithdrawalAccount");
		BankDataIndex bankDataIndex = MBSClient
				.getAppContext()
				.getMainDataManager()
				.bankData;
		Account debitAccount = bankDataIndex.findAccountByNumber(debitAccountNumber, AccountUtils.getCurrentClientId());
		// Uses the client's own name for the debit account when the account is found for the
		// current client and that name is non-empty; otherwise it shows the formatted account
		// number.
		String debitAccountName = debitAccount != null
				&& !TextUtils.isEmpty(debitAccount.getAccountClientName())
				? debitAccount.getAccountClientName()
				: AccountUtils.formatAccount(debitAccountNumber);
		sp.fourthText.setText(clientProductName);
		StyledAppCompatTextView statusTextView = sp.thirdText;
		statusTextView.setText(docStatus);
		// Tints the status badge's background drawable with the colour for the document status, so
		// the drawable's shape is kept.
		statusTextView.getBackground().setTint(statusBgColor);
		statusTextView.setTextColor(statusTextColor);
		sp.secondText.setText(contractNumberFormatted);
		// Rows are collected first and inflated in list order at the end, so the order of the add
		// calls is the order on screen.
		ArrayList<Pair<String, String>> itemsList = new ArrayList<>(6);
		String creditAmountLabel = LocalizationUtils.getLocalizedString(
				appCtx,
				StringIds.creditAmount);
		// The formatted amount and the currency label are joined by a single space.
		String formattedAmountWithCurrency = AmountFormatter
				.format(docAmount, null, -1, -1) + " " + currencyName;
		itemsList.add(Pair.create(creditAmountLabel, formattedAmountWithCurrency));
		String periodTypeName = CreditOffer.RateScale.getPeriodLabel(appCtx, docPeriodUnit, true);
		String periodValue = document.getStringValueByName("Period");
		itemsList.add(Pair.create(periodTypeName, periodValue));
		itemsList.add(
				Pair.create(LocalizationUtils.getLocalizedString(appCtx, StringIds.periodOfValidity),
						LocalizationUtils.formatLocalizedString(appCtx,
								StringIds.fromDateToDateTmpl,
								DateUtils.formatDateOrPlaceholder(docDateFrom),
								DateUtils.formatDateOrPlaceholder(docDateTo))));
		// Called between the validity row and the repayment row with the same list, so anything it
		// appends lands in that position.
		androidx.mediarouter.media.CommonCalls.addLabeledRow(appCtx, StringIds.debtWriteOffAccount, debitAccountName, itemsList);
		String repaymentLabel = LocalizationUtils.getLocalizedString(appCtx, StringIds.repayment);
		String repaymentDescr = document.getStringValueByName("Repayment");
		// The repayment row appears only when the document has a non-empty repayment text; the
		// periodicity row below is added in every case.
		if (!TextUtils.isEmpty(repaymentDescr)) {
			itemsList.add(Pair.create(repaymentLabel, repaymentDescr));
		}
		String repaymentPeriodLabel = LocalizationUtils.getLocalizedString(appCtx, StringIds.repaymentPeriodicity);
		String periodicity = document.getStringValueByName("Periodicity");
		int repaymentPeriodicityValueRes = 0;
		// The mapping has two steps: a code "1".."6" becomes an index 0..5, and the index becomes
		// a string resource. For example, "4" gives index 3 and the annual label. A null code or
		// any other code leaves the resource at 0.
		if (periodicity != null) {
			// Unknown periodicity codes keep -1 and leave the value empty
			int periodicityIndex = -1;
			switch (periodicity) {
				case "1":
					periodicityIndex = 0;
					break;
				case "2":
					periodicityIndex = 1;
					break;
				case "3":
					periodicityIndex = 2;
					break;
				case "4":
					periodicityIndex = 3;
					break;
				case "5":
					periodicityIndex = 4;
					break;
				case "6":
					periodicityIndex = 5;
					break;
			}

			switch (periodicityIndex) {
				case 0:
					repaymentPeriodicityValueRes = StringIds.monthly;
					break;
				case 1:
					repaymentPeriodicityValueRes = StringIds.onceQuarter;
					break;
				case 2:
					repaymentPeriodicityValueRes = StringIds.onceEveryHalfYear;
					break;
				case 3:
					repaymentPeriodicityValueRes = StringIds.annually;
					break;
				case 4:
					repaymentPeriodicityValueRes = StringIds.atEndOfTerm;
					break;
				case 5:
					repaymentPeriodicityValueRes = StringIds.inAccordanceWithContract;
					break;
			}
		}
		// Resource 0 means no known periodicity. The value is then an empty string, but the row
		// still shows its label.
		String repaymentPeriodicityValue = repaymentPeriodicityValueRes != 0
				? LocalizationUtils.getLocalizedString(appCtx, repaymentPeriodicityValueRes)
				: "";
		itemsList.add(Pair.create(repaymentPeriodLabel, repaymentPeriodicityValue));
		LayoutInflater layoutInflater = LayoutInflater.from(sp.rootLayout.getContext());
		for (Pair<String, String> item : itemsList) {
			// Inflated with attachToRoot false so the item gets the bottom row's layout params and
			// is then added explicitly.
			View itemLayout = layoutInflater.inflate(LayoutIds.label_value_view_layout, sp.bottomRow, false);
			TextView itemLabelView = itemLayout.findViewById(ResourceIds.label);
			TextView itemValueView = itemLayout.findViewById(ResourceIds.value);
			itemLabelView.setText(item.first);
			itemValueView.setText(item.second);
			sp.bottomRow.addView(itemLayout);
		}
		// Both meta fields are expected to exist and hold lists of SimpleDictItem. The binder puts
		// commissions in the middle row and attributes in the top row.
		List<SimpleDictItem> commissions = (List<SimpleDictItem>) document.getMetaFieldByName("Commissions").getValue();
		formViewBinder.fillRows(sp.middleRow, sp.middleRowText, commissions);
		List<SimpleDictItem> attributes = (List<SimpleDictItem>) document.getMetaFieldByName("Attributes").getValue();
		formViewBinder.fillRows(sp.topRow, sp.firstText, attributes);
	}

	@Override
	public void saveState(Bundle outState) {
		// Writes the contract under the same key that init reads from the arguments.
		outState.putParcelable("Document", document);
	}

	@Override
	public void close() {

	}
}
