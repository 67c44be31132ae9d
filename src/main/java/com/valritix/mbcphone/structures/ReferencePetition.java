/*
 * Models a reference request as a document whose values live in the named-field store inherited
 * from BaseDocument, with Fields listing the keys. The default constructor seeds the keys with
 * empty text, 0 or null. The copy constructor reproduces another petition with fresh account and
 * custom-field lists. The Parcel constructor leaves all restoring to the base class. fillXMLByDoc
 * first lets the base class write its part, then appends one node per value under root, then the
 * account list and the additional parameters.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReferencePetition extends BaseDocument {
	/**
	 * Keys for values held in the structure, added to those of BaseDocument.Fields; the class
	 * holds only constants and cannot be instantiated.
	 */
	public final static class Fields
			extends BaseDocument.Fields {
		public final static String BranchName = "BranchName";
		public final static String BranchBIC = "BranchBIC";
		public final static String ReferenceTypeName = "ReferenceTypeName";
		public final static String ReferenceTypeID = "ReferenceTypeID";
		public final static String InArchive = "InArchive";
		public final static String ReferenceDesc = "ReferenceDesc";
		public final static String DeliveryTime = "DeliveryTime";
		public final static String Price = "Price";
		public final static String AdditionalInfo = "AdditionalInfo";
		public final static String DeliveryId = "DeliveryId";
		public final static String DeliveryName = "DeliveryName";
		public final static String PeriodFrom = "PeriodFrom";
		public final static String PeriodTo = "PeriodTo";
		public final static String OperationDate = "OperationDate";
		public final static String Executor = "Executor";
		public final static String DeliveryBranchName = "DeliveryBranchName";
		public final static String DeliveryAddress = "DeliveryAddress";
		public final static String Accounts = "Accounts";
		public final static String AgreementText = "AgreementText";
		public final static String AgreementTermsHeader = "AgreementTermsHeader";
		public final static String Attachments = "Attachments";
		public final static String AddParams = "AddParams";
		public final static String SpinnerId = "SpinnerId";
		public final static String SpinnerName = "SpinnerName";

		private Fields() {}
	}

	public static final Parcelable.Creator<ReferencePetition> CREATOR = new Parcelable.Creator<ReferencePetition>() {
		@Override
		public ReferencePetition createFromParcel(Parcel source) {
			return new ReferencePetition(source);
		}

		@Override
		public ReferencePetition[] newArray(int size) {
			return new ReferencePetition[size];
		}
	};

	public String getStructureName() {
		return "ReferencePetition";
	}

	public String getDocumentType() {
		return "ReferenceRequest";
	}

	/**
	 * initStructure has to run before any setValueByFieldName, since the values go into the
	 * structure it sets up. Dates start as null, and InArchive starts as the int 0 rather than
	 * text. Accounts and AddParams are not seeded by this constructor.
	 */
	public ReferencePetition() {
		initStructure(getStructureName());
		setValueByFieldName(Fields.BranchName, "");
		setValueByFieldName(Fields.BranchBIC, "");
		setValueByFieldName(Fields.ReferenceTypeName, "");
		setValueByFieldName(Fields.ReferenceTypeID, "");
		setValueByFieldName(Fields.InArchive, 0);
		setValueByFieldName(Fields.ReferenceDesc, "");
		setValueByFieldName(Fields.DeliveryTime, "");
		setValueByFieldName(Fields.Price, "");
		setValueByFieldName(Fields.AdditionalInfo, "");
		setValueByFieldName(Fields.DeliveryId, "");
		setValueByFieldName(Fields.DeliveryName, "");
		setValueByFieldName(Fields.PeriodFrom, null);
		setValueByFieldName(Fields.PeriodTo, null);
		setValueByFieldName(Fields.OperationDate, null);
		setValueByFieldName(Fields.Executor, "");
		setValueByFieldName(Fields.DeliveryBranchName, "");
		setValueByFieldName(Fields.DeliveryAddress, "");
		setValueByFieldName(Fields.Attachments, new ArrayList<>());
	}

	/**
	 * After the base class copy, sets up a new structure and copies the other petition's values
	 * one by one. Lists are copied rather than shared and each custom field is cloned, so editing
	 * the copy leaves the original unchanged. An empty account or parameter list becomes null in
	 * the copy.
	 */
	public ReferencePetition(ReferencePetition other) {
		super(other, false);

		initStructure(getStructureName());
		setValueByFieldName(Fields.BranchName, other.getStringValueByName(Fields.BranchName));
		setValueByFieldName(Fields.BranchBIC, other.getStringValueByName(Fields.BranchBIC));
		setValueByFieldName(Fields.ReferenceTypeName, other.getStringValueByName(Fields.ReferenceTypeName));
		setValueByFieldName(Fields.ReferenceTypeID, other.getStringValueByName(Fields.ReferenceTypeID));
		setValueByFieldName(Fields.InArchive, other.getIntValueByName(Fields.InArchive));
		setValueByFieldName(Fields.ReferenceDesc, other.getStringValueByName(Fields.ReferenceDesc));
		setValueByFieldName(Fields.DeliveryTime, other.getStringValueByName(Fields.DeliveryTime));
		setValueByFieldName(Fields.Price, other.getStringValueByName(Fields.Price));
		setValueByFieldName(Fields.AdditionalInfo, other.getStringValueByName(Fields.AdditionalInfo));
		setValueByFieldName(Fields.DeliveryId, other.getStringValueByName(Fields.DeliveryId));
		setValueByFieldName(Fields.DeliveryName, other.getStringValueByName(Fields.DeliveryName));
		setValueByFieldName(Fields.PeriodFrom, other.getLongValueByName(Fields.PeriodFrom));
		setValueByFieldName(Fields.PeriodTo, other.getLongValueByName(Fields.PeriodTo));
		setValueByFieldName(Fields.OperationDate, other.getLongValueByName(Fields.OperationDate));
		setValueByFieldName(Fields.Executor, other.getStringValueByName(Fields.Executor));
		setValueByFieldName(Fields.DeliveryBranchName, other.getStringValueByName(Fields.DeliveryBranchName));
		setValueByFieldName(Fields.DeliveryAddress, other.getStringValueByName(Fields.DeliveryAddress));
		setValueByFieldName(Fields.Accounts, copyAccounts(other));
		setValueByFieldName(Fields.AddParams, copyCustomFields(other));
	}

	/**
	 * All state is restored by the BaseDocument Parcel constructor; CREATOR routes here.
	 */
	private ReferencePetition(Parcel parcel) {
		super(parcel);
	}

	/**
	 * Returns a new list holding the same account strings, or null when the source list is null or
	 * empty.
	 */
	private List<String> copyAccounts(ReferencePetition other) {
		List<String> accountList = (List<String>) other.getMetaFieldByName(ReferencePetition.Fields.Accounts)
				.getValue();
		return accountList == null || accountList.isEmpty() ? null : new ArrayList<>(accountList);
	}

	private List<CustomField> copyCustomFields(ReferencePetition other) {
		List<CustomField> customParams = ((List<CustomField>) other.getMetaFieldByName(ReferencePetition.Fields.AddParams)
				.getValue());
		if (customParams != null && !customParams.isEmpty()) {
			ArrayList<CustomField> customFields = new ArrayList<>(customParams.size());
			for (CustomField param : customParams) {
				// Cloning gives each copy its own CustomField, so a later edit to a parameter in
				// one petition does not show in the other.
				customFields.add(param.clone());
			}
			return customFields;
		}
		return null;
	}

	/**
	 * Writes the base document part first, then one child of root per value in a fixed order, then
	 * the accounts and the additional parameters. Executor is held in the structure but is not
	 * written here.
	 */
	public void fillXMLByDoc(Document document, String tagPrefix,
	                            Element root)
			throws Exception {
		super.fillXMLByDoc(document, tagPrefix, root);

		addStringToXml(document, root, tagPrefix, "CustomerBankRecordID");
		addStringToXml(document, root, tagPrefix, "BranchBankRecordID");
		addStringToXml(document, root, tagPrefix, "BranchName");
		addStringToXml(document, root, tagPrefix, "BranchBIC");
		addStringToXml(document, root, tagPrefix, "ReferenceTypeName");
		addStringToXml(document, root, tagPrefix, "ReferenceTypeID");
		// InArchive is an int field written as decimal text, so the default 0 becomes "0".
		addArchiveStatusToXml(document, root, tagPrefix);
		addStringToXml(document, root, tagPrefix, "ReferenceDesc");
		addStringToXml(document, root, tagPrefix, "DeliveryTime");
		addStringToXml(document, root, tagPrefix, "Price");
		addStringToXml(document, root, tagPrefix, "AdditionalInfo");
		addStringToXml(document, root, tagPrefix, "DeliveryId");
		addStringToXml(document, root, tagPrefix, "DeliveryName");
		addDateToXml(document, root, tagPrefix, "PeriodFrom");
		addDateToXml(document, root, tagPrefix, "PeriodTo");
		addDateToXml(document, root, tagPrefix, "OperationDate");
		addStringToXml(document, root, tagPrefix, "DeliveryBranchName");
		addStringToXml(document, root, tagPrefix, "DeliveryAddress");

		List<String> accounts = (List<String>) getMetaFieldByName(Fields.Accounts).getValue();
		buildAccountsXml(document, accounts);
		List<CustomField> addParams = (List<CustomField>) getMetaFieldByName(Fields.AddParams).getValue();
		buildAddParamsXml(document, addParams);
	}

	/**
	 * Looks up the value by field id and appends it under root with the same id as tag name; an
	 * absent field comes out as empty text through getStringValueByName.
	 */
	private void addStringToXml(Document document, Element root, String tagPrefix, String fieldId)
			throws Exception {
		String stringValue = getStringValueByName(fieldId);
		Node accountCurrencyNode = getFieldAsXmlNode(document, fieldId, stringValue, tagPrefix);
		root.appendChild(accountCurrencyNode);
	}

	/**
	 * A null date becomes empty text; otherwise the raw long is written in decimal, so 86400000 is
	 * written as "86400000", not as a formatted date.
	 */
	private void addDateToXml(Document document, Element root, String tagPrefix, String fieldId)
			throws Exception {
		Long dateValue = getLongValueByName(fieldId);
		Node dateNode = getFieldAsXmlNode(document, fieldId, dateValue != null ? dateValue.toString() : "", tagPrefix);
		root.appendChild(dateNode);
	}

	private void addArchiveStatusToXml(Document document, Element root, String tagPrefix)
			throws Exception {
		Node archiveNode = getFieldAsXmlNode(document, Fields.InArchive, String.valueOf(getIntValueByName(Fields.InArchive)), tagPrefix);
		root.appendChild(archiveNode);
	}

	// Build XML node listing the accounts
	private void buildAccountsXml(Document doc, List<String> sourceList) {
		// Nothing is written for a null or empty list. Each account goes into the attribute a of
		// its own account element, so two accounts give one accounts element with two account
		// children.
		if(sourceList != null && !sourceList.isEmpty()) {
			Element listTag = doc.createElement("accounts");
			for(String currentAccount : sourceList) {
				Element singleAccount = doc.createElement("account");
				singleAccount.setAttribute("a", currentAccount);
				listTag.appendChild(singleAccount);
			}
			// Appended to the document's top element rather than to root, so it does not sit with
			// the value nodes when root is nested.
			doc.getDocumentElement().appendChild(listTag);
		}
	}

	/**
	 * When the field exists, its value is converted by CommonCalls.fieldValueAsInt with 0 as first
	 * argument; only an absent field falls back to the base lookup.
	 */
	public int getIntValueByName(String fieldName) {
		BaseMetaField field = getMetaFieldByName(fieldName);
		return field != null ? androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, field) : super.getIntValueByName(fieldName);
	}

	/**
	 * An existing field is read with getValueAsLong(null); only an absent field falls back to the
	 * base lookup.
	 */
	public Long getLongValueByName(String name) {
		BaseAbstractField longField = getMetaFieldByName(name);
		return longField != null ? longField.getValueAsLong(null) : super.getLongValueByName(name);
	}

	/**
	 * An absent field gives empty text without consulting the base class, unlike the int and long
	 * lookups; an existing field is read with getValueAsString("").
	 */
	public String getStringValueByName(String name) {
		BaseAbstractField stringField = getMetaFieldByName(name);
		return stringField != null ? stringField.getValueAsString("") : "";
	}
}
