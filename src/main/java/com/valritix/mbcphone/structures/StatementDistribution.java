/*
 * A six-field structure describing where a statement goes: two bank record ids, an account, an
 * export e-mail address, and export period and format codes. The constructor names the structure
 * and seeds each field with an empty string. fillXMLByDoc writes the six fields as child elements
 * of a given root, and parcelling is left entirely to the base class.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StatementDistribution extends BaseStructure {

	public StatementDistribution(){
		// Each field is set right after the structure is named, so all six carry a value from
		// construction on.
		initStructure("StatementDistribution");
		setValueByFieldName(Fields.BankRecordID,"");
		setValueByFieldName(Fields.CustomerBankRecordID,"");
		setValueByFieldName(Fields.Account, "");
		setValueByFieldName(Fields.ExportEmail, "");
		setValueByFieldName(Fields.ExportPeriodCode,"");
		setValueByFieldName(Fields.ExportFormatCode, "");
	}
	
	public void fillXMLByDoc(Document doc, Element root, String namespace) throws Exception {
		// Elements are appended in this fixed order. The element names are literals that match the
		// Fields constants, so renaming a constant does not change the XML.
		root.appendChild(getFieldAsXmlNode(doc, "BankRecordID", this.getMetaFieldByName("BankRecordID").getValueAsString(""), namespace));
		root.appendChild(getFieldAsXmlNode(doc, "CustomerBankRecordID", this.getMetaFieldByName("CustomerBankRecordID").getValueAsString(""), namespace));
		root.appendChild(getFieldAsXmlNode(doc, "Account", this.getMetaFieldByName("Account").getValueAsString(""), namespace));
		root.appendChild(getFieldAsXmlNode(doc, "ExportEmail", this.getMetaFieldByName("ExportEmail").getValueAsString(""), namespace));
		root.appendChild(getFieldAsXmlNode(doc, "ExportPeriodCode", this.getMetaFieldByName("ExportPeriodCode").getValueAsString(""), namespace));
		root.appendChild(getFieldAsXmlNode(doc, "ExportFormatCode", this.getMetaFieldByName("ExportFormatCode").getValueAsString(""), namespace));

	}
	
	public static final Parcelable.Creator<StatementDistribution> CREATOR = new Parcelable.Creator<StatementDistribution>() {

		public StatementDistribution createFromParcel(Parcel in) {
			return new StatementDistribution(in);
		}

		public StatementDistribution[] newArray(int size) {
			return new StatementDistribution[size];
		}
	};

	/**
	 * Reads nothing itself; all state comes from the base class's Parcel constructor.
	 */
	public StatementDistribution(Parcel in) {
		super(in);
	}
	
	public final static class Fields extends BaseFields{
		public final static String BankRecordID = "BankRecordID";
		public final static String CustomerBankRecordID = "CustomerBankRecordID";
		public final static String Account = "Account";
		public final static String ExportEmail = "ExportEmail";
		public final static String ExportPeriodCode = "ExportPeriodCode";
		public final static String ExportFormatCode = "ExportFormatCode";
		
		private Fields(){};
	}
}
