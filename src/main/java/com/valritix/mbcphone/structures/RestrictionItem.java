/*
 * One restriction on an account, with its fields held in the BaseStructure meta-field store named
 * "RestrictionItem" and passed around as an Android Parcelable. The constructor initializes the
 * structure, then gives every field a typed default: empty strings for text, 0L for the dates and
 * 0.0 for the two amounts. The typed getters read a meta field by name and never defer to the
 * superclass, so a missing field yields 0, "" or null.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class RestrictionItem extends BaseStructure {
    
    public static final class Fields extends BaseFields {
        public static final  String BankRecordID="BankRecordID";
        public static final String RestrictionActionStatus ="RestrictionActionStatus";
        public static final String RestrictionAccount ="RestrictionAccount";
        public static final String RestrictionDate ="RestrictionDate";
        public static final String RestrictionNumber ="RestrictionNumber";
        public static final String OrganizationID ="OrganizationID";
        public static final String RestrictionOrganizationName ="RestrictionOrganizationName";
        public static final String RestrictionAmount ="RestrictionAmount";
        public static final String RestrictionAmountAccCurrency ="RestrictionAmountAccCurrency";
        public static final String RestrictionAccCurrCode ="RestrictionAccCurrCode";
        public static final String RestrictionLimitAmountAllFunds ="RestrictionLimitAmountAllFunds";
        public static final String RestrictionDateReceiptToBank ="RestrictionDateReceiptToBank";
        public static final String RestrictionDateInstall ="RestrictionDateInstall";
        public static final String RestrictionCancellationDecisionNumber ="RestrictionCancellationDecisionNumber";
        public static final String RestrictionReleaseDate ="RestrictionReleaseDate";
        public static final String RestrictionGround ="RestrictionGround";
        public static final String RestrictionCreditorName ="RestrictionCreditorName";
        public static final String RestrictionType ="RestrictionType";

        private Fields() {
        }
    }


	    public double getDoubleValueByName(String FieldName) {
	        BaseMetaField field=getMetaFieldByName(FieldName);
	        // A missing field gives 0, the same value as the 0.0 default passed for a field that
	        // has no value.
	        if (field!=null) return ((BaseAbstractField)field).getValueAsDouble(0.0);
	        else return 0;
	    }

	    public String getStringValueByName(String FieldName) {
	        BaseMetaField field=getMetaFieldByName(FieldName);
	        if (field!=null) return ((BaseAbstractField)field).getValueAsString("");
	        else return "";
	    }

	    public Long getLongValueByName(String FieldName) {
	        BaseMetaField field=getMetaFieldByName(FieldName);
	        // A missing field gives null rather than 0, so a caller unboxing to long must check
	        // for it first.
	        if (field!=null) return ((BaseAbstractField)field).getValueAsLong(null);
	        else return null;
	    }


	    public String getStructureName() {
	        return "RestrictionItem";
	    }

	    public RestrictionItem(){
	        super();
	        // The structure is initialized from getStructureName before any default is set, so the
	        // setters below write into that named structure.
	        initStructure(getStructureName());

	        setValueByFieldName(Fields.BankRecordID,"");
	        setValueByFieldName(Fields.RestrictionActionStatus,"");
	        setValueByFieldName(Fields.RestrictionAccount,"");
	        // The (Long) cast passes a boxed Long, so the date fields start at 0 instead of null
	        // and getLongValueByName returns 0 for a date that was never set.
	        setValueByFieldName(Fields.RestrictionDate,(Long)0L);
	        setValueByFieldName(Fields.RestrictionNumber,"");
	        setValueByFieldName(Fields.OrganizationID,"");
	        setValueByFieldName(Fields.RestrictionOrganizationName,"");
	        // The amounts start as doubles to match getDoubleValueByName.
	        setValueByFieldName(Fields.RestrictionAmount,0D);
	        setValueByFieldName(Fields.RestrictionAmountAccCurrency,0D);
	        setValueByFieldName(Fields.RestrictionAccCurrCode,"");
	        // RestrictionLimitAmountAllFunds starts as a string, unlike the two amounts, so it is
	        // read with getStringValueByName.
	        setValueByFieldName(Fields.RestrictionLimitAmountAllFunds,"");
	        setValueByFieldName(Fields.RestrictionDateReceiptToBank,(Long)0L);
	        setValueByFieldName(Fields.RestrictionDateInstall,(Long)0L);
	        setValueByFieldName(Fields.RestrictionCancellationDecisionNumber,"");
	        setValueByFieldName(Fields.RestrictionReleaseDate,(Long)0L);
	        setValueByFieldName(Fields.RestrictionGround,"");
	        setValueByFieldName(Fields.RestrictionCreditorName,"");
	        setValueByFieldName(Fields.RestrictionType,"");
	    }

	    /**
	     * The int argument is ignored; state comes back through BaseStructure's Parcel
	     * constructor.
	     */
	    public RestrictionItem(Parcel parcel, int i) {
	        this(parcel);
	    }

	    private RestrictionItem(Parcel parcel) {
	        super(parcel);
	    }

	    /**
	     * Android uses CREATOR to rebuild instances from a Parcel, and it calls the private Parcel
	     * constructor.
	     */
	    public static final Parcelable.Creator<RestrictionItem> CREATOR
	            = new Parcelable.Creator<RestrictionItem>() {
	        public RestrictionItem createFromParcel(Parcel in) {
	            return new RestrictionItem(in);
	        }

	        public RestrictionItem[] newArray(int size) {
	            return new RestrictionItem[size];
	        }
	    };

}
