/*
 * Holds one statement operation as a Parcelable: record ids, the contractor with its account, INN,
 * KPP and bank details, a nullable date, two amounts, an operation type, the own account and bank,
 * and a set of tax and document parameters kept as strings. The no-arg constructor fills the
 * strings with empty values, leaves the date null and sets operationType to 2, while email and
 * phone stay null until set. writeToParcel and the Parcel constructor move every field in one
 * shared order, and CREATOR lets Android rebuild an instance from that stream.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class StatementDoc implements Parcelable 
{
	private String bankRecordId;
	private String documentNumber;
	/**
	 * Boxed Long, so an unset date is null; any caller that unboxes it needs a null check first.
	 */
	private Long   date;
	private double amount;
	private double amountNat;
	private String contractor;
	private String contractorAccount;
	private String contractorINN;
	private String contractorBankBic;
	private String contractorBankAccount;
	private String ground;
	private int    operationType;

	private String organizationName;
	private String accountNumber;
	private String bic;
	
	private String documentType;
	private String contractorKPP;
	private String documentBankRecordId;
	private String documentDate;
	private String documentStat1256;
	private String codeCBC;
	private String codeOKATO;
	private String payGrndParam;
	private String taxPayType;
	private String taxPeriodParam1;
	private String taxPeriodParam2;
	private String taxPeriodParam3;
	private String docNumParam2;
	private String docDateParam1;
	private String docDateParam2;
	private String docDateParam3;
	/**
	 * The no-arg constructor sets neither email nor phone, so both start as null rather than as
	 * empty strings like the other text fields.
	 */
	private String email;
	private String phone;
	
	/**
	 * Android calls createFromParcel with a parcel filled by writeToParcel; it hands off to the
	 * Parcel constructor, which reads the fields back.
	 */
	public static final Creator<StatementDoc> CREATOR = new Creator<StatementDoc>()
	{
		public StatementDoc createFromParcel(Parcel source)
		{
			return new StatementDoc(source);
		}

		public StatementDoc[] newArray(int size)
		{
			return new StatementDoc[size];
		}
	};

	public static final String NAME_IN_SEARCH_RESULT = "StatementOper";

	/**
	 * Starts every string except email and phone at "", the amounts at 0 and the date at null.
	 * Before any setter or parcel read, getters other than getEmail, getPhone and getDate
	 * therefore return non-null values.
	 */
	public StatementDoc()
	{
		bankRecordId = "";
		documentNumber = "";
		date = null;
		amount = 0;
		amountNat = 0;
		contractor = "";
		contractorAccount = "";
		contractorINN = "";
		contractorBankBic = "";
		contractorBankAccount = "";
		ground = "";
		// The default operation type is 2, not 0, so a doc built here and never updated reports 2.
		operationType = 2;
		accountNumber = "";
		bic = "";
		organizationName = "";
		documentType = "";
		contractorKPP = "";
		documentBankRecordId = "";
		documentDate = "";
		documentStat1256 = "";
		codeCBC = "";
		codeOKATO = "";
		payGrndParam = "";
		taxPayType = "";
		taxPeriodParam1 = "";
		taxPeriodParam2 = "";
		taxPeriodParam3 = "";
		docNumParam2 = "";
		docDateParam1 = "";
		docDateParam2 = "";
		docDateParam3 = "";
	}

   public String getAccountNumber()
   {
      return accountNumber;
   }
	
	public double getAmount()
	{
		return amount;
	}

	public double getAmountNat()
	{
		return amountNat;
	}
	
	public String getBankRecordId()
	{
		return bankRecordId;
	}
	
	public String getBic()
	{
		return bic;
	}
	
	public String getCodeCBC()
	{
		return codeCBC;
	}
	
	public String getCodeOKATO()
	{
		return codeOKATO;
	}
	
	public String getContractor()
	{
		return contractor;
	}

	public String getContractorAccount()
	{
		return contractorAccount;
	}
	
	public String getContractorBankAccount()
	{
		return contractorBankAccount;
	}
	
	public String getContractorBankBic()
	{
		return contractorBankBic;
	}
	
	public String getContractorINN()
	{
		return contractorINN;
	}
	
	public String getContractorKPP()
	{
		return contractorKPP;
	}
	
	public Long getDate()
	{
		return date;
	}
	
	public String getDocDateParam1()
	{
		return docDateParam1;
	}
	
	public String getDocDateParam2()
	{
		return docDateParam2;
	}
	
	public String getDocDateParam3()
	{
		return docDateParam3;
	}

	public String getDocNumParam2()
	{
		return docNumParam2;
	}

   public String getDocumentBankRecordId()
	{
		return documentBankRecordId;
	}
	
	public String getDocumentDate()
	{
		return documentDate;
	}
	
	public String getDocumentNumber()
	{
		return documentNumber;
	}
	
	public String getDocumentStat1256()
	{
		return documentStat1256;
	}
	
	public String getDocumentType()
	{
		return documentType;
	}
	
	public String getEmail()
	{
		return email;
	}

   public String getGround()
   {
      return ground;
   }

	public int getOperationType()
	{
		return operationType;
	}
	
	public String getOrganizationName()
	{
		return organizationName;
	}
	
	public String getPayGrndParam()
	{
		return payGrndParam;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getTaxPayType()
	{
		return taxPayType;
	}

	public String getTaxPeriodParam1()
	{
		return taxPeriodParam1;
	}

	public String getTaxPeriodParam2()
	{
		return taxPeriodParam2;
	}

	public String getTaxPeriodParam3()
	{
		return taxPeriodParam3;
	}

	public void setAccountNumber(String accountNumber)
	{
		this.accountNumber = accountNumber;
	}

   public void setAmount(double amount)
	{
		this.amount = amount;
	}

	/**
	 * Parses the text into amount only when it is non-empty, so "" keeps the previous value.
	 * "1500.50" gives 1500.5. A comma separator such as "1500,50" makes Double.parseDouble throw
	 * NumberFormatException, and null fails at length() with NullPointerException.
	 */
	public void setAmount(String amountStr)
	{
		if(amountStr.length() > 0)
			this.amount = Double.parseDouble(amountStr);
	}
	
	public void setAmountNat(double amountNat)
	{
		this.amountNat = amountNat;
	}
	
	/**
	 * Same rule as setAmount(String), applied to amountNat: empty text keeps the old value, and
	 * anything else must parse as a double.
	 */
	public void setAmountNat(String amountStr)
	{
		if(amountStr.length() > 0)
			this.amountNat = Double.parseDouble(amountStr);
	}

	public void setBankRecordId(String bankRecordId)
	{
		this.bankRecordId = bankRecordId;
	}

	public void setBic(String bic)
	{
		this.bic = bic;
	}

	public void setCodeCBC(String codeCBC)
	{
		this.codeCBC = codeCBC;
	}

	public void setCodeOKATO(String codeOKATO)
	{
		this.codeOKATO = codeOKATO;
	}

	public void setContractor(String contractor)
	{
		this.contractor = contractor;
	}

	public void setContractorAccount(String contractorAccount)
	{
		this.contractorAccount = contractorAccount;
	}
	
	public void setContractorBankAccount(String contractorBankAccount)
   {
      this.contractorBankAccount = contractorBankAccount;
   }
	
	public void setContractorBankBic(String contractorBankBic)
	{
		this.contractorBankBic = contractorBankBic;
	}
	
	public void setContractorINN(String contractorINN)
	{
		this.contractorINN = contractorINN;
	}
	
	public void setContractorKPP(String contractorKPP)
	{
		this.contractorKPP = contractorKPP;
	}
	
	/**
	 * Accepts null, which puts the date back to the unset state.
	 */
	public void setDate(Long date)
	{
		this.date = date;
	}
	
	public void setDocDateParam1(String docDateParam1)
	{
		this.docDateParam1 = docDateParam1;
	}

	public void setDocDateParam2(String docDateParam2)
	{
		this.docDateParam2 = docDateParam2;
	}
	
	public void setDocDateParam3(String docDateParam3)
	{
		this.docDateParam3 = docDateParam3;
	}
	
	public void setDocNumParam2(String docNumParam2)
	{
		this.docNumParam2 = docNumParam2;
	}
	
	public void setDocumentBankRecordId(String documentBankRecordId)
	{
		this.documentBankRecordId = documentBankRecordId;
	}
	
	public void setDocumentDate(String documentDate)
	{
		this.documentDate = documentDate;
	}
	
	public void setDocumentNumber(String documentNumber)
	{
		this.documentNumber = documentNumber;
	}
	
	public void setDocumentStat1256(String documentStat1256)
	{
		this.documentStat1256 = documentStat1256;
	}
	
	/**
	 * Takes a code, not the stored text: "01" is stored as "PaymentOrder", and any other value,
	 * null included, stores null. The getter can therefore return "" from the no-arg constructor,
	 * "PaymentOrder", or null.
	 */
	public void setDocumentType(String itemValue)
	{
		if("01".equals(itemValue))
			documentType = "PaymentOrder";
		else
			documentType = null;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}

   public void setGround(String ground)
   {
      this.ground = ground;
   }

	public void setOperationType(int operationType)
	{
		this.operationType = operationType;
	}
	
	public void setOrganizationName(String organizationName)
	{
		this.organizationName = organizationName;
	}
	
	public void setPayGrndParam(String payGrndParam)
	{
		this.payGrndParam = payGrndParam;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setTaxPayType(String taxPayType)
	{
		this.taxPayType = taxPayType;
	}

	public void setTaxPeriodParam1(String taxPeriodParam1)
	{
		this.taxPeriodParam1 = taxPeriodParam1;
	}

	public void setTaxPeriodParam2(String taxPeriodParam2)
	{
		this.taxPeriodParam2 = taxPeriodParam2;
	}

	public void setTaxPeriodParam3(String taxPeriodParam3)
	{
		this.taxPeriodParam3 = taxPeriodParam3;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// The write order here differs from the declaration order and is matched field for field
		// by the Parcel constructor. A new field has to go at the same position in both, or every
		// later read gets the wrong value.
		parcel.writeString(bankRecordId);
		parcel.writeString(contractor);
		// writeValue accepts null, so a null date, the default after the no-arg constructor,
		// is written as is. StatementParams writes its dates with writeValue as well.
		parcel.writeValue(date);
		// The doubles and the int carry no type tag, so the reader takes them purely by position
		// after the date.
		parcel.writeDouble(amount);
		parcel.writeDouble(amountNat);
		parcel.writeInt(operationType);
		parcel.writeString(documentNumber);
		parcel.writeString(contractorAccount);
		parcel.writeString(contractorINN);
		parcel.writeString(contractorBankBic);
		parcel.writeString(contractorBankAccount);
		parcel.writeString(ground);
		parcel.writeString(accountNumber);
		parcel.writeString(bic);
		parcel.writeString(organizationName);
		// writeString accepts null and readString returns it, so a null email, phone or
		// documentType passes through unchanged.
		parcel.writeString(email);
		parcel.writeString(phone);
		parcel.writeString(documentType);
		parcel.writeString(contractorKPP);
		parcel.writeString(documentBankRecordId);
		parcel.writeString(documentDate);
		parcel.writeString(documentStat1256);
		parcel.writeString(codeCBC);
		parcel.writeString(codeOKATO);
		parcel.writeString(payGrndParam);
		parcel.writeString(taxPayType);
		parcel.writeString(taxPeriodParam1);
		parcel.writeString(taxPeriodParam2);
		parcel.writeString(taxPeriodParam3);
		parcel.writeString(docNumParam2);
		parcel.writeString(docDateParam1);
		parcel.writeString(docDateParam2);
		parcel.writeString(docDateParam3);
	}
	
	/**
	 * Reads in the same order that writeToParcel writes. The date comes back null if it was
	 * written as null.
	 */
	public StatementDoc(Parcel parcel)
	{
		bankRecordId = parcel.readString();
		contractor = parcel.readString();
		date = (Long) parcel.readValue(Long.class.getClassLoader());
		amount = parcel.readDouble();
		amountNat = parcel.readDouble();
		operationType = parcel.readInt();
		documentNumber = parcel.readString();
		contractorAccount = parcel.readString();
		contractorINN = parcel.readString();
		contractorBankBic = parcel.readString();
		contractorBankAccount = parcel.readString();
		ground = parcel.readString();
		accountNumber = parcel.readString();
		bic = parcel.readString();
		organizationName = parcel.readString();
		email = parcel.readString();
		phone = parcel.readString();
		// documentType is copied as the stored text, so setDocumentType's "01" mapping is not
		// applied again on read.
		documentType = parcel.readString();
		contractorKPP = parcel.readString();
		documentBankRecordId = parcel.readString();
		documentDate = parcel.readString();
		documentStat1256 = parcel.readString();
		codeCBC = parcel.readString();
		codeOKATO = parcel.readString();
		payGrndParam = parcel.readString();
		taxPayType = parcel.readString();
		taxPeriodParam1 = parcel.readString();
		taxPeriodParam2 = parcel.readString();
		taxPeriodParam3 = parcel.readString();
		docNumParam2 = parcel.readString();
		docDateParam1 = parcel.readString();
		docDateParam2 = parcel.readString();
		// The last read must be docDateParam3, matching the last write, so that this instance's
		// section of the parcel is fully consumed.
		docDateParam3 = parcel.readString();
	}

}
