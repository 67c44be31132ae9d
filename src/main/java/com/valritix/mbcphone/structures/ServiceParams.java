/*
 * Holds the settings of one service, identified by an id fixed at construction, and packs them
 * into an Android Parcel. Custom fields and document blocks are filed into one of three id-keyed
 * maps (activation, deactivation or common), chosen by a group string when they are added. The
 * group getters then return a fresh collection holding that group's entries plus the common ones.
 * writeToParcel and the private Parcel constructor must keep the same field order, because the
 * CREATOR rebuilds an instance by reading the values back by position.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceParams implements Parcelable {
	
	/**
	 * Final, so it is fixed once either constructor sets it; every other scalar setting starts at
	 * null, false or 0 until its setter runs.
	 */
	private final String serviceId;
	private String serviceName;
	private String serviceDescription;
	private String activationTermsText;
	private String deactivationTermsText;
	private boolean isAccountListAllowed;
	private boolean isInactiveAccountAllowed; 
	private boolean isAllowStmt;	
	private int accountListMaxSize;
	private boolean isAttachmentListAllowed;
	private List<String> accountListCurrencies;
		
	/**
	 * Each map is keyed by the block's getId(), so a second block with the same id replaces the
	 * first within that group; the references are final, but addDocsBlock grows their contents.
	 */
	private final Map<String, ServiceDocsBlock> activationDocBlocks;
    private final Map<String, ServiceDocsBlock> deactivationDocBlocks;
    private final Map<String, ServiceDocsBlock> commonDocBlocks;
    
    /**
     * Same keying as the doc block maps: one entry per CustomField id per group, filled through
     * addCustomField.
     */
    private final Map<String, CustomField> activationFields;
    private final Map<String, CustomField> deactivationFields;
    private final Map<String, CustomField> commonFields;
    
	public ServiceParams(final String serviceId) {
		this.serviceId = serviceId;
		activationDocBlocks = new HashMap<String, ServiceDocsBlock>();	
		deactivationDocBlocks = new HashMap<String, ServiceDocsBlock>();
		commonDocBlocks = new HashMap<String, ServiceDocsBlock>();
		
		activationFields = new HashMap<String, CustomField>();
		deactivationFields = new HashMap<String, CustomField>();
		commonFields = new HashMap<String, CustomField>();		
	}
	
    /**
     * Routes by exact, case-sensitive group name: ServiceConnection goes to the activation map,
     * ServiceDeactivation to the deactivation map, and any other value, including null, goes to
     * the common map.
     */
    public void addCustomField(final CustomField customField, final String group){
    	if ( "ServiceConnection".equals(group)){
    		activationFields.put(customField.getId(), customField);
    	}else if ( "ServiceDeactivation".equals(group) ){
    		deactivationFields.put(customField.getId(), customField);
    	}else {
    		commonFields.put(customField.getId(), customField);
    	}
    }
    
    public void addDocsBlock(final ServiceDocsBlock docsBlock, final String group){
    	if ( "ServiceConnection".equals(group) ){
    		activationDocBlocks.put(docsBlock.getId(), docsBlock);
    	}else if ( "ServiceDeactivation".equals(group) ){
    		deactivationDocBlocks.put(docsBlock.getId(), docsBlock);
    	}else {
    		commonDocBlocks.put(docsBlock.getId(), docsBlock);
    	}
    }

	public List<String> getAccountListCurrencies() {
		return accountListCurrencies;
	}
    
	public int getAccountListMaxSize() {
		return accountListMaxSize;
	}
	
	public String getActivationTermsText() {
		return activationTermsText;
	}
		
	/**
	 * Builds a new list on each call, so callers can change it without touching this object. For
	 * ServiceConnection or ServiceDeactivation the list holds that group's fields followed by all
	 * common ones; any other group gets only the common fields. The order within each part follows
	 * HashMap iteration, and an id present in both maps appears twice.
	 */
	public List<CustomField> getCustomFieldList(final String group) {
		final List<CustomField> result = new ArrayList<CustomField>();
		if ( "ServiceConnection".equals(group) ){
			result.addAll(activationFields.values());
		}else if ( "ServiceDeactivation".equals(group) ){
			result.addAll(deactivationFields.values());
		}
		result.addAll(commonFields.values());
		return result;
	}
	
    /**
     * Common entries are put last, so they win on a shared id: if activation and common both hold
     * id A, getCustomFieldMap("ServiceConnection") returns the common A in a new HashMap.
     */
    public Map<String, CustomField> getCustomFieldMap(final String group) {
		final Map<String, CustomField> result = new HashMap<String, CustomField>();
		if ( "ServiceConnection".equals(group) ){
			result.putAll(activationFields);
		}else if ( "ServiceDeactivation".equals(group) ){
			result.putAll(deactivationFields);
		}
		result.putAll(commonFields);
		
		return result;
	}
	
	public String getDeactivationTermsText() {
		return deactivationTermsText;
	}
	
	/**
	 * Assembled the same way as getCustomFieldList: the chosen group's blocks, when the group is
	 * one of the two known names, then every common block, in a new list.
	 */
	public List<ServiceDocsBlock> getDocsBlockList(final String group) {
		final List<ServiceDocsBlock> result = new ArrayList<ServiceDocsBlock>();
		if ( "ServiceConnection".equals(group) ){
			result.addAll(activationDocBlocks.values());
		}else if ( "ServiceDeactivation".equals(group) ){
			result.addAll(deactivationDocBlocks.values());
		}
		result.addAll(commonDocBlocks.values());
		
		return result;
	}
	
	/**
	 * Common blocks go in last, so on a duplicate id the common block replaces the group's block
	 * in the returned copy.
	 */
	public Map<String, ServiceDocsBlock> getDocsBlockMap(final String group) { 
		final Map<String, ServiceDocsBlock> result = new HashMap<String, ServiceDocsBlock>();
		if ( "ServiceConnection".equals(group) ){
			result.putAll(activationDocBlocks);
		}else if ( "ServiceDeactivation".equals(group) ){
			result.putAll(deactivationDocBlocks);
		}
		result.putAll(commonDocBlocks);
		
		return result;
	}
	
	public String getServiceDescription() {
		return serviceDescription;
	}
	
	public String getServiceId() {
		return serviceId;
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	public boolean isAccountListAllowed() {
		return isAccountListAllowed;
	}
	
	public boolean isAllowStmt() {
		return isAllowStmt;
	}
	
	public boolean isAttachmentListAllowed() {
		return isAttachmentListAllowed;
	}
	
	public boolean isInactiveAccountAllowed() {
		return isInactiveAccountAllowed;
	}
	
	/**
	 * Rebuilds an id-keyed map from a list read out of a Parcel. A null list, which the writer
	 * produces for an empty map, yields an empty map, so these fields are never null after
	 * unparceling. When two blocks share an id, the later one wins.
	 */
	private Map<String, ServiceDocsBlock> fromServiceDocsBlockListToMap(final List<ServiceDocsBlock> docBlocks){
        final Map<String, ServiceDocsBlock> result = new HashMap<String, ServiceDocsBlock>(docBlocks != null ? docBlocks.size() : 0);
        if ( docBlocks == null) return result;
        Iterator<ServiceDocsBlock> iterator = docBlocks.iterator();
        ServiceDocsBlock docsBlock= null;
        while (iterator.hasNext()){
        	docsBlock = iterator.next();
        	result.put(docsBlock.getId(), docsBlock);
        }
        return result;
    }
    
    /**
     * Same conversion as fromServiceDocsBlockListToMap, for custom fields.
     */
    private Map<String, CustomField> fromCustomFieldsListToMap(final List<CustomField> customFields){
        final Map<String, CustomField> result = new HashMap<String, CustomField>(customFields != null ? customFields.size() : 0);
        if (customFields == null) return result;
        Iterator<CustomField> iterator = customFields.iterator();
        CustomField customField;
        while (iterator.hasNext()){
        	customField = iterator.next();
        	result.put(customField.getId(), customField);
        }
        return result;
    }

	public void setAccountListAllowed(final boolean isAccountListAllowed) {
		this.isAccountListAllowed = isAccountListAllowed;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes to that list show through
	 * getAccountListCurrencies.
	 */
	public void setAccountListCurrencies(final List<String> accountListCurrencies) {
		this.accountListCurrencies = accountListCurrencies;
	}	

	public void setAccountListMaxSize(final int accountListMaxSize) {
		this.accountListMaxSize = accountListMaxSize;
	}

	public void setActivationTermsText(final String activationTermsText) {
		this.activationTermsText = activationTermsText;
	}
    
	public void setAllowStmt(final boolean isAllowStmt) {
		this.isAllowStmt = isAllowStmt;
	}
    
	public void setAttachmentListAllowed(final boolean isAttachmentListAllowed) {
		this.isAttachmentListAllowed = isAttachmentListAllowed;
	}
    
	public void setDeactivationTermsText(final String deactivationTermsText) {
		this.deactivationTermsText = deactivationTermsText;
	}

	public void setInactiveAccountAllowed(final boolean isInactiveAccountAllowed) {
		this.isInactiveAccountAllowed = isInactiveAccountAllowed;
	}

	public void setServiceDescription(final String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public void setServiceName(final String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes values in a fixed sequence that the Parcel constructor reads back one for one. Adding
	 * or reordering a write without the matching read shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serviceId);
		dest.writeString(serviceName);
		dest.writeString(serviceDescription);
		dest.writeString(activationTermsText);
		dest.writeString(deactivationTermsText);
		// Booleans travel as single bytes, 1 for true and 0 for false.
		dest.writeByte((byte) (isAccountListAllowed ? 0x01 : 0x00));
		dest.writeByte((byte) (isInactiveAccountAllowed ? 0x01 : 0x00));
		dest.writeByte((byte) (isAllowStmt ? 0x01 : 0x00));
		dest.writeInt(accountListMaxSize);		
		dest.writeByte((byte) (isAttachmentListAllowed ? 0x01 : 0x00));
		dest.writeStringList(accountListCurrencies);
		
		// An empty map is written as a null list, and the reader turns that null back into an
		// empty map. Only the values are written; the keys are recovered from each element's id.
		final List<ServiceDocsBlock> tempDocsBlocks = !activationDocBlocks.isEmpty() ? new ArrayList<ServiceDocsBlock>(activationDocBlocks.values()) : null;
		dest.writeTypedList(tempDocsBlocks);
		
		final List<ServiceDocsBlock> tempDocsBlocks2 = !deactivationDocBlocks.isEmpty() ? new ArrayList<ServiceDocsBlock>(deactivationDocBlocks.values()) : null;
		dest.writeTypedList(tempDocsBlocks2);

		final List<ServiceDocsBlock> tempDocsBlocks3 = !commonDocBlocks.isEmpty() ? new ArrayList<ServiceDocsBlock>(commonDocBlocks.values()) : null;
		dest.writeTypedList(tempDocsBlocks3);	
		
		final List<CustomField> tempCutomFields = !activationFields.isEmpty() ? new ArrayList<CustomField>(activationFields.values()) : null;
		dest.writeTypedList(tempCutomFields);
		
		final List<CustomField> tempCustomFields2 = !deactivationFields.isEmpty() ? new ArrayList<CustomField>(deactivationFields.values()) : null;
		dest.writeTypedList(tempCustomFields2);
		
		final List<CustomField> tempCustomFields3 = !commonFields.isEmpty() ? new ArrayList<CustomField>(commonFields.values()) : null;
		dest.writeTypedList(tempCustomFields3);
	}
	
	/**
	 * Recreates instances from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<ServiceParams> CREATOR = new Parcelable.Creator<ServiceParams>(){
		public ServiceParams createFromParcel(Parcel in) {
			return new ServiceParams(in);
		}
		public ServiceParams[] newArray(int size) {
			return new ServiceParams[size];
		}
	};
	
	/**
	 * Reads in the write order: five strings, three flag bytes, the size int, one more flag byte,
	 * the currency list, then doc block lists and custom field lists, each in activation,
	 * deactivation, common order.
	 */
	private ServiceParams (Parcel in){
		serviceId = in.readString();
		serviceName = in.readString();
		serviceDescription = in.readString();
		activationTermsText = in.readString();
		deactivationTermsText = in.readString();
		// Only a byte equal to 1 reads as true; any other value gives false.
		isAccountListAllowed = in.readByte() == 0x01  ? true : false;
		isInactiveAccountAllowed = in.readByte() == 0x01  ? true : false;
		isAllowStmt = in.readByte() == 0x01  ? true : false;
		accountListMaxSize = in.readInt();
		isAttachmentListAllowed = in.readByte() == 0x01  ? true : false;
		// Gives null back when null was written, so a currency list that was never set stays null.
		accountListCurrencies = in.createStringArrayList();	
		activationDocBlocks = fromServiceDocsBlockListToMap(in.createTypedArrayList(ServiceDocsBlock.CREATOR));
		deactivationDocBlocks = fromServiceDocsBlockListToMap(in.createTypedArrayList(ServiceDocsBlock.CREATOR));
		commonDocBlocks = fromServiceDocsBlockListToMap(in.createTypedArrayList(ServiceDocsBlock.CREATOR));
		activationFields = fromCustomFieldsListToMap(in.createTypedArrayList(CustomField.CREATOR));
		deactivationFields = fromCustomFieldsListToMap(in.createTypedArrayList(CustomField.CREATOR));
		commonFields = fromCustomFieldsListToMap(in.createTypedArrayList(CustomField.CREATOR));
	}
}
