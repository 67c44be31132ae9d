/*
 * Holds one corporate card record as a set of named meta fields. The no-argument constructor
 * creates those fields with typed defaults, and the typed getters read them back. getContentValues
 * builds a row by calling a getter for each field, so the type stored in a field has to match the
 * getter used for it there. The setters store Balance, BlockedFunds, ExpiryDate and IsDigital as
 * meta fields, and every string name except BankRecordID too; other names go to the base class.
 * getTypeByFieldName reports a type code for the non-string fields, and getFieldValues exposes
 * only Type and CardNumberMasked.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Корпоративная карта.
 */
public class CorpCard extends BaseDictionaryData {
    public static final String KIND_MAIN = "0";
    public static final String KIND_ADDITIONAL = "1";

    public static final String CATEGORY_ALL = "0";
    public static final String CATEGORY_USUAL = "1";
    public static final String CATEGORY_DIGITAL = "2";

    /**
     * Passed to initStructure through getStructureName, so the structure name and the value
     * getStructureName returns come from one constant.
     */
    public static final String dictionaryName = "CorpCard";

    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String CustomerBankRecordID = "CustomerBankRecordID";
        public static final String AccountNumber = "AccountNumber";
        public static final String BranchBankRecordID = "BranchBankRecordID";
        public static final String Balance = "Balance";
        public static final String BlockedFunds = "BlockedFunds";
        public static final String CurrCode = "CurrCode";
        public static final String CurrISOCode = "CurrISOCode";
        public static final String CardNumberMasked = "CardNumberMasked";
        public static final String CardNumberEncoded = "CardNumberEncoded";
        public static final String OwnerName = "OwnerName";
        public static final String OwnerNameEmbossed = "OwnerNameEmbossed";
        public static final String Type = "Type";
        public static final String TypeId = "TypeId";
        public static final String Status = "Status";
        public static final String StatusName = "StatusName";
        public static final String ExpiryDate = "ExpiryDate";
        public static final String IsDigital = "IsDigital";
        public static final String OwnerId = "OwnerId";
        public static final String TypeLogo = "TypeLogo";

        private Fields() { }
    }

    /**
     * Конструктор объекта из готовых данных.
     */
    public static final Parcelable.Creator<CorpCard> CREATOR = new Parcelable.Creator<CorpCard>() {
        @Override
        public CorpCard createFromParcel(Parcel in) {
            return new CorpCard(in);
        }

        @Override
        public CorpCard[] newArray(int size) {
            return new CorpCard[size];
        }
    };

    @Override
    public String getStructureName() {
        return dictionaryName;
    }

    /**
     * Seeds every field with a typed default: empty strings for text, 0d for the two amounts, 0L
     * for ExpiryDate and 0 for IsDigital. After this, each getter finds an existing field for
     * every declared name instead of taking its missing-field branch.
     */
    public CorpCard() {
        initStructure(getStructureName());
        setValueByFieldName(Fields.BankRecordID, "");
        setValueByFieldName(Fields.CustomerBankRecordID, "");
        setValueByFieldName(Fields.AccountNumber, "");
        setValueByFieldName(Fields.BranchBankRecordID, "");
        setValueByFieldName(Fields.Balance, 0d);
        setValueByFieldName(Fields.BlockedFunds, 0d);
        setValueByFieldName(Fields.CurrCode, "");
        setValueByFieldName(Fields.CurrISOCode, "");
        setValueByFieldName(Fields.CardNumberMasked, "");
        setValueByFieldName(Fields.CardNumberEncoded, "");
        setValueByFieldName(Fields.OwnerName, "");
        setValueByFieldName(Fields.OwnerNameEmbossed, "");
        setValueByFieldName(Fields.Type, "");
        setValueByFieldName(Fields.TypeId, "");
        setValueByFieldName(Fields.Status, "");
        setValueByFieldName(Fields.StatusName, "");
        setValueByFieldName(Fields.ExpiryDate, 0L);
        setValueByFieldName(Fields.IsDigital, 0);
        setValueByFieldName(Fields.OwnerId, "");
        setValueByFieldName(Fields.TypeLogo, "");
    }

    /**
     * Restores state through the base class only, since this class adds no parcel fields of its
     * own and does not override writeToParcel.
     */
    private CorpCard(Parcel in) {
        super(in);
    }

    @Override
    public ContentValues getContentValues() {
        // The base class fills the shared cv object first; "ID" is taken out after that call, as
        // the table numbers its rows itself.
        super.getContentValues();
        
        cv.remove("ID");

        // Amounts go in as doubles, ExpiryDate as a Long and IsDigital as an int, matching the
        // kinds of value the constructor stored.
        cv.put(Fields.CustomerBankRecordID, getStringValueByName(Fields.CustomerBankRecordID));
        cv.put(Fields.AccountNumber, getStringValueByName(Fields.AccountNumber));
        cv.put(Fields.BranchBankRecordID, getStringValueByName(Fields.BranchBankRecordID));
        cv.put(Fields.Balance, getDoubleValueByName(Fields.Balance));
        cv.put(Fields.BlockedFunds, getDoubleValueByName(Fields.BlockedFunds));
        cv.put(Fields.CurrCode, getStringValueByName(Fields.CurrCode));
        cv.put(Fields.CurrISOCode, getStringValueByName(Fields.CurrISOCode));
        cv.put(Fields.CardNumberMasked, getStringValueByName(Fields.CardNumberMasked));
        cv.put(Fields.CardNumberEncoded, getStringValueByName(Fields.CardNumberEncoded));
        cv.put(Fields.OwnerName, getStringValueByName(Fields.OwnerName));
        cv.put(Fields.OwnerNameEmbossed, getStringValueByName(Fields.OwnerNameEmbossed));
        cv.put(Fields.Type, getStringValueByName(Fields.Type));
        cv.put(Fields.TypeId, getStringValueByName(Fields.TypeId));
        cv.put(Fields.Status, getStringValueByName(Fields.Status));
        cv.put(Fields.StatusName, getStringValueByName(Fields.StatusName));
        // If the ExpiryDate field were missing, getLongValueByName returns null and the column is
        // put as null rather than 0.
        cv.put(Fields.ExpiryDate, getLongValueByName(Fields.ExpiryDate));
        cv.put(Fields.IsDigital, getIntValueByName(Fields.IsDigital));
        cv.put(Fields.OwnerId, getStringValueByName(Fields.OwnerId));
        cv.put(Fields.TypeLogo, getStringValueByName(Fields.TypeLogo));

        return cv;
    }

    @Override
    public String getStringValueByName(String name) {
        // A missing field yields an empty string instead of null.
        BaseMetaField f = getMetaFieldByName(name);
        String value = "";
        if (f != null) {
            value = f.getValueAsString("");
        }
        return value;
    }

    @Override
    public void setStringValueByName(String name, String value) {
        // BankRecordID is handed to the base class setter; any other name, even one that normally
        // holds a number, is written as a meta field holding this string.
        if (Fields.BankRecordID.equals(name)) super.setStringValueByName(name, value);
        else {
            setValueByFieldName(name, value);
        }
    }

    @Override
    public int getIntValueByName(String name) {
        BaseMetaField f = getMetaFieldByName(name);
        int value = 0;
        if (f != null) {
            value = f.getValueAsInteger(0);
        }
        return value;
    }

    @Override
    public void setIntValueByName(String name, Integer value) {
        // Only IsDigital is kept in its meta field here; every other int name goes to the base
        // setter.
        if (Fields.IsDigital.equals(name)) {
            setValueByFieldName(name, value);
        } else {
            super.setIntValueByName(name, value);
        }
    }

    public double getDoubleValueByName(String name) {
        BaseMetaField f = getMetaFieldByName(name);
        // The 0d starting value is also the fallback passed to getValueAsDouble, so a missing
        // field and a field that falls back to its default both come back as 0.
        double value = 0d;
        if (f != null) {
            value = f.getValueAsDouble(value);
        }
        return value;
    }

    @Override
    public void setDoubleValueByName(String name, Double value) {
        // Both money fields are kept as meta fields; any other double name is left to the base
        // class.
        if (Fields.Balance.equals(name) || Fields.BlockedFunds.equals(name)) {
            setValueByFieldName(name, value);
        } else {
            super.setDoubleValueByName(name, value);
        }
    }

    @Override
    public Long getLongValueByName(String name) {
        BaseAbstractField f = getMetaFieldByName(name);
        // Unlike the other getters, this one returns null rather than zero when the field is
        // missing, and it also passes null as the conversion default.
        return (f == null ? null : f.getValueAsLong(null));
    }

    @Override
    public void setLongValueByName(String name, Long value) {
        if (Fields.ExpiryDate.equals(name)) {
            setValueByFieldName(name, value);
        } else {
            super.setLongValueByName(name, value);
        }
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> lsField) {
        // Names are matched case-sensitively here, and the map holds at most Type and
        // CardNumberMasked; when neither is requested, an empty map is returned rather than null.
        HashMap<String, String> fieldValues = new HashMap<String, String>();
        for (DictionaryField field : lsField) {
            if (Fields.Type.equals(field.getFieldName())) {
                fieldValues.put(Fields.Type, getStringValueByName(Fields.Type));
            } else if (Fields.CardNumberMasked.equals(field.getFieldName())) {
                fieldValues.put(Fields.CardNumberMasked,
                        getStringValueByName(Fields.CardNumberMasked));
            }
        }
        return fieldValues;
    }

    @Override
    public int getTypeByFieldName(String name) {
        int type;
        // Balance and BlockedFunds report code 2, ExpiryDate 5 and IsDigital 1; any other name
        // gets what the base class returns. For example, "IsDigital" gives 1, while "OwnerName"
        // falls through to super.
        if (Fields.Balance.equals(name) || Fields.BlockedFunds.equals(name)) {
            type = 2;
        } else if (Fields.ExpiryDate.equals(name)) {
            type = 5;
        } else if (Fields.IsDigital.equals(name)) {
            type = 1;
        } else {
            type = super.getTypeByFieldName(name);
        }
        return type;
    }
}
