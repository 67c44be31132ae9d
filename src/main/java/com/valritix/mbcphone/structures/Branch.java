/*
 * Holds one bank branch record as string fields plus a time zone number, with two in-memory lists
 * of customers and correspondent bank addresses, and turns the record into Android ContentValues
 * for storage. Callers fill the record through the setters. getBranchAsContentValues then starts
 * from the base class's values, adds each branch column under its Fields key, and removes the ID
 * and timestamp keys. Correspondent banks can be read as a whole or filtered by their house value.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Branch extends BaseStructure {

	/**
	 * Column keys used by getBranchAsContentValues; each constant's text equals its own name, so
	 * renaming a constant's text changes the stored column name.
	 */
	public static final class Fields extends BaseFields	{
		public static final String
			NameShort = "NameShort"
			,NameShortInt = "NameShortInt"
			,BIC = "BIC"
			,BankRecordId = "BankRecordId"
			,PaymentName = "PaymentName"
			,PaymentNameInt = "PaymentNameInt"
			,PaymentGluedName = "PaymentGluedName"
			,CorrAccount = "CorrAccount"
			,PlaceType = "PlaceType"
			,Place = "Place"
			,PlaceInt = "PlaceInt"
			,SWIFTcode = "SWIFTcode"
			,NumericalCodeCountry = "NumericalCodeCountry"
			,LetterCodeCountry = "LetterCodeCountry"
			,Address = "Address"
			,AddressInt = "AddressInt"
			,Type = "Type"
			,TimeZone = "TimeZone"
			;

		/**
		 * The private constructor keeps this holder of constants from being instantiated.
		 */
		private Fields() {}
	}

	/**
	 * The string fields start as empty strings, so getters return "" rather than null until a
	 * setter passes null.
	 */
	private String nameShort = "";
	private String nameShortInt = "";
	private String bic = "";
	private String bankRecordID = "";
	private String paymentName = "";
	private String paymentNameInt = "";
	private String paymentGluedName = "";
	private String corrAccount = "";
	private String placeType = "";
	private String place = "";
	private String placeInt = "";
	private String swift = "";
	private String numericalCodeCountry = "";
	private String letterCodeCountry = "";
	private String address = "";
	private String addressInt = "";
	private String type = "";
	/**
	 * This field has no initializer, so it is 0 until setTimeZone is called, and it is stored as
	 * an int column.
	 */
	private int timeZone;

	/**
	 * Both lists start empty; the getters return these same list objects, so a caller's changes
	 * show up in the branch.
	 */
	private List<Customer> customers = new ArrayList<Customer>();
	private List<AddressDetails> correspondentBanks = new ArrayList<AddressDetails>();
	
	
	/**
	 * Delegates to the two-argument constructor with id 0 and an empty name.
	 */
	public Branch() {
		this(0, "");
	}

	public void addCustomer(Customer customer) {
		customers.add(customer);
	}
	
	public String getAddress() {
		return address;
	}
	public String getAddressInt() {
		return addressInt;
	}

	public String getBIC() {
		return bic;
	}

	public String getBankRecordID() {
		return bankRecordID;
	}

	public ContentValues getBranchAsContentValues() {
		// The base call comes first because cv is the inherited ContentValues that this method
		// fills and returns.
		super.getDataAsContentValues();
		// Removes any ID entry the base call left, so the returned values never carry the
		// identifier key.
		cv.remove(Branch.Fields.ID);
		cv.put(Branch.Fields.NameShort, nameShort);
		cv.put(Branch.Fields.NameShortInt, nameShortInt);
		cv.put(Branch.Fields.BIC, bic);
		cv.put(Branch.Fields.BankRecordId, bankRecordID);
		cv.put(Branch.Fields.PaymentName, paymentName);
		cv.put(Branch.Fields.PaymentNameInt, paymentNameInt);
		cv.put(Branch.Fields.PaymentGluedName, paymentGluedName);
		cv.put(Branch.Fields.CorrAccount, corrAccount);
		cv.put(Branch.Fields.PlaceType, placeType);
		cv.put(Branch.Fields.Place, place);
		cv.put(Branch.Fields.PlaceInt, placeInt);
		cv.put(Branch.Fields.SWIFTcode, swift);
		cv.put(Branch.Fields.NumericalCodeCountry, numericalCodeCountry);
		cv.put(Branch.Fields.LetterCodeCountry, letterCodeCountry);
		cv.put(Branch.Fields.Address, address);
		cv.put(Branch.Fields.AddressInt, addressInt);
		cv.put(Branch.Fields.Type, type);
		cv.put(Branch.Fields.TimeZone, timeZone);

		// The timestamp keys are removed by literal name after the puts, so these values carry
		// neither creation nor update time, whatever the base call added.
		cv.remove("DateTimeCreate");
		cv.remove("DateTimeLastUpdate");
		return cv;
	}
	public String getCorrAccount() {
		return corrAccount;
	}
	public List<AddressDetails> getCorrespondentBanks() {
		return correspondentBanks;
	}
	public List<Customer> getCustomers() {
		return customers;
	}
	public String getLetterCodeCountry() {
		return letterCodeCountry;
	}
	public String getNameShort() {
		return nameShort;
	}

	public String getNameShortInt() {
		return nameShortInt;
	}

	public String getNumericalCodeCountry() {
		return numericalCodeCountry;
	}
	
	public String getPaymentGluedName() {
		return paymentGluedName;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getPaymentNameInt() {
		return paymentNameInt;
	}

	public String getPlace() {
		return place;
	}

	public String getPlaceInt() {
		return placeInt;
	}

	public String getPlaceType() {
		return placeType;
	}

	public String getSWIFTcode() {
		return swift;
	}

	public int getTimeZone() {
		return timeZone;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * Возвращает банки-корреспонденты, у которых поле house совпадает с заданным значением.
	 */
	public List<AddressDetails> getCorrespondentBanks(String house) {
		// setCorrespondentBanks may have stored null, hence the null check. The empty list
		// returned here is immutable, while the non-empty path returns a new ArrayList that the
		// caller may change.
		if(correspondentBanks == null || correspondentBanks.isEmpty()) return Collections.emptyList();
		
		ArrayList<AddressDetails> result = new ArrayList<AddressDetails>();
		for(AddressDetails item : correspondentBanks) {
			// Items with a null house never match, and a null argument matches nothing. For houses
			// "1", "2", "1" and argument "1", the result holds the first and third items in their
			// original order.
			if(item.house != null && item.house.equals(house))
				result.add(item);
		}
		return result;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressInt(String addressInt) {
		this.addressInt = addressInt;
	}
	public void setBIC(String bIC) {
		bic = bIC;
	}

	public void setBankRecordID(String bankRecordID) {
		this.bankRecordID = bankRecordID;
	}

	public void setCorrAccount(String corrAccount) {
		this.corrAccount = corrAccount;
	}

	/**
	 * Stores the given reference as is, including null, without copying it.
	 */
	public void setCorrespondentBanks(List<AddressDetails> correspondentBanks) {
		this.correspondentBanks = correspondentBanks;
	}
	public void setLetterCodeCountry(String letterCodeCountry) {
		this.letterCodeCountry = letterCodeCountry;
	}

	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}

	public void setNameShortInt(String nameShortInt) {
		this.nameShortInt = nameShortInt;
	}

	public void setNumericalCodeCountry(String numericalCodeCountry) {
		this.numericalCodeCountry = numericalCodeCountry;
	}

	public void setPaymentGluedName(String paymentGluedName) {
		this.paymentGluedName = paymentGluedName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public void setPaymentNameInt(String paymentNameInt) {
		this.paymentNameInt = paymentNameInt;
	}

	public void setPlace(String place) {
		this.place = place;
	}
	public void setPlaceInt(String placeInt) {
		this.placeInt = placeInt;
	}

	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}
	public void setSWIFTCode(String sWIFT) {
		swift = sWIFT;
	}
	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Passes 0L for both long base arguments, then calls initStructure with the name Branches.
	 */
	public Branch(int id, String name) {
		super(id, name, 0L, 0L);
		initStructure("Branches");
	}
	
}
