/*
 * Holds one correspondent-account record of the CorrAccounts dictionary: an account number, a BIC
 * and a default flag. Getters match field names ignoring case. Setters match them through switch
 * statements, exact and case-sensitive, and pass other names to BaseDictionaryData.
 * getContentValues builds column values without ID, Version and the two timestamp columns.
 * getFieldValues builds a display map of whichever fields the dictionary asks for.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

//параметры корреспондирующих счетов
public class CorrAccount extends BaseDictionaryData {

    public static final String dictionaryName = "CorrAccounts";

    private String accountNumber;//корр. счет --- DictFlexField ---
    private String bic;    //Bic корр. счета --- DictFlexField ---
    private int isDefault;//признак корр. счета по умолчанию:0 - нет, 1 - да --- DictFlexField ---

    /**
     * isDefault starts at -1, a third value beside 0 (no) and 1 (yes).
     */
    public CorrAccount() {
        accountNumber = "";
        bic = "";
        isDefault = -1;
    }

    public String getAccountNumber() {
        return (accountNumber);
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBic() {
        return (bic);
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public int getIsDefault() {
        return (isDefault);
    }

    public void setIsDefault(int _isDefault) {
        this.isDefault = _isDefault;
    }

    /**
     * After the base call, ID, Version, DateTimeCreate and DateTimeLastUpdate are removed, and
     * then BIC, AccountNumber and IsDefault are put.
     */
    public ContentValues getContentValues() {
        super.getContentValues();
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.put(Fields.Bic, bic);
        cv.put(Fields.AccountNumber, accountNumber);
        cv.put(Fields.IsDefault, isDefault);
        return (cv);
    }


    @Override
    public String getStringValueByName(String fieldName) {
        // The base value is fetched for every name and then replaced for AccountNumber or BIC, so
        // those two always come from this record's fields.
        String value = super.getStringValueByName(fieldName);
        if (Fields.AccountNumber.equalsIgnoreCase(fieldName)) {
            value = getAccountNumber();
        } else if (Fields.Bic.equalsIgnoreCase(fieldName)) {
            value = getBic();
        }

        return value;
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        // Switch matching is exact and case-sensitive: only "BIC" sets this field, and "bic" goes
        // to the base setter. A null name throws NullPointerException from the switch.
        switch (fieldName) {
            case Fields.AccountNumber:
                setAccountNumber(value);
                break;
            case Fields.Bic:
                setBic(value);
                break;
            default:
                super.setStringValueByName(fieldName, value);
                break;
        }
    }

    @Override
    public int getIntValueByName(String fieldName) {
        // Returns the stored flag unchanged, so -1 comes back when it was never set.
        if (Fields.IsDefault.equalsIgnoreCase(fieldName)) {
            return (getIsDefault());
        }
        return (super.getIntValueByName(fieldName));
    }

    @Override
    public void setIntValueByName(String fieldName, Integer value) {
        switch (fieldName) {
            case Fields.IsDefault:
                // A null value marks the flag as not set (-1).
                setIsDefault(value != null ? value : -1);
                break;
            default:
                super.setIntValueByName(fieldName, value);
                break;
        }
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> dictionaryFields) {
        HashMap<String, String> map = new HashMap<>();
        // Each requested field adds its own entry, with IsDefault turned into text. For example, a
        // list naming BIC and IsDefault, with the flag unset, gives BIC mapped to the bic value
        // and IsDefault mapped to "-1". No match returns null.
        for (DictionaryField ef : dictionaryFields) {
            if (ef.getFieldName().equalsIgnoreCase(Fields.AccountNumber)) {
                map.put(Fields.AccountNumber, getAccountNumber());
            } else if (ef.getFieldName().equalsIgnoreCase(Fields.Bic)) {
                map.put(Fields.Bic, getBic());
            } else if (ef.getFieldName().equalsIgnoreCase(Fields.IsDefault)) {
                map.put(Fields.IsDefault, String.valueOf(getIsDefault()));
            }
        }
        return (map.size() > 0 ? map : null);
    }

    /**
     * Описание полей, относящихся к записи о корреспондирующем счету ({@link CorrAccount})
     */
    public static final class Fields extends BaseDictionaryData.Fields {

        /**
         * корр.счет
         */
        public static final String AccountNumber = "AccountNumber";

        /**
         * BIC корр. счета
         */
        public static final String Bic = "BIC";

        /**
         * признак корр. счета по умолчанию:0 - нет, 1 - да
         */
        public static final String IsDefault = "IsDefault";

        private Fields() {
        }
    }

    /**
     * Android uses this creator to rebuild records from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<CorrAccount> CREATOR = new Parcelable.Creator<CorrAccount>() {
        public CorrAccount createFromParcel(Parcel in) {
            return new CorrAccount(in);
        }

        public CorrAccount[] newArray(int size) {
            return new CorrAccount[size];
        }
    };

    public void writeToParcel(Parcel parcel, int i) {
        // After the base fields come the BIC, then the account number, then the flag as an int.
        super.writeToParcel(parcel, i);
        parcel.writeString(bic);
        parcel.writeString(accountNumber);
        parcel.writeInt(isDefault);
    }

    private CorrAccount(Parcel in) {
        super(in);
        // порядок чтения совпадает с порядком записи в writeToParcel
        bic = in.readString();
        accountNumber = in.readString();
        isDefault = in.readInt();
    }
}
