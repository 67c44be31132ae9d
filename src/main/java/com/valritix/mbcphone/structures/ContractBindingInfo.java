/*
 * Holds one contract binding record: customer and branch record IDs, a contract number and date, a
 * tariff ID and a tariff-enabled flag. It moves that record between three forms: ContentValues for
 * storage, lookups by field name driven by a DictionaryField list, and an Android Parcel. The
 * by-name setters send each column to its field and pass any other name on to BaseDictionaryData.
 * The date and the flag are the only columns given their own type codes and their own Long and
 * Integer setters. The description has no backing field; it is built on demand from the contract
 * number and date, and it is also written into ContentValues.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.HashMap;
import java.util.List;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.resources.StringIds;

public class ContractBindingInfo extends BaseDictionaryData {
	
    /**
     * These column names serve as ContentValues keys, lookup names and setter names, so renaming
     * one changes the stored column everywhere at once.
     */
    public static final class Fields extends BaseDictionaryData.Fields { 
    	 private Fields() {
    	 }

    	 public static final String CustomerBankRecordID = "CustomerBankRecordID";
		 public static final String BranchBankRecordID   = "BranchBankRecordID";
		 public static final String ContractDate         = "ContractDate";
		 public static final String ContractNumber       = "ContractNumber";
		 public static final String TariffID             = "TariffID";
		 public static final String IsTariffEnabled      = "IsTariffEnabled";
		 public static final String Description          = "Description";
    } 
    
    public static final String tableName = "ContractBindingInfo";
    private String customerBankRecordID = "";
    private String branchBankRecordID = "";
    /**
     * Nullable, and null means no date. It is parcelled with writeValue so that a null survives
     * the round trip.
     */
    private Long contractDate;
    private String contractNumber = "";
    private String tariffID = "";
    private boolean isTariffEnabled;
    
    @Override
    public void initStructure(String tableName) {
    } 
    
    public String getBranchBankRecordID() {
        return branchBankRecordID;
    }
    
    @Override
    public ContentValues getContentValues() {
        // Fills the inherited cv directly without first calling the base getContentValues.
        // bankRecordID comes from the base class under a literal key.
        cv.put("BankRecordID", bankRecordID);
        cv.put(Fields.CustomerBankRecordID, customerBankRecordID);
        cv.put(Fields.BranchBankRecordID, branchBankRecordID);
        cv.put(Fields.ContractDate, contractDate);
        cv.put(Fields.ContractNumber, contractNumber);
        cv.put(Fields.TariffID, tariffID);
        cv.put(Fields.IsTariffEnabled, isTariffEnabled);
        // The stored description is derived when this is called, and it needs the application
        // context. A record with an empty bankRecordID stores the empty-selection text instead.
        cv.put(Fields.Description, getDescription());
        return cv;
    }
    
    public Long getContractDate() {
        return contractDate;
    }
    
    public String getContractNumber() {
        return contractNumber;
    }
    
    public String getCustomerBankRecordID() {
        return customerBankRecordID;
    }
    
    public String getDescription() {
        // TextUtils.isEmpty treats null and "" alike, so a record with no bank record ID gets this
        // table's empty-selection text rather than a formatted number and date.
        if (TextUtils.isEmpty(bankRecordID)) {
            return DocumentHelper.getEmptySelectionText(ContractBindingInfo.tableName);
        }
        // contractNumber fills the first template argument and the formatted contractDate fills
        // the second. A null date is passed to formatDateOrPlaceholder unchanged.
        return LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), StringIds.documentDateNumberTmpl, contractNumber, 
        		DateUtils.formatDateOrPlaceholder(contractDate));
    }
    
	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> arr){
		HashMap<String, String> map = new HashMap<String, String>(); 
		
		for (DictionaryField field : arr) {
			map.put(field.getFieldName(), getStringValueByName(field.getFieldName()));
		}
		// Returns null rather than an empty map when arr is empty. A repeated field name
		// overwrites its earlier entry.
		return map.size() > 0 ? map : null; 
	}
    
    @Override
	public String getStringValueByName(String fieldName) {
        // Matching ignores case, so "contractnumber" also matches. ContractDate and
        // IsTariffEnabled are not handled here and fall through to the base class.
        if (Fields.CustomerBankRecordID.equalsIgnoreCase(fieldName)) {
            return customerBankRecordID;
        } else if (Fields.BranchBankRecordID.equalsIgnoreCase(fieldName)) {
            return branchBankRecordID;
        } else if (Fields.ContractNumber.equalsIgnoreCase(fieldName)) {
            return contractNumber;
        } else if (Fields.TariffID.equalsIgnoreCase(fieldName)) {
            return tariffID;
        } else if (Fields.Description.equalsIgnoreCase(fieldName)) {
            return getDescription();
        } else {
        	return super.getStringValueByName(fieldName);
        }
    }
    
    public String getTariffID() {
        return tariffID;
    }
    
    // Numeric field type codes as used by BaseDictionaryData
    @Override
	public int getTypeByFieldName(String fieldName){
	    	// Uses case-sensitive equals, so "contractdate" gets the base class code. ContractDate
	    	// (5) is the column set by setLongValueByName, and IsTariffEnabled (1) is the column
	    	// set by setIntValueByName.
	    	if(Fields.ContractDate.equals(fieldName)){
	    		return 5;
	    	} else if(Fields.IsTariffEnabled.equals(fieldName)){
	    		return 1;
	    	}
	    	return super.getTypeByFieldName(fieldName);
	}
    
    public boolean isTariffEnabled() {
        return isTariffEnabled;
    }
    
    @Override
	public void setIntValueByName(String fieldName, Integer intValue){	 
	 	if(Fields.IsTariffEnabled.equalsIgnoreCase(fieldName)){
	 		// Only exactly 1 sets the flag; null, 0 or 2 all give false.
	 		this.isTariffEnabled = intValue != null && intValue == 1;	 
		} else {
			super.setIntValueByName(fieldName, intValue);
		}
	}
    
    @Override
	public void setLongValueByName(String fieldName, Long longValue){	 
	 	// The match is exact-case. Any other spelling goes to the base class and leaves
	 	// contractDate unchanged.
	 	if(Fields.ContractDate.equals(fieldName)){
	 		contractDate = longValue;
		} else {
			super.setLongValueByName(fieldName, longValue);
		}
	}
    
    @Override
	public void setStringValueByName(String fieldName, String stringValue){	 
	 	// A switch on a String matches case-sensitively and throws NullPointerException for a null
	 	// fieldName. ContractDate and Description are not set here.
	 	switch(fieldName){	 
	 		case Fields.CustomerBankRecordID:
	 	    	 customerBankRecordID = stringValue;
	 	    	 break;
	 	    case Fields.BranchBankRecordID:
	 	    	 branchBankRecordID = stringValue;
	 	    	 break;
	 	    case Fields.ContractNumber:
	 	    	 contractNumber = stringValue;
	 	    	 break;
	 	    case Fields.TariffID:
	 	    	 tariffID = stringValue;
	 	    	 break;
	 	    default:
	 	    	 super.setStringValueByName(fieldName, stringValue);
	 	    	 break;
		}
	}
	
	public static final Parcelable.Creator<ContractBindingInfo> CREATOR = new Parcelable.Creator<ContractBindingInfo>() {
        @Override
		public ContractBindingInfo createFromParcel(Parcel in) {
            return new ContractBindingInfo(in);
        }
 
        @Override
		public ContractBindingInfo[] newArray(int size) {
            return new ContractBindingInfo[size];
        }
    };
	
	public ContractBindingInfo(){
	    super();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
	    // Base fields go first, then these in a fixed order that the Parcel constructor must read
	    // back in the same sequence. Adding a field means changing both methods.
	    super.writeToParcel(out, flags);
        out.writeString(customerBankRecordID);
        out.writeString(branchBankRecordID);
        // writeValue tags the value's type, which lets a null Long round-trip; writeLong could not
        // carry a null.
        out.writeValue(contractDate);
        out.writeString(contractNumber);
        out.writeString(tariffID);
        out.writeByte(isTariffEnabled ? (byte) 1 : (byte) 0);
    }
    
	private ContractBindingInfo(Parcel in) {
	    super(in);
        customerBankRecordID = in.readString();
        branchBankRecordID = in.readString();
        // The class loader is needed to read the tagged value back. The cast yields null when null
        // was written.
        contractDate = (Long)in.readValue(Long.class.getClassLoader());
        contractNumber = in.readString();
        tariffID = in.readString();
        isTariffEnabled = in.readByte() == 1;
    }

}
