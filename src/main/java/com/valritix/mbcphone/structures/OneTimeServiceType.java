/*
 * Holds the settings of one kind of one-time service: id, name, description, connection text,
 * account and attachment permissions, allowed account currencies and size limit, extra requisite
 * fields and document blocks. Requisites are kept in a map keyed by each field's id. Each
 * constructor shown sets that map, which the parcel writer relies on. writeToParcel and the
 * private Parcel constructor must keep the same field order, including the three flags written as
 * single bytes.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Объект хранения данных о разовой услуге
 *
 */
public class OneTimeServiceType implements Parcelable {

	private String oneTimeServiceTypeId;
	private String oneTimeServiceTypeName;
	private String oneTimeServiceTypeDescription;
	private String connectionText;
	private boolean isAccountListAllowed;
	private boolean isAttachAllowed;
	private boolean isInactiveAccountAllowed;
	/**
	 * Boxed so it can hold null; writeValue and readValue carry that null through a Parcel.
	 */
	private Integer accountListMaxSize;
	private List<String> accountListCurrencies;
	/**
	 * Keyed by CustomField id, so a later requisite with the same id replaces the earlier one; it
	 * travels through a Parcel as a list of its values.
	 */
	private Map<String, CustomField> oneTimeServiceRequisitesMap;
	private List<ServiceDocsBlock> attachments;

	public String getOneTimeServiceTypeDescription() {
		return oneTimeServiceTypeDescription;
	}

	public void setOneTimeServiceTypeDescription(String oneTimeServiceTypeDescription) {
		this.oneTimeServiceTypeDescription = oneTimeServiceTypeDescription;
	}

	public String getConnectionText() {
		return connectionText;
	}

	public void setConnectionText(String connectionText) {
		this.connectionText = connectionText;
	}

	public boolean isAccountListAllowed() {
		return isAccountListAllowed;
	}

	public void setAccountListAllowed(boolean isAccountListAllowed) {
		this.isAccountListAllowed = isAccountListAllowed;
	}

	/**
	 * Hands out a copy, or an empty map when the field is null, so changes by the caller never
	 * reach this object; use addOneTimeServiceRequisite to change it.
	 */
	public Map<String, CustomField> getOneTimeServiceRequisitesMap() {
		if(oneTimeServiceRequisitesMap == null) {
			return  Collections.emptyMap();
		}
		else {
			return new HashMap<>(oneTimeServiceRequisitesMap);
		}
	}

	/**
	 * Creates the map on first use if it is null, then stores the field under its id, replacing
	 * any entry with the same id.
	 */
	public void addOneTimeServiceRequisite(CustomField oneTimeServiceRequisite) {
		Map<String, CustomField> oneTimeServiceRequisites
				= oneTimeServiceRequisitesMap == null ? new HashMap<String, CustomField>() : oneTimeServiceRequisitesMap;
		oneTimeServiceRequisitesMap = oneTimeServiceRequisites;

		oneTimeServiceRequisites.put(oneTimeServiceRequisite.getId(), oneTimeServiceRequisite);
	}

	/**
	 * Both public constructors start with an empty requisite map; the one-argument form leaves the
	 * name null.
	 */
	public OneTimeServiceType(String oneTimeServiceTypeId, String oneTimeServiceTypeName) {
		this.oneTimeServiceTypeId = oneTimeServiceTypeId;
		this.oneTimeServiceTypeName = oneTimeServiceTypeName;
		this.oneTimeServiceRequisitesMap = new HashMap<>();
	}

	public OneTimeServiceType(String oneTimeServiceTypeId) {
		this.oneTimeServiceTypeId = oneTimeServiceTypeId;
		this.oneTimeServiceRequisitesMap = new HashMap<>();
	}

	/**
	 * Rebuilds the id-keyed map from a parcelled list; a null list, as written for an empty map,
	 * gives an empty map, and with duplicate ids the last entry wins.
	 */
	private Map<String,CustomField> fromCustomFieldsListToMap(List<CustomField> customFieldsList){
		Map<String,CustomField> map = new HashMap<>(customFieldsList != null?customFieldsList.size():0);
		if (customFieldsList == null) return map;
		for (CustomField customField : customFieldsList){
			map.put(customField.getId(), customField);
		}
		return map;
	}

    public List<String> getAccountListCurrencies() {
        return accountListCurrencies;
    }

    public void setAccountListCurrencies(List<String> accountListCurrencies) {
        this.accountListCurrencies = accountListCurrencies;
    }

    public Integer getAccountListMaxSize() {
        return accountListMaxSize;
    }

    public void setAccountListMaxSize(Integer accountListMaxSize) {
        this.accountListMaxSize = accountListMaxSize;
    }

	public boolean isAttachAllowed() {
		return isAttachAllowed;
	}

	public void setAttachAllowed(boolean isAttachAllowed) {
		this.isAttachAllowed = isAttachAllowed;
	}

    public boolean isInactiveAccountAllowed() {
        return isInactiveAccountAllowed;
    }

    public void setInactiveAccountAllowed(boolean inactiveAccountAllowed) {
        isInactiveAccountAllowed = inactiveAccountAllowed;
    }

	public String getOneTimeServiceTypeId() {
		return oneTimeServiceTypeId;
	}

	public String getOneTimeServiceTypeName() {
		return oneTimeServiceTypeName;
	}

	public void setOneTimeServiceTypeName(String oneTimeServiceTypeName) {
		this.oneTimeServiceTypeName = oneTimeServiceTypeName;
	}

	public List<ServiceDocsBlock> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<ServiceDocsBlock> attachments) {
		this.attachments = attachments;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four strings, the account-list and inactive-account flags, the size limit, the attach
	 * flag, currencies, requisites and attachments in that order; the Parcel constructor reads the
	 * same order, so both must change together. An empty requisite map is written as a null list.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oneTimeServiceTypeId);
		dest.writeString(oneTimeServiceTypeName);
		dest.writeString(oneTimeServiceTypeDescription);
		dest.writeString(connectionText);
		dest.writeByte(isAccountListAllowed ? (byte) 1 : (byte) 0);
		dest.writeByte(isInactiveAccountAllowed ? (byte) 1 : (byte) 0);
		dest.writeValue(accountListMaxSize);
		dest.writeByte(isAttachAllowed ? (byte) 1 : (byte) 0);
		dest.writeStringList(accountListCurrencies);
		dest.writeTypedList(!oneTimeServiceRequisitesMap.isEmpty() ? new ArrayList<>(oneTimeServiceRequisitesMap.values()) : null);
		dest.writeTypedList(attachments);
	}

	/**
	 * Reads back in the order of writeToParcel; each flag is true only when its byte is 1.
	 */
	private OneTimeServiceType(Parcel in) {
		this.oneTimeServiceTypeId = in.readString();
		this.oneTimeServiceTypeName = in.readString();
		this.oneTimeServiceTypeDescription = in.readString();
		this.connectionText = in.readString();
		this.isAccountListAllowed = in.readByte() == 1;
		this.isInactiveAccountAllowed = in.readByte() == 1;
		accountListMaxSize = (Integer) in.readValue(Integer.class.getClassLoader());
		isAttachAllowed = in.readByte() == 1;
		this.accountListCurrencies = in.createStringArrayList();
		this.oneTimeServiceRequisitesMap = fromCustomFieldsListToMap(in.createTypedArrayList(CustomField.CREATOR));
		this.attachments = in.createTypedArrayList(ServiceDocsBlock.CREATOR);
	}

	public static final Creator<OneTimeServiceType> CREATOR = new Creator<OneTimeServiceType>() {
		@Override
		public OneTimeServiceType createFromParcel(Parcel in) {
			return new OneTimeServiceType(in);
		}

		@Override
		public OneTimeServiceType[] newArray(int size) {
			return new OneTimeServiceType[size];
		}
	};
}
