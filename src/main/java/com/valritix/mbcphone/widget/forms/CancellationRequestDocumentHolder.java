/*
 * Builds and fills the CancellationRequest held by this object. createDocument must run first,
 * because fillDataForRevoke, updateDocumentNumber and getDocument work on the document it stores.
 * createDocument reuses the passed request for "EDIT" and creates a new one otherwise.
 * fillDataForRevoke then copies the cancelled document's type, number, date, amount, currency,
 * record ID, branch and customer into the Cancel* and owner fields.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;

import app.format.AccountUtils;
import app.format.DocumentHelper;

public class CancellationRequestDocumentHolder implements IDocumentHolder<CancellationRequest> {
	private CancellationRequest document;
	private BankDataIndex bankData;

	/**
	 * For "NEW" the status is 0 and the date is the given time. Any form type other than "EDIT" or
	 * "NEW" gets a fresh request without status or date. If the current customer is not found, the
	 * ID, name and INN become empty strings.
	 */
	public CancellationRequest createDocument(CancellationRequest cancellationRequest, BankDataIndex bankData, long curDateTimeMillis, String formType) {
		this.bankData = bankData;
		if ("EDIT".equals(formType)) {
			this.document = cancellationRequest;
		} else {
			this.document = new CancellationRequest();
		}

		if ("NEW".equals(formType)) {
			document.setValueByFieldName("Status", 0);
			document.setValueByFieldName("DocumentDate", curDateTimeMillis);
		}

		Customer customer = bankData.findCustomer(AccountUtils.getCustomerBankRecordId());
		document.setCustomerBankRecordID(customer != null ? customer.getBankRecordID() : "");
		document.setValueByFieldName("CustomerName", customer != null ? customer.getNameShort() : "");
		document.setValueByFieldName("CustomerINN", customer != null ? customer.getINN() : "");
		return document;
	}

	public void fillDataForRevoke(BaseDocument baseDocument, String mandatoryFields, String bankRecordId) {
		// A queued payment with a known record ID is revoked through its warning card
		boolean createWarningCard = CancellationRequestFieldsListener.isPaymentInStatusQueued(baseDocument) &&
				!TextUtils.isEmpty(bankRecordId);
		// A queued payment with a non-empty bankRecordId is cancelled as type "WarningCard" under
		// that ID; otherwise the document's own type and ID are used. Number and date always come
		// from baseDocument.
		String docType = createWarningCard ? "WarningCard" : baseDocument.getDocumentType();
		String docBankRecordId = createWarningCard ? bankRecordId : baseDocument.getBankRecordID();
		document.setValueByFieldName("CancelDocType", docType);
		document.setValueByFieldName("CancelDocNumber", baseDocument.getDocumentNumber());
		document.setValueByFieldName("CancelDocDate", baseDocument.getDocumentDate());
		// Non-payment documents keep a null amount and empty currency. Payment types not listed
		// below get an amount but still an empty currency.
		Double docAmount = null;
		String docCurrency = "";
		if (baseDocument instanceof BasePayDocument) {
			BasePayDocument basePayDocument = (BasePayDocument) baseDocument;
			docAmount = DocumentHelper.getDocumentAmount(basePayDocument);
			switch (basePayDocument.getDocumentType()) {
				case "PaymentOrder":
					// PaymentOrder always uses the national currency; the other two types read
					// their currency code from their own fields.
					docCurrency = Currency.NATIONAL.getNumericCode();
					break;
				case "OnlineCurConv":
					docCurrency = basePayDocument.getStringValueByName("CurrCodeDebet");
					break;
				case "CurTransfer":
					docCurrency = basePayDocument.getStringValueByName("CurrTransCode");
					break;
			}
		}
		document.setValueByFieldName("CancelDocAmount", docAmount);
		document.setValueByFieldName("CancelDocCurrCode", docCurrency);
		document.setValueByFieldName("CancelDocBankRecordID", docBankRecordId);
		document.setValueByFieldName("CancelDocMandatoryFields", mandatoryFields);

		document.setBranchBankRecordID(baseDocument.getBranchBankRecordID());
		document.setCustomerBankRecordID(baseDocument.getCustomerBankRecordID());

		// These lookups overwrite the customer set in createDocument; a branch or customer missing
		// from bankData gives ID 0 and an empty name and INN.
		BaseStructure branch = bankData.findBranch(baseDocument.getBranchBankRecordID());
		Customer customer = bankData.findCustomer(baseDocument.getCustomerBankRecordID());

		this.document.setBranchID((branch != null) ? branch.getID() : 0);
		this.document.setCustomerID((customer != null) ? customer.getID() : 0);

		this.document.setValueByFieldName("CustomerName", (customer != null) ? customer.getNameShort() : "");
		this.document.setValueByFieldName("CustomerINN", (customer != null) ? customer.getINN() : "");
		if ("ServiceConnection".equals(baseDocument.getDocumentType())) {
			// The tariff is stored as text, e.g. 3 becomes "3".
			int tariff = baseDocument.getIntValueByName("Tariff");
			document.setValueByFieldName("CancelDocTariff", String.valueOf(tariff));
		}
	}


	public void updateDocumentNumber(String documentNumber) {
		document.setDocumentNumber(documentNumber);
	}

	@Override
	public CancellationRequest getDocument() {
		return document;
	}

	@Override
	public void setDocument(CancellationRequest cancellationRequest) {
		this.document = cancellationRequest;
	}

}
