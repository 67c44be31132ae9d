/*
 * Drives a filter form for fast-payment documents: it builds the form fields from a shared
 * DocumentQuery, copies field values back into that query, and turns non-default values into
 * removable chips. The setup and the two sync methods map each field to a fixed slot of the query,
 * and onChipClose resets those same slots. Picks returned from dictionary screens arrive in
 * onDictionaryClosed, which also keeps the phone and contractor fields mutually exclusive. The
 * category-to-status map is loaded for the current document type before the view is built, and it
 * is reloaded whenever a different type is picked. filter.typeId selects the field order, which
 * fields are visible and which accounts are offered.
 */
package com.valritix.mbcphone.widget.filter;

import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import numbers.NumberParser;

import app.filter.DocumentQuery;

public class SbpDocsFilterController extends BaseFilterController {

	/**
	 * Each name is a key into fieldWidgetMap, the name given to the matching FormField, and the
	 * field name a chip carries back into onChipClose.
	 */
	private static final String ACCOUNT_FIELD_NAME = "Account";
	private static final String TSP_FIELD_NAME = "TSP";
	private static final String STATUS_FIELD_NAME = "Status";
	private static final String CATEGORY_FIELD_NAME = "Category";
	private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
	private static final String DOCUMENT_TYPE_FIELD_NAME = "DocumentType";
	private static final String PHONE_NUMBER_FIELD_NAME = "PhoneNumber";
	private static final String CONTRACTOR_NAME_FIELD_NAME = "ContractorName";
	private static final String QR_TYPE_FIELD_NAME = "QrType";
	private static final String PERIOD_FIELD_NAME = "Period";

	/**
	 * These names live inside the AmountRange subgroup, so they are looked up with
	 * SubgroupField.getField and not through fieldWidgetMap.
	 */
	private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
	private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";

	/**
	 * Read once in the constructor and used only to turn an account id into its account number.
	 */
	private final BankDataIndex bankData;

	/**
	 * Form values sit in query slots whose names do not match their content. The account id is in
	 * maxAmount, the status id in minAmount, the category in sortOrder, the QR type in periodStart
	 * and the phone in periodEnd. The TSP id and name are in account and currency, the amount
	 * bounds in status and sortField, and the custom dates in branch and channel.
	 */
	private final DocumentQuery filter;

	/**
	 * Maps a category key to its status ids for categoriesDocType. The map object is kept for the
	 * life of the controller and refilled in place by setupCategories.
	 */
	private Map<String, List<Integer>> categoriesStatuses;

	/**
	 * The document type that categoriesStatuses was loaded for. Status labels and the Statuses
	 * dictionary are resolved against it.
	 */
	private String categoriesDocType;

	public SbpDocsFilterController(Fragment fragment,
								   ViewGroup rootContainer,
								   ViewGroup filterView,
								   DocumentQuery filter) {
		super(fragment, rootContainer, filterView);
		this.filter = filter;
		// Starts empty, so setupParamsForDictionary can read it without a null check even before
		// setupCategories runs.
		this.categoriesStatuses = new HashMap<>();
		bankData = MBSClient.getAppContext().getMainDataManager().bankData;
	}


	/**
	 * The "all accounts" id gets a localized label, and any other id is looked up in bankData and
	 * shown as its account number.
	 */
	private String getAccountFieldValue(int accountId) {
		if (AccountUtils.isAllAccounts(accountId)) {
			return getString(StringIds.onAllAccounts);
		} else {
			return bankData.findAccountById(accountId).getAccountNumber();
		}
	}

	private String getCategoryText(String value) {
		return DocumentHelper.getDocStatusTitle(fragment.getContext(), value);
	}

	/**
	 * Only "1" and "2" get specific labels. Null, empty or any other value falls back to the
	 * generic "all" label, so an unset QR type reads as all.
	 */
	private String getQrTypeText(String value) {
		if ("1".equals(value)) {
			return getString(StringIds.qrMulti);
		}
		if ("2".equals(value)) {
			return getString(StringIds.qrSingle);
		}
		return getString(StringIds.allLabel);
	}

	/**
	 * Status id -1 stands for "no status selected" everywhere in this controller. The label
	 * depends on categoriesDocType, so it reflects whichever type setupCategories last loaded.
	 */
	private String getStatusText(int value) {
		return StatusUtils.statusLabel(value, categoriesDocType);
	}

	/**
	 * Clears the lower bound, flags it to take focus, and then calls syncFieldData so the widget
	 * shows both changes. It runs as the listener of the warning shown by validateFields.
	 */
	static void resetMinAmount(SubgroupField subgroup, SubgroupWidget widget, Bundle bundle) {
		subgroup.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
		subgroup.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
		widget.syncFieldData();
	}

	/**
	 * Records the type first, then replaces the whole category map with the rows loaded for that
	 * type on the "MyDocsList" page.
	 */
	private void setupCategories(String docType) {
		this.categoriesDocType = docType;
		Map<String, List<Integer>> categories = MBSClient.getAppContext().getDBUtility()
				.loadCategoriesStatusesForPage(docType, "MyDocsList");
		categoriesStatuses.clear();
		// putAll copies the list references. In-place edits that fixStatusLists makes to those
		// lists show through categoriesStatuses, but keys it adds to or removes from the loaded
		// map do not.
		categoriesStatuses.putAll(categories);
		StatusUtils.fixStatusLists(categories);
	}

	@Override
	public void buildView() {
		// Only the first configured document type is used, and the array must hold at least one
		// entry. Loading happens before super.buildView, so categoriesDocType and the status map
		// are already filled for getStatusText and the dictionary options.
		setupCategories(filter.getCategoriesDocTypes()[0]);
		super.buildView();
	}

	@Override
	public void onActionButtonClick(View v, int tag, Bundle fieldsBundle) {

	}

	@Override
	public void onDeleteButtonClick(View v, int tag, Bundle fieldsBundle) {

	}

	/**
	 * Applies only when typeId is 1 and the document type is "DOCUMENT_TYPE_ALL". In that case
	 * phone and contractor act as alternatives: text in one hides and clears the other, and
	 * emptying it shows the other again. changedView must be a FormFieldWidget in this branch.
	 */
	@Override
	public void onChange(View changedView) {
		if (1 == filter.typeId) {
			FormFieldWidget docTypeWidget = (FormFieldWidget) fieldWidgetMap.get(DOCUMENT_TYPE_FIELD_NAME);
			if (docTypeWidget != null && "DOCUMENT_TYPE_ALL".equals(docTypeWidget.getFormField().getSystemValue())) {
				FormField field = ((FormFieldWidget) changedView).getFormField();
				if (PHONE_NUMBER_FIELD_NAME.equals(field.getName())) {
					FormFieldWidget contractorWidget = (FormFieldWidget) fieldWidgetMap.get(CONTRACTOR_NAME_FIELD_NAME);
					if (contractorWidget != null) {
						FormField contractorField = contractorWidget.getFormField();
						// Example: typing a digit into the phone gives canBeVisible false while
						// the contractor is still visible. The visibilities differ, so the
						// contractor is hidden, cleared and resynced. Further digits change
						// nothing, because visibility already matches.
						boolean canBeVisible = TextUtils.isEmpty(field.getValue());
						if (canBeVisible != contractorField.isVisible()) { //Требуется изменить видимость поля получателя
							contractorField.setVisible(canBeVisible);
							if (!canBeVisible) {
								contractorField.setValue(null);
							}
							contractorWidget.syncFieldData();
						}
					}
				} else if (CONTRACTOR_NAME_FIELD_NAME.equals(field.getName())) {
					FormFieldWidget phoneNumberWidget = (FormFieldWidget) fieldWidgetMap.get(PHONE_NUMBER_FIELD_NAME);
					if (phoneNumberWidget != null) {
						FormField phoneNumberField = phoneNumberWidget.getFormField();
						boolean canBeVisible = TextUtils.isEmpty(field.getValue());
						if (canBeVisible != phoneNumberField.isVisible()) { //Требуется изменить видимость поля телефона
							phoneNumberField.setVisible(canBeVisible);
							if (!canBeVisible) {
								phoneNumberField.setValue(null);
							}
							phoneNumberWidget.syncFieldData();
						}
					}
				}
			}
		}
	}

	/**
	 * Resets the query slot that backs the closed chip to its "no filter" value, then asks the
	 * listener to re-run the filter. Unknown names change nothing in the switch, but the listener
	 * is still called.
	 */
	@Override
	public void onChipClose(String fieldName) {
		switch (fieldName) {
			case DOCUMENT_TYPE_FIELD_NAME:
				// The status list depends on the document type, so closing the type chip also
				// drops the selected status and its chip.
				filter.documentType = "DOCUMENT_TYPE_ALL";
				filter.minAmount = -1; //Сбрасываем статус
				removeChips(STATUS_FIELD_NAME);
				break;
			case CATEGORY_FIELD_NAME:
				// A category narrows the status list in the same way, so removing it clears the
				// status as well.
				filter.sortOrder = "ALL";
				filter.minAmount = -1; //Сбрасываем статус
				removeChips(STATUS_FIELD_NAME);
				break;
			case STATUS_FIELD_NAME:
				filter.minAmount = -1;
				break;
			// The phone number lives in periodEnd and the QR type in periodStart.
			case PHONE_NUMBER_FIELD_NAME:
				filter.periodEnd = null;
				break;
			case CONTRACTOR_NAME_FIELD_NAME:
				filter.counterparty = null;
				break;
			case QR_TYPE_FIELD_NAME:
				filter.periodStart = null;
				break;
			// The TSP id and its display name are stored as a pair, so both are cleared together.
			case TSP_FIELD_NAME:
				filter.account = null;
				filter.currency = null;
				break;
			case ACCOUNT_FIELD_NAME:
				// The account id is stored in maxAmount, and 0 here is the value that the account
				// field later shows as all accounts.
				filter.maxAmount = 0;
				break;
			case PERIOD_FIELD_NAME:
				// Closing the period chip clears both custom dates and returns the preset to
				// PERIOD.
				filter.branch = null;
				filter.channel = null;
				filter.period = SelectDatePreset.PERIOD.toString();
				break;
			case AMOUNT_RANGE_FIELD_NAME:
				// The amount bounds are stored in status (lower) and sortField (upper).
				filter.status = null;
				filter.sortField = null;
				break;
		}

		if (applyFilterListener != null) applyFilterListener.onApplyFilter();
	}

	@Override
	public void onDictionaryDismissed(Bundle fieldsBundle) {

	}

	/**
	 * Receives the item picked on a dictionary screen and writes it into the field named by
	 * "FieldName", or into a fixed field for Contractors and Statuses. A missing dictionary name
	 * or item data ends the call with no change.
	 */
	@Override
	public void onDictionaryClosed(Bundle bundle) {
		String dictionaryName = bundle.getString("DictionaryName");
		if (dictionaryName == null) return;
		ContentValues itemData = bundle.getParcelable("DictionaryItemData");
		if (itemData == null) return;

		switch (dictionaryName) {
			case "Account":
				String accountIdStr = itemData.getAsString("Value");

				// The picked id is parsed with 0 as the fallback argument and then turned back
				// into a string, so the stored system value is the normalized integer text.
				int accountId = androidx.mediarouter.media.CommonCalls.parseIntOr(0, accountIdStr);
				String accountIdStrPrepared = String.valueOf(accountId);
				FormFieldWidget accountWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
				if (accountWidget != null) {
					FormField accountField = accountWidget.getFormField();
					accountField.setSystemValue(accountIdStrPrepared);
					accountField.setValue(getAccountFieldValue(accountId));
					accountWidget.syncFieldData();
				}
				break;
			case "TSP":
				String tspAccountIdStr = itemData.getAsString("BankRecordID");
				String tspCurrencyStr = itemData.getAsString("CustomName");
				// The custom name is preferred as the TSP display text, and "Name" is used when
				// the custom name is empty.
				if (TextUtils.isEmpty(tspCurrencyStr)) {
					tspCurrencyStr = itemData.getAsString("Name");
				}

				FormFieldWidget tspWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
				if (tspWidget != null) {
					FormField tspField = tspWidget.getFormField();
					tspField.setSystemValue(tspAccountIdStr);
					tspField.setValue(tspCurrencyStr);
					tspWidget.syncFieldData();
				}
				break;
			case "Categories":
				String category = itemData.getAsString("Value");

				FormFieldWidget categoryWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
				if (categoryWidget != null) {
					FormField categoryField = categoryWidget.getFormField();

					String currentCat = categoryField.getSystemValue();
					// Picking a different category resets the status to -1 (all). A status from
					// the old category may not belong to the new one. Picking the same category
					// keeps the status.
					if (!category.equals(currentCat)) {
						FormFieldWidget statusWidget = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
						if (statusWidget != null) {
							FormField statusField = statusWidget.getFormField();
							statusField.setValue(getStatusText(-1));
							statusField.setSystemValue(String.valueOf(-1));
							statusWidget.syncFieldData();
						}
					}

					categoryField.setSystemValue(category);
					categoryField.setValue(getCategoryText(category));
					categoryWidget.syncFieldData();
				}
				break;
			case "Contractors":
				String contractorName = itemData.getAsString("NameShort");

				FormFieldWidget contractorWidget = (FormFieldWidget) fieldWidgetMap.get(CONTRACTOR_NAME_FIELD_NAME);
				if (contractorWidget != null) {
					// Applies the same phone/contractor exclusion as onChange, but to the name
					// chosen from the list: a non-empty name hides and clears the phone field.
					if (1 == filter.typeId) {
						FormFieldWidget docTypeWidget = (FormFieldWidget) fieldWidgetMap.get(DOCUMENT_TYPE_FIELD_NAME);
						if (docTypeWidget != null && "DOCUMENT_TYPE_ALL".equals(docTypeWidget.getFormField().getSystemValue())) {
							FormFieldWidget phoneNumberWidget = (FormFieldWidget) fieldWidgetMap.get(PHONE_NUMBER_FIELD_NAME);
							if (phoneNumberWidget != null) {
								FormField phoneField = phoneNumberWidget.getFormField();
								boolean canBeVisible = TextUtils.isEmpty(contractorName);
								if (canBeVisible != phoneField.isVisible()) { //Требуется изменить видимость поля телефона
									phoneField.setVisible(canBeVisible);
									if (!canBeVisible) {
										phoneField.setValue(null);
									}
									phoneNumberWidget.syncFieldData();
								}
							}
						}
					}
					contractorWidget.getFormField().setValue(contractorName);
					contractorWidget.syncFieldData();
				}
				break;
			case "Statuses":
				// An unparseable value becomes -1, which shows as "all statuses".
				int status = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, itemData.getAsString("Value"));

				String statusStrPrepared = String.valueOf(status);
				FormFieldWidget statusWidget = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
				if (statusWidget != null) {
					FormField statusField = statusWidget.getFormField();
					statusField.setValue(getStatusText(status));
					statusField.setSystemValue(statusStrPrepared);
					statusWidget.syncFieldData();
				}
				break;
			case "SbpDocTypes":
				String typeId = itemData.getAsString("Value");
				FormFieldWidget docTypeWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
				if (docTypeWidget != null) {
					FormField docTypeField = docTypeWidget.getFormField();
					String currentDocType = docTypeField.getSystemValue();
					if (!typeId.equals(currentDocType)) {
						// For "DOCUMENT_TYPE_ALL" the categories of the previously loaded type are
						// kept. The status field is hidden for that case just below.
						if (!"DOCUMENT_TYPE_ALL".equals(typeId)) {
							setupCategories(typeId);
						}
						FormFieldWidget statusWidget2 = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
						if (statusWidget2 != null) {
							FormField statusField2 = statusWidget2.getFormField();
							statusField2.setValue(getStatusText(-1));
							statusField2.setSystemValue(String.valueOf(-1));
							statusField2.setVisible(!"DOCUMENT_TYPE_ALL".equals(typeId));
							statusWidget2.syncFieldData();
						}
						if (1 == filter.typeId) {
							FormFieldWidget phoneWidget = (FormFieldWidget) fieldWidgetMap.get(PHONE_NUMBER_FIELD_NAME);
							FormFieldWidget contractorWidget2 = (FormFieldWidget) fieldWidgetMap.get(CONTRACTOR_NAME_FIELD_NAME);
							if (phoneWidget != null && contractorWidget2 != null) {
								FormField phoneField = phoneWidget.getFormField();
								FormField contractorField2 = contractorWidget2.getFormField();
								// For typeId 1, "SystemFastPay" shows only the phone and
								// "SystemFastB2BPay" shows only the contractor, clearing whichever
								// side is hidden. Any other type shows each field only while the
								// other is empty.
								if ("SystemFastPay".equals(typeId)) {
									phoneField.setVisible(true);
									contractorField2.setVisible(false);
									contractorField2.setValue(null);
								} else if ("SystemFastB2BPay".equals(typeId)) {
									contractorField2.setVisible(true);
									phoneField.setVisible(false);
									phoneField.setValue(null);
								} else {
									phoneField.setVisible(TextUtils.isEmpty(contractorField2.getValue()));
									contractorField2.setVisible(TextUtils.isEmpty(phoneField.getValue()));
								}
								phoneWidget.syncFieldData();
								contractorWidget2.syncFieldData();
							}
						}
					}
					docTypeField.setSystemValue(typeId);
					docTypeField.setValue(DocumentHelper.getFastPayTypeTitle(fragment.getContext(), typeId));
					docTypeWidget.syncFieldData();
				}
				break;
			case "QrCodeMultiSingle":
				String qrTypeId = itemData.getAsString("Value");
				FormFieldWidget qrCodeWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
				if (qrCodeWidget != null) {
					FormField qrCodeField = qrCodeWidget.getFormField();
					qrCodeField.setSystemValue(qrTypeId);
					qrCodeField.setValue(getQrTypeText(qrTypeId));
					qrCodeWidget.syncFieldData();
				}
				break;
			case "SystemContacts":
				// The contact's phone goes into the phone field. For typeId 1 with all document
				// types, a non-empty phone hides and clears the contractor field.
				String phoneName = itemData.getAsString("PHONE_NUMBER");

				FormFieldWidget phoneWidget2 = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
				if (phoneWidget2 != null) {
					if (1 == filter.typeId) {
						FormFieldWidget docTypeWidget2 = (FormFieldWidget) fieldWidgetMap.get(DOCUMENT_TYPE_FIELD_NAME);
						if (docTypeWidget2 != null && "DOCUMENT_TYPE_ALL".equals(docTypeWidget2.getFormField().getSystemValue())) {
							FormFieldWidget contractorWidget2 = (FormFieldWidget) fieldWidgetMap.get(CONTRACTOR_NAME_FIELD_NAME);
							if (contractorWidget2 != null) {
								FormField contractorField3 = contractorWidget2.getFormField();
								boolean canBeVisible = TextUtils.isEmpty(phoneName);
								if (canBeVisible != contractorField3.isVisible()) { //Требуется изменить видимость поля получателя
									contractorField3.setVisible(canBeVisible);
									if (!canBeVisible) {
										contractorField3.setValue(null);
									}
									contractorWidget2.syncFieldData();
								}
							}
						}
					}
					phoneWidget2.getFormField().setValue(phoneName);
					phoneWidget2.syncFieldData();
				}
				break;
		}
	}

	@Override
	public List<GroupedField> setupFields() {
		FormField docTypeField;
		FormField qrTypeField;
		PeriodField dateField;
		FormField accountField;
		FormField tspField;
		FormField phoneField;
		FormField contractorField;
		SubgroupField amountRangeField;
		FormField minAmountField;
		FormField maxAmountField;
		FormField categoryField;
		FormField statusField;

		docTypeField = androidx.mediarouter.media.CommonCalls.newFormField(DOCUMENT_TYPE_FIELD_NAME);
		docTypeField.setLabel(getString(0 == filter.typeId ? StringIds.typeDocQR : StringIds.typeDoc));
		docTypeField.setInputFormat(FormatType.STRING);
		docTypeField.setWidgetType(WidgetType.DICTIONARY);
		docTypeField.setDictionaryName("SbpDocTypes");
		docTypeField.setButtonVisible(true);
		docTypeField.setEnabled(true);
		docTypeField.setEditable(false);
		docTypeField.setSingleLine(true);
		docTypeField.setValue(DocumentHelper.getFastPayTypeTitle(fragment.getContext(), filter.documentType));
		docTypeField.setSystemValue(filter.documentType);
		// The type picker is shown only when the query allows more than one document type.
		docTypeField.setVisible(filter.getTypeIds().length > 1);

		qrTypeField = new FormField();
		qrTypeField.setName(QR_TYPE_FIELD_NAME);
		qrTypeField.setLabel(getString(StringIds.qrType));
		qrTypeField.setInputFormat(FormatType.STRING);
		qrTypeField.setWidgetType(WidgetType.DICTIONARY);
		qrTypeField.setDictionaryName("QrCodeMultiSingle");
		qrTypeField.setButtonVisible(true);
		qrTypeField.setEnabled(true);
		qrTypeField.setEditable(false);
		qrTypeField.setSingleLine(true);
		qrTypeField.setValue(getQrTypeText(filter.periodStart));
		qrTypeField.setSystemValue(filter.periodStart); // оба значения храним в periodStart
		// The QR type is a filter only for typeId 0.
		qrTypeField.setVisible(0 == filter.typeId);

		phoneField = new FormField();
		phoneField.setName(PHONE_NUMBER_FIELD_NAME);
		phoneField.setLabel(getString(StringIds.phoneNumber));
		phoneField.setInputFormat(FormatType.PHONE);
		phoneField.setWidgetType(WidgetType.DICTIONARY);
		phoneField.setDictionaryName("SystemContacts");
		phoneField.setButtonVisible(true);
		phoneField.setEnabled(true);
		phoneField.setEditable(true);
		phoneField.setSingleLine(true);
		phoneField.setValue(filter.periodEnd); //В поле PHONE_NUMBER_FIELD_NAME сохраняем номер телефона в периоде "По"
		phoneField.setSelectButtonIconName("ic_phone_select");
		phoneField.setOnChangeHandlerName("no_matter_because_not_used");
		// Example: with typeId 1, documentType "SystemFastPay" and an empty counterparty, the
		// phone is visible. With "SystemFastB2BPay", or with a counterparty set, it is hidden.
		// With typeId 2 it is always visible.
		phoneField.setVisible(2 == filter.typeId || (1 == filter.typeId && !"SystemFastB2BPay".equals(filter.documentType) && TextUtils.isEmpty(filter.counterparty)));

		contractorField = new FormField();
		contractorField.setName(CONTRACTOR_NAME_FIELD_NAME);
		contractorField.setLabel(getString(StringIds.contractorName));
		contractorField.setInputFormat(FormatType.STRING);
		contractorField.setWidgetType(WidgetType.DICTIONARY);
		contractorField.setDictionaryName("Contractors");
		contractorField.setButtonVisible(true);
		contractorField.setEnabled(true);
		contractorField.setEditable(true);
		contractorField.setValue(filter.counterparty);
		contractorField.setOnChangeHandlerName("no_matter_because_not_used");
		// The contractor field is used only for typeId 1, and is hidden for "SystemFastPay" or
		// when a phone is already stored in periodEnd.
		contractorField.setVisible(1 == filter.typeId && !"SystemFastPay".equals(filter.documentType) && TextUtils.isEmpty(filter.periodEnd));

		accountField = new FormField();
		accountField.setName(ACCOUNT_FIELD_NAME);
		accountField.setLabel(getString(StringIds.account));
		accountField.setInputFormat(FormatType.STRING);
		accountField.setWidgetType(WidgetType.DICTIONARY);
		accountField.setDictionaryName("Account");
		accountField.setButtonVisible(true);
		accountField.setEnabled(true);
		accountField.setEditable(false);
		accountField.setSingleLine(true);
		// The account id from maxAmount is shown as an account number or as the all-accounts
		// label.
		accountField.setValue(getAccountFieldValue(filter.maxAmount));
		accountField.setSystemValue(String.valueOf(filter.maxAmount));

		tspField = new FormField();
		tspField.setName(TSP_FIELD_NAME);
		tspField.setLabel(getString(StringIds.tsp));
		tspField.setInputFormat(FormatType.STRING);
		tspField.setWidgetType(WidgetType.DICTIONARY);
		tspField.setDictionaryName("TSP");
		// The TSP field has no select button, unlike the other dictionary fields.
		tspField.setButtonVisible(false);
		tspField.setEnabled(true);
		tspField.setEditable(false);
		tspField.setSingleLine(true);
		tspField.setValue(filter.currency);
		tspField.setSystemValue(filter.account);

		minAmountField = new FormField();
		minAmountField.setName(MIN_AMOUNT_FIELD_NAME);
		minAmountField.setLabel(getString(StringIds.amountFrom));
		minAmountField.setInputFormat(FormatType.AMOUNT);
		androidx.mediarouter.media.CommonCalls.setWidget(minAmountField, WidgetType.EDIT_TEXT, true, true, false);
		minAmountField.setValue(filter.status);

		maxAmountField = new FormField();
		maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
		maxAmountField.setLabel(getString(StringIds.to));
		maxAmountField.setInputFormat(FormatType.AMOUNT);
		maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
		maxAmountField.setEnabled(true);
		maxAmountField.setEditable(true);
		maxAmountField.setSingleLine(false);
		maxAmountField.setValue(filter.sortField);

		// Both bounds share one subgroup widget, so they are synced and chipped together under
		// "AmountRange".
		amountRangeField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
		amountRangeField.addItem(minAmountField);
		amountRangeField.addItem(maxAmountField);

		dateField = new PeriodField();
		dateField.setValue(filter.period);
		dateField.setName(PERIOD_FIELD_NAME);
		dateField.setInputFormat(FormatType.DATE);
		dateField.setWidgetType(WidgetType.PERIOD);
		dateField.addPeriodType(SelectDatePreset.PERIOD);
		dateField.addPeriodType(SelectDatePreset.TODAY);
		dateField.addPeriodType(SelectDatePreset.WEEK);
		dateField.addPeriodType(SelectDatePreset.MONTH);
		dateField.setEnabled(true);
		dateField.setEditable(false);
		// Custom start and end dates begin empty here. syncFilterDataWithFields later copies
		// branch and channel into them.
		PeriodField.StartDateField dateFrom = new PeriodField.StartDateField("StartDatePeriod");
		dateFrom.setValue(null);
		PeriodField.EndDateField dateTo = new PeriodField.EndDateField("EndDatePeriod");
		dateTo.setValue(null);
		dateField.setStartDate(dateFrom);
		dateField.setEndDate(dateTo);

		categoryField = new FormField();
		categoryField.setName(CATEGORY_FIELD_NAME);
		categoryField.setLabel(getString(StringIds.category));
		categoryField.setInputFormat(FormatType.STRING);
		categoryField.setWidgetType(WidgetType.DICTIONARY);
		categoryField.setDictionaryName("Categories");
		categoryField.setButtonVisible(true);
		categoryField.setEnabled(true);
		categoryField.setEditable(false);
		categoryField.setSingleLine(true);
		categoryField.setValue(getCategoryText(filter.sortOrder));
		categoryField.setSystemValue(filter.sortOrder);

		statusField = new FormField();
		statusField.setName(STATUS_FIELD_NAME);
		statusField.setLabel(getString(StringIds.status));
		statusField.setInputFormat(FormatType.STRING);
		statusField.setWidgetType(WidgetType.DICTIONARY);
		statusField.setDictionaryName("Statuses");
		statusField.setButtonVisible(true);
		statusField.setEnabled(true);
		statusField.setEditable(false);
		statusField.setSingleLine(false);
		statusField.setLinesCount(1);
		// The status id in minAmount is shown as its label. The field is hidden when all document
		// types are selected, except for typeId 2.
		statusField.setValue(getStatusText(filter.minAmount));
		statusField.setSystemValue(String.valueOf(filter.minAmount));
		statusField.setVisible(2 == filter.typeId || !"DOCUMENT_TYPE_ALL".equals(filter.documentType));

		//Порядок полей зависит от типа фильтра
		ArrayList<GroupedField> fields = new ArrayList<>();
		// Every branch adds the same ten fields and differs only in order. Any typeId other than 0
		// or 1 takes the last order.
		if (0 == filter.typeId) {
			fields.add(docTypeField);
			fields.add(qrTypeField);
			fields.add(accountField);
			fields.add(tspField);
			fields.add(contractorField);
			fields.add(phoneField);
			fields.add(dateField);
			fields.add(amountRangeField);
			fields.add(categoryField);
			fields.add(statusField);
		} else if (1 == filter.typeId) {
			fields.add(docTypeField);
			fields.add(qrTypeField);
			fields.add(accountField);
			fields.add(tspField);
			fields.add(contractorField);
			fields.add(phoneField);
			fields.add(amountRangeField);
			fields.add(dateField);
			fields.add(categoryField);
			fields.add(statusField);
		} else {
			fields.add(docTypeField);
			fields.add(qrTypeField);
			fields.add(phoneField);
			fields.add(accountField);
			fields.add(tspField);
			fields.add(contractorField);
			fields.add(amountRangeField);
			fields.add(dateField);
			fields.add(categoryField);
			fields.add(statusField);
		}
		return fields;
	}

	@Override
	public void setupParamsForDictionary(String dataProviderMethodName, String dictionaryName, Bundle options) {
		if ("SbpDocTypes".equals(dictionaryName)) {
			options.putStringArray("DocumentTypes", filter.getTypeIds());
		} else if ("Account".equals(dictionaryName)) {
			// Only RUR accounts are offered, with an "all" row. typeId 0 asks for accounts
			// licensed for QR payments, and other types ask for the general licence.
			options.putStringArray("CurrenciesCodes", new String[]{"RUR"});
			options.putBoolean("ShowItemAll", true);
			if (0 == filter.typeId) {
				options.putBoolean("onlyAccountsWithLicenseSbpQr", true);
			} else {
				options.putBoolean("onlyAccountsWithLicenseSbp", true);
			}
		} else if ("Categories".equals(dictionaryName)) {
			// "ALL" is inserted first but the sort then places it by natural String order.
			// Example: keys Draft and Signed give ALL, Draft, Signed.
			ArrayList<String> categories = new ArrayList<>(categoriesStatuses.keySet());
			categories.add(0, "ALL");
			Collections.sort(categories);
			options.putStringArrayList("DICTIONARY_ITEMS", categories);
		} else if ("Statuses".equals(dictionaryName)) {
			ArrayList<Integer> statuses = new ArrayList<>();

			FormFieldWidget categoryWidget = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
			String category = categoryWidget != null ? categoryWidget.getFormField().getSystemValue() : null;
			// With no category widget, or no value in it, every status is offered.
			if (category == null) category = "ALL";
			List<Integer> categoryStatuses = categoriesStatuses.get(category);
			// "ALL", or a category missing from the map, offers the union of all lists in HashMap
			// order. Duplicates are kept.
			if ("ALL".equals(category) || categoryStatuses == null) {
				for (List<Integer> statts : categoriesStatuses.values()) {
					statuses.addAll(statts);
				}
			} else {
				statuses.addAll(categoryStatuses);
			}

			// -1 is put first to offer "all statuses". Example: {A:[1,2], B:[3]} with category B
			// gives [-1, 3].
			statuses.add(0, -1);

			options.putIntegerArrayList("DICTIONARY_ITEMS", statuses);
			options.putString("DocumentType", categoriesDocType);
		}
	}

	@Override
	public List<FilterChip> syncFieldsDataWithFilter() {
		ArrayList<FilterChip> resultChips = new ArrayList<>();

		FilterChip periodChip = null;
		for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
			switch (entry.getKey()) {
			case PERIOD_FIELD_NAME:
				PeriodField periodField = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
				String dateFrom = periodField.getStartDate().getValue();
				String dateTo = periodField.getEndDate().getValue();
				filter.period = periodField.getValue();
				filter.branch = dateFrom;
				filter.channel = dateTo;
				// A chip is built when either date is set, and a missing side shows as "...".
				// Example: only a start date gives "<start> - ...". The chip is held back and
				// added at the end.
				if (!TextUtils.isEmpty(dateFrom) || !TextUtils.isEmpty(dateTo)) {
					String predt = TextUtils.isEmpty(dateFrom) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(dateFrom);
					String predt2 = TextUtils.isEmpty(dateTo) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(dateTo);
					periodChip = new FilterChip(entry.getKey(), org.spongycastle.jcajce.provider.digest.StringJoins.concat(predt, " - ", predt2), true);
				}
				break;
			case ACCOUNT_FIELD_NAME:
				FormField accountField = ((FormFieldWidget) entry.getValue()).getFormField();
				// The account system value is parsed with 0 as the fallback argument, and no chip
				// is added for the all-accounts id.
				int account = androidx.mediarouter.media.CommonCalls.parseIntOr(0, accountField.getSystemValue());
				filter.maxAmount = account;
				if (!AccountUtils.isAllAccounts(account)) {
					String accountFieldValue = getAccountFieldValue(account);
					accountFieldValue = AccountUtils.formatAccount(accountFieldValue, false);
					resultChips.add(new FilterChip(entry.getKey(), accountFieldValue, true));
				}
				break;
			case TSP_FIELD_NAME:
				FormField tspField = ((FormFieldWidget) entry.getValue()).getFormField();
				String tspAccount = tspField.getSystemValue();
				String tspCurrency = tspField.getValue();
				filter.account = tspAccount;
				filter.currency = tspCurrency;
				if (!TextUtils.isEmpty(tspAccount)) {
					resultChips.add(new FilterChip(entry.getKey(), tspField.getValue(), true));
				}
				break;
			case AMOUNT_RANGE_FIELD_NAME:
				SubgroupField amountRangeField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
				String fromAmount = amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
				String toAmount = amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
				// The lower bound is written to filter.status and the upper bound to
				// filter.sortField. Either one alone is enough for a chip, and the empty side
				// shows as "...".
				filter.status = amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
				filter.sortField = amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
				if (!TextUtils.isEmpty(fromAmount) || !TextUtils.isEmpty(toAmount)) {
					String amt = TextUtils.isEmpty(fromAmount) ? "..." : AmountFormatter.format(fromAmount);
					String amt2 = TextUtils.isEmpty(toAmount) ? "..." : AmountFormatter.format(toAmount);
					resultChips.add(new FilterChip(entry.getKey(), org.spongycastle.jcajce.provider.digest.StringJoins.concat(amt, " - ", amt2), true));
				}
				break;
			case PHONE_NUMBER_FIELD_NAME: //Телефон
				FormField phoneField = ((FormFieldWidget) entry.getValue()).getFormField();
				//Используем для сохранения номера телефона - для этой цели используется поле PERIOD_END
				filter.periodEnd = phoneField.getValue();
				if (!TextUtils.isEmpty(phoneField.getValue())) { //Используем поле PERIOD_END для установки номера телефона
					resultChips.add(new FilterChip(entry.getKey(), phoneField.getValue(), true));
				}
				break;
			case CONTRACTOR_NAME_FIELD_NAME:
				FormField contractorField = ((FormFieldWidget) entry.getValue()).getFormField();
				filter.counterparty = contractorField.getValue();
				if (!TextUtils.isEmpty(contractorField.getValue())) {
					resultChips.add(new FilterChip(entry.getKey(), contractorField.getValue(), true));
				}
				break;
			case CATEGORY_FIELD_NAME:
				FormField categoryField = ((FormFieldWidget) entry.getValue()).getFormField();
				String category = categoryField.getSystemValue();
				filter.sortOrder = category;
				// An empty category or "ALL" means no category filter, so no chip is added.
				if (!TextUtils.isEmpty(category) && !"ALL".equals(category)) {
					resultChips.add(new FilterChip(entry.getKey(), categoryField.getValue(), true));
				}
				break;
			case STATUS_FIELD_NAME:
				FormField statusField = ((FormFieldWidget) entry.getValue()).getFormField();
				int statusId = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, statusField.getSystemValue());
				filter.minAmount = statusId;
				// -1 means all statuses and gets no chip. Any other id shows its label for
				// categoriesDocType.
				if (statusId != -1) {
					resultChips.add(new FilterChip(entry.getKey(), getStatusText(statusId), true));
				}
				break;
			case QR_TYPE_FIELD_NAME:
				FormField qrTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
				filter.periodStart = qrTypeField.getSystemValue();
				if (!TextUtils.isEmpty(qrTypeField.getSystemValue())) {
					resultChips.add(new FilterChip(entry.getKey(), qrTypeField.getValue(), true));
				}
				break;
			case DOCUMENT_TYPE_FIELD_NAME:
				FormField docTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
				filter.documentType = docTypeField.getSystemValue();
				// Every document type other than "DOCUMENT_TYPE_ALL" gets a chip showing its
				// title.
				if (!"DOCUMENT_TYPE_ALL".equals(docTypeField.getSystemValue())) {
					resultChips.add(new FilterChip(entry.getKey(), docTypeField.getValue(), true));
				}
				break;
			}
		}

		if (periodChip != null) {
			// Inserting at index 0 always puts the period chip first, whatever the map order was.
			resultChips.add(0, periodChip);
		}
		return resultChips;
	}

	@Override
	public void syncFilterDataWithFields() {
		for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
			switch (entry.getKey()) {
			case PERIOD_FIELD_NAME:
				PeriodField periodField = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
				periodField.setValue(filter.period);
				periodField.getStartDate().setValue(filter.branch);
				periodField.getEndDate().setValue(filter.channel);
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case ACCOUNT_FIELD_NAME:
				FormField accountField = ((FormFieldWidget) entry.getValue()).getFormField();
				accountField.setValue(getAccountFieldValue(filter.maxAmount));
				accountField.setSystemValue(String.valueOf(filter.maxAmount));
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case TSP_FIELD_NAME:
				FormField tspField = ((FormFieldWidget) entry.getValue()).getFormField();
				tspField.setValue(filter.currency);
				tspField.setSystemValue(filter.account);
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case AMOUNT_RANGE_FIELD_NAME:
				SubgroupField amountRangeField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
				amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.status);
				amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.sortField);
				((SubgroupWidget) entry.getValue()).syncFieldData();
				break;
			case PHONE_NUMBER_FIELD_NAME:
				FormField phoneField = ((FormFieldWidget) entry.getValue()).getFormField();
				//Используем для сохранения номера телефона - для этой цели используется поле PERIOD_END
				phoneField.setValue(filter.periodEnd);
				// Same phone visibility rule as setupFields. Phone and contractor each depend on
				// the other's stored value.
				phoneField.setVisible(2 == filter.typeId || (1 == filter.typeId && !"SystemFastB2BPay".equals(filter.documentType) && TextUtils.isEmpty(filter.counterparty)));
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case CONTRACTOR_NAME_FIELD_NAME:
				FormField contractorField = ((FormFieldWidget) entry.getValue()).getFormField();
				contractorField.setValue(filter.counterparty);
				contractorField.setVisible(1 == filter.typeId && !"SystemFastPay".equals(filter.documentType) && TextUtils.isEmpty(filter.periodEnd));
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case CATEGORY_FIELD_NAME:
				FormField categoryField = ((FormFieldWidget) entry.getValue()).getFormField();
				categoryField.setSystemValue(filter.sortOrder);
				categoryField.setValue(getCategoryText(filter.sortOrder));
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case STATUS_FIELD_NAME:
				FormField statusField = ((FormFieldWidget) entry.getValue()).getFormField();
				statusField.setValue(getStatusText(filter.minAmount));
				statusField.setSystemValue(String.valueOf(filter.minAmount));
				statusField.setVisible(2 == filter.typeId || !"DOCUMENT_TYPE_ALL".equals(filter.documentType));
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case QR_TYPE_FIELD_NAME:
				FormField qrTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
				qrTypeField.setValue(getQrTypeText(filter.periodStart));
				qrTypeField.setSystemValue(filter.periodStart);
				qrTypeField.setVisible(0 == filter.typeId);
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			case DOCUMENT_TYPE_FIELD_NAME:
				FormField docTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
				docTypeField.setValue(DocumentHelper.getFastPayTypeTitle(fragment.getContext(), filter.documentType));
				docTypeField.setSystemValue(filter.documentType);
				docTypeField.setVisible(filter.getTypeIds().length > 1);
				((FormFieldWidget) entry.getValue()).syncFieldData();
				break;
			}
		}
	}

	@Override
	public boolean validateFields() {
		SubgroupWidget amountRangeWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
		if (amountRangeWidget != null) {
			SubgroupField amountRangeField = amountRangeWidget.getSubgroupField();
			String fromAmountStr = amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
			String toAmountStr = amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

			if (TextUtils.isEmpty(fromAmountStr) || TextUtils.isEmpty(toAmountStr)) {
				return true;
			}

			// Both parsers are given 0 as their default value.
			double fromAmount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0d, fromAmountStr);
			double toAmount = NumberParser.parseDouble(toAmountStr, 0d);

			// Example: from 500 and to 100 gives compare(100, 500) < 0, so a warning appears whose
			// listener clears the lower bound and the method returns false. Equal bounds pass.
			// With no activity attached, no warning is shown and the check passes.
			if (Double.compare(toAmount, fromAmount) < 0 && fragment.getActivity() != null) {
				String errorStr = getString(StringIds.minAmountMustLessThenMaxAmount);
				DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(), errorStr,
						bundle -> resetMinAmount(amountRangeField, amountRangeWidget, bundle));
				return false;
			}
		}
		return true;
	}

	/**
	 * See {@link #resetMinAmount(SubgroupField, SubgroupWidget, Bundle)}.
	 */
	static void clearMinAmount(SubgroupField subgroup, SubgroupWidget widget, Bundle bundle) {
		// Has the same effect as resetMinAmount: it clears MinAmount, requests focus and resyncs
		// the subgroup widget.
		resetMinAmount(subgroup, widget, bundle);
	}
}
