/*
 * Holds the settings of one reference type as a mutable bean, plus a map of custom fields keyed by
 * their id, and carries them between Android components as a Parcelable. Scalar values move
 * through the setters. Custom fields enter one at a time through addReferenceRequisite, or all at
 * once when the object is rebuilt from a parcel. writeToParcel and the private Parcel constructor
 * must keep the same field order, because the parcel holds values only, with no names.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceParams implements Parcelable {
	/**
	 * The only value without a setter: it is fixed by the public constructor or read first from a
	 * parcel.
	 */
	private final String referenceTypeId;
	private String referenceTypeName;
	private String referenceTypeDescription;
	private String petitionTermsText;
	private boolean isAccountListAllowed;
	private boolean isInactiveAccountAllowed;
	/**
	 * Nullable on purpose; it is parcelled with writeValue and readValue, so a null limit survives
	 * a round trip instead of turning into 0.
	 */
	private Integer accountListMaxSize;
	private boolean isCommentAllowed;
	private boolean isPeriodRequired;
	private boolean isAllowStmt;
	private String deliveryMethodId;
	private String executionTerm;	
	private String executionCost;
	/**
	 * Stored and returned as the same list instance, so changing the list passed to the setter or
	 * returned by the getter changes this object too.
	 */
	private List<String> accountListCurrencies;
	
	// Custom fields keyed by their id for faster lookup.
	private Map<String, CustomField> referenceRequisitesMap;

	private boolean isNeedLoadListParam = false;
	private String idSpinner;

	public ReferenceParams(String referenceTypeId) {
		this.referenceTypeId = referenceTypeId;
	}

	/**
	 * Turns a list of fields into an id-keyed map and never returns null: a null list gives an
	 * empty map. Fields sharing an id collapse to one entry and the later one wins; for ids a, b,
	 * a the map has two entries and a points to the third field.
	 */
	private Map<String, CustomField> fromCustomFieldsListToMap(List<CustomField> fields) {
		HashMap<String, CustomField> newMap = new HashMap<String, CustomField>(fields != null ? fields.size() : 0);
		if (fields == null) {
			return newMap;
		}
		for (CustomField currentField : fields) {
			newMap.put(currentField.getId(), currentField);
		}
		return newMap;
	}

	/**
	 * Creates the map on the first call, then stores the field under its id, replacing any earlier
	 * field with the same id. A null field fails on getId.
	 */
	public void addReferenceRequisite(CustomField newField) {
		Map<String, CustomField> mapCopy = referenceRequisitesMap != null ? referenceRequisitesMap : new HashMap<String, CustomField>();
		// Writing the map back is what keeps the field added on the first call; without it the new
		// map would be dropped.
		referenceRequisitesMap = mapCopy;

		mapCopy.put(newField.getId(), newField);
	}

	public List<String> getAccountListCurrencies() {
		return accountListCurrencies;
	}

	public Integer getAccountListMaxSize() {
		return accountListMaxSize;
	}

	public String getDeliveryMethodId() {
		return deliveryMethodId;
	}
	
	public String getExecutionCost() {
		return executionCost;
	}

	public String getExecutionTerm() {
		return executionTerm;
	}

	public String getIdSpinner() {
		return idSpinner;
	}

	public String getPetitionTermsText() {
		return petitionTermsText;
	}
	
	/**
	 * Returns a shallow copy, so callers cannot add or remove entries in this object's map, though
	 * the CustomField values are the same instances. Before any field is added the result is an
	 * immutable empty map, so putting into it throws.
	 */
	public Map<String, CustomField> getReferenceRequisitesMap() {
		return referenceRequisitesMap == null ? Collections.<String, CustomField>emptyMap()
				: new HashMap<String, CustomField>(referenceRequisitesMap);
	}
	
	public String getReferenceTypeDescription() {
		return referenceTypeDescription;
	}
	
	public String getReferenceTypeId() {
		return referenceTypeId;
	}
	
	public String getReferenceTypeName() {
		return referenceTypeName;
	}
	
	public boolean isAccountListAllowed() {
		return isAccountListAllowed;
	}
	
	public boolean isAllowStmt() {
		return isAllowStmt;
	}

	public boolean isCommentAllowed() {
		return isCommentAllowed;
	}

	public boolean isInactiveAccountAllowed() {
		return isInactiveAccountAllowed;
	}

	public boolean isNeedLoadListParam() {
		return isNeedLoadListParam;
	}

	public boolean isPeriodRequired() {
		return isPeriodRequired;
	}
	
	public void setAccountListAllowed(boolean isAccountListAllowed) {
		this.isAccountListAllowed = isAccountListAllowed;
	}

	public void setAccountListCurrencies(List<String> accountListCurrencies) {
		this.accountListCurrencies = accountListCurrencies;
	}

	public void setAccountListMaxSize(Integer accountListMaxSize) {
		this.accountListMaxSize = accountListMaxSize;
	}

	public void setAllowStmt(boolean isAllowStmt) {
		this.isAllowStmt = isAllowStmt;
	}

	public void setCommentAllowed(boolean isCommentAllowed) {
		this.isCommentAllowed = isCommentAllowed;
	}

	public void setDeliveryMethodId(String deliveryMethodId) {
		this.deliveryMethodId = deliveryMethodId;
	}

	public void setExecutionCost(String executionCost) {
		this.executionCost = executionCost;
	}

	public void setExecutionTerm(String executionTerm) {
		this.executionTerm = executionTerm;
	}

	public void setIdSpinner(String idSpinner) {
		this.idSpinner = idSpinner;
	}

	public void setInactiveAccountAllowed(boolean isInactiveAccountAllowed) {
		this.isInactiveAccountAllowed = isInactiveAccountAllowed;
	}

	public void setNeedLoadListParam(boolean isNeedLoadListParam) {
		this.isNeedLoadListParam = isNeedLoadListParam;
	}

	public void setPeriodRequired(boolean isPeriodRequired) {
		this.isPeriodRequired = isPeriodRequired;
	}

	public void setPetitionTermsText(String petitionTermsText) {
		this.petitionTermsText = petitionTermsText;
	}

	public void setReferenceTypeDescription(String referenceTypeDescription) {
		this.referenceTypeDescription = referenceTypeDescription;
	}

	public void setReferenceTypeName(String referenceTypeName) {
		this.referenceTypeName = referenceTypeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Used by the platform to rebuild single instances and arrays from a parcel through the
	 * private constructor.
	 */
	public static final Creator<ReferenceParams> CREATOR = new Creator<ReferenceParams>() {

		@Override
		public ReferenceParams createFromParcel(Parcel source) {
			return new ReferenceParams(source);
		}

		@Override
		public ReferenceParams[] newArray(int size) {
			return new ReferenceParams[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel writes them; moving or adding a value on one
	 * side only shifts every later read onto the wrong data.
	 */
	private ReferenceParams(Parcel parcel) {
		referenceTypeId = parcel.readString();
		referenceTypeName = parcel.readString();
		referenceTypeDescription = parcel.readString();
		petitionTermsText = parcel.readString();
		// Booleans travel as single bytes, 1 for true and 0 for false; any other byte would read
		// as false.
		isAccountListAllowed = parcel.readByte() == 1;
		isInactiveAccountAllowed = parcel.readByte() == 1;
		accountListMaxSize = (Integer) parcel.readValue(Integer.class
				.getClassLoader());
		isCommentAllowed = parcel.readByte() == 1;
		isPeriodRequired = parcel.readByte() == 1;
		isAllowStmt = parcel.readByte() == 1;
		deliveryMethodId = parcel.readString();
		executionTerm = parcel.readString();
		executionCost = parcel.readString();		
		// Gives null when a null list was written, so accountListCurrencies may be null after a
		// round trip.
		accountListCurrencies = parcel.createStringArrayList();
		// A null list, which writeToParcel sends for an empty or missing map, comes back as an
		// empty map, so after a round trip referenceRequisitesMap is never null.
		referenceRequisitesMap = fromCustomFieldsListToMap(parcel.createTypedArrayList(CustomField.CREATOR));
		isNeedLoadListParam = parcel.readByte() == 1;
		idSpinner = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(referenceTypeId);
		dest.writeString(referenceTypeName);
		dest.writeString(referenceTypeDescription);
		dest.writeString(petitionTermsText);
		dest.writeByte((byte) (isAccountListAllowed ? 1 : 0));
		dest.writeByte((byte) (isInactiveAccountAllowed ? 1 : 0));
		dest.writeValue(accountListMaxSize);
		dest.writeByte((byte) (isCommentAllowed ? 1 : 0));
		dest.writeByte((byte) (isPeriodRequired ? 1 : 0));
		dest.writeByte((byte) (isAllowStmt ? 1 : 0));
		dest.writeString(deliveryMethodId);
		dest.writeString(executionTerm);
		dest.writeString(executionCost);		
		dest.writeStringList(accountListCurrencies);
		// Only the map values are written; their ids are rebuilt from getId on read. The order
		// follows HashMap iteration, which does not matter because the reader keys the fields
		// again.
		dest.writeTypedList(referenceRequisitesMap != null && !referenceRequisitesMap.isEmpty() ? new ArrayList<CustomField>(
				referenceRequisitesMap.values()) : null);
		dest.writeByte((byte) (isNeedLoadListParam ? 1 : 0));
		dest.writeString(idSpinner);
	}
}
