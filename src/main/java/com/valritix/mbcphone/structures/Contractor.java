/*
 * Carries one contractor record, made up of bank details, tax and reason codes, addresses,
 * contacts, two flags and traffic-light status. It moves that record between ContentValues,
 * name-based lookups and a Parcel. Every string field starts null and both booleans start false;
 * the booleans arrive as 0/1 integers through setIntValueByName and travel as bytes in parcels.
 * getContentValues builds on the base class values, drops four base columns and adds a lower-case
 * copy of the short name for searching. tempId exists only on the object and in parcels, and the
 * Version column is read and written through the base getVersion and setVersion.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class Contractor extends BaseDictionaryData {

    /**
     * NameShort_SR is only written, from nameShort, in getContentValues. None of this class's
     * by-name methods handle it, so a lookup under that name falls through to the base class.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        private Fields() {
        }

        public static final String Account = "Account";
        public static final String Address = "Address";
        public static final String BIC     = "BIC";
        public static final String BankName = "BankName";
        public static final String BankPlace = "BankPlace";
        public static final String BankPlaceType = "BankPlaceType";
        public static final String BankType = "BankType";
        public static final String CorrAccount = "CorrAccount";
        public static final String Ground = "Ground";
        public static final String INN = "INN";
        public static final String NameShort = "NameShort";
        public static final String Remark = "Remark";
        public static final String FiscalReasonCode = "FiscalReasonCode";
        public static final String LegalAddress = "LegalAddress";
        public static final String Phone = "Phone";
        public static final String Email = "Email";
        public static final String IsBudget = "IsBudget";
        public static final String IsConfirmed = "IsConfirmed";
        public static final String TrafficLightColorCode = "TrafficLightColorCode";
        public static final String TrafficLightShortReportText = "TrafficLightShortReportText";

        public static final String NameShort_SR = "NameShort_SR";
    }

    /**
     * Not written to ContentValues and not reachable by name lookup. It is kept only through the
     * setter and through parcels.
     */
    private String tempId;
    private String account;
    private String address;
    private String bic;
    private String bankName;
    private String bankPlace;
    private String bankPlaceType;
    private String bankType;
    private String corrAccount;
    private String ground;
    private String inn;
    private String nameShort;
    private String remark;
    private String fiscalReasonCode;
    private String legalAddress;
    private String phone;
    private String email;
    private boolean isBudget;
    private boolean isConfirmed;
    private String trafficLightColorCode;
    private String trafficLightShortReportText;

    @Override
    public void initStructure(String tableName) {
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getBIC() {
        return bic;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPlace() {
        return bankPlace;
    }

    public String getBankPlaceType() {
        return bankPlaceType;
    }

    public String getBankType() {
        return bankType;
    }

    @Override
    public ContentValues getContentValues() {
        // The base values go in first, so the removals below can strip ID, the creation and update
        // timestamps and Version from what the base class put there.
        super.getContentValues();
        cv.remove("ID");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.remove("Version");
        cv.put(Fields.Account, account);
        cv.put(Fields.Address, address);
        cv.put(Fields.BIC, bic);
        cv.put(Fields.BankName, bankName);
        cv.put(Fields.BankPlace, bankPlace);
        cv.put(Fields.BankPlaceType, bankPlaceType);
        cv.put(Fields.BankType, bankType);
        cv.put(Fields.CorrAccount, corrAccount);
        cv.put(Fields.Ground, ground);
        cv.put(Fields.INN, inn);
        cv.put(Fields.NameShort, nameShort);
        cv.put(Fields.Remark, remark);
        cv.put(Fields.FiscalReasonCode, fiscalReasonCode);
        cv.put(Fields.LegalAddress, legalAddress);
        cv.put(Fields.Email, email);
        cv.put(Fields.Phone, phone);
        // Lower-case copy kept for searching by name; for example "Alpha LLC" is saved as "alpha
        // llc". It is saved as null when nameShort is null, because this field starts
        // unset.
        cv.put(Fields.NameShort_SR, nameShort != null ? nameShort.toLowerCase() : null);
        // The flags are stored as Boolean values in ContentValues, while the by-name setter
        // expects them back as 0/1 integers.
        cv.put(Fields.IsBudget, isBudget);
        cv.put(Fields.IsConfirmed, isConfirmed);
        // The traffic-light code and report text are stored as given, and null stays null.
        cv.put(Fields.TrafficLightColorCode, trafficLightColorCode);
        cv.put(Fields.TrafficLightShortReportText, trafficLightShortReportText);
        return cv;
    }

    public String getCorrAccount() {
        return corrAccount;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> arr) {
        HashMap<String, String> map = new HashMap<>();
        for (DictionaryField field : arr) {
            // Only Account, BankName, CorrAccount, INN and NameShort are returned, and every other
            // name is ignored. Keys use the constant's spelling, so a request for "inn" comes back
            // under "INN". getFieldName is dereferenced, so a null name throws.
            if (field.getFieldName().equalsIgnoreCase(Fields.Account)) {
                map.put(Fields.Account, getAccount());
            } else if (field.getFieldName().equalsIgnoreCase(Fields.BankName)) {
                map.put(Fields.BankName, getBankName());
            } else if (field.getFieldName().equalsIgnoreCase(Fields.CorrAccount)) {
                map.put(Fields.CorrAccount, getCorrAccount());
            } else if (field.getFieldName().equalsIgnoreCase(Fields.INN)) {
                map.put(Fields.INN, getINN());
            } else if (field.getFieldName().equalsIgnoreCase(Fields.NameShort)) {
                map.put(Fields.NameShort, getNameShort());
            }
        }
        // Returns null rather than an empty map when no requested name matched, so callers must
        // handle null.
        return map.size() > 0 ? map : null;
    }

    public String getFiscalReasonCode() {
        return fiscalReasonCode;
    }

    public String getGround() {
        return ground;
    }

    public String getINN() {
        return inn;
    }

    public String getLegalAddress() {
        return legalAddress;
    }

    public String getNameShort() {
        return nameShort;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Each branch ignores case. The flags and NameShort_SR are not handled and fall through to
        // the base class.
        if (Fields.Account.equalsIgnoreCase(fieldName)) {
            return account;
        } else if (Fields.Address.equalsIgnoreCase(fieldName)) {
            return address;
        } else if (Fields.BIC.equalsIgnoreCase(fieldName)) {
            return bic;
        } else if (Fields.BankName.equalsIgnoreCase(fieldName)) {
            return bankName;
        } else if (Fields.BankPlace.equalsIgnoreCase(fieldName)) {
            return bankPlace;
        } else if (Fields.BankPlaceType.equalsIgnoreCase(fieldName)) {
            return bankPlaceType;
        } else if (Fields.BankType.equalsIgnoreCase(fieldName)) {
            return bankType;
        } else if (Fields.CorrAccount.equalsIgnoreCase(fieldName)) {
            return corrAccount;
        } else if (Fields.Ground.equalsIgnoreCase(fieldName)) {
            return ground;
        } else if (Fields.INN.equalsIgnoreCase(fieldName)) {
            return inn;
        } else if (Fields.NameShort.equalsIgnoreCase(fieldName)) {
            return nameShort;
        } else if (Fields.Remark.equalsIgnoreCase(fieldName)) {
            return remark;
        } else if (Fields.FiscalReasonCode.equalsIgnoreCase(fieldName)) {
            return fiscalReasonCode;
        } else if (Fields.LegalAddress.equalsIgnoreCase(fieldName)) {
            return legalAddress;
        } else if (Fields.Email.equalsIgnoreCase(fieldName)) {
            return email;
        } else if (Fields.Phone.equalsIgnoreCase(fieldName)) {
            return phone;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            return getVersion();
        } else if (Fields.TrafficLightColorCode.equalsIgnoreCase(fieldName)) {
            return getTrafficLightColorCode();
        } else if (Fields.TrafficLightShortReportText.equalsIgnoreCase(fieldName)) {
            return getTrafficLightShortReportText();
        } else {
            return super.getStringValueByName(fieldName);
        }
    }

    public String getTempId() {
        return tempId;
    }

    public String getTrafficLightColorCode() {
        return trafficLightColorCode;
    }

    public String getTrafficLightShortReportText() {
        return trafficLightShortReportText;
    }

    // Numeric field type code as used by BaseDictionaryData
    @Override
    public int getTypeByFieldName(String fieldName) {
        // The match ignores case. Both flags report code 1, the same columns that
        // setIntValueByName converts from 0/1.
        if (Fields.IsBudget.equalsIgnoreCase(fieldName) || Fields.IsConfirmed.equalsIgnoreCase(fieldName)) {
            return 1;
        } else {
            return super.getTypeByFieldName(fieldName);
        }
    }

    public boolean isBudget() {
        return isBudget;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBIC(String bic) {
        this.bic = bic;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPlace(String bankPlace) {
        this.bankPlace = bankPlace;
    }

    public void setBankPlaceType(String bankPlaceType) {
        this.bankPlaceType = bankPlaceType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setBudget(boolean isBudget) {
        this.isBudget = isBudget;
    }

    public void setConfirmed(boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public void setCorrAccount(String corrAccount) {
        this.corrAccount = corrAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFiscalReasonCode(String fiscalReasonCode) {
        this.fiscalReasonCode = fiscalReasonCode;
    }

    public void setGround(String ground) {
        this.ground = ground;
    }

    public void setINN(String inn) {
        this.inn = inn;
    }

    @Override
    public void setIntValueByName(String fieldName, Integer intValue) {
        if (Fields.IsBudget.equalsIgnoreCase(fieldName)) {
            // Only exactly 1 sets the flag; null, 0 or any other number gives false. The same rule
            // applies to IsConfirmed below.
            this.isBudget = intValue != null && intValue == 1;
        } else if (Fields.IsConfirmed.equalsIgnoreCase(fieldName)) {
            this.isConfirmed = intValue != null && intValue == 1;
        } else {
            super.setIntValueByName(fieldName, intValue);
        }
    }

    public void setLegalAddress(String legalAddress) {
        this.legalAddress = legalAddress;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void setStringValueByName(String fieldName, String stringValue) {
        // Case-insensitive dispatch that mirrors getStringValueByName. The two flags are set only
        // through setIntValueByName, so a string value for them goes to the base class.
        if (Fields.Account.equalsIgnoreCase(fieldName)) {
            account = stringValue;
        } else if (Fields.Address.equalsIgnoreCase(fieldName)) {
            address = stringValue;
        } else if (Fields.BIC.equalsIgnoreCase(fieldName)) {
            bic = stringValue;
        } else if (Fields.BankName.equalsIgnoreCase(fieldName)) {
            bankName = stringValue;
        } else if (Fields.BankPlace.equalsIgnoreCase(fieldName)) {
            bankPlace = stringValue;
        } else if (Fields.BankPlaceType.equalsIgnoreCase(fieldName)) {
            bankPlaceType = stringValue;
        } else if (Fields.BankType.equalsIgnoreCase(fieldName)) {
            bankType = stringValue;
        } else if (Fields.CorrAccount.equalsIgnoreCase(fieldName)) {
            corrAccount = stringValue;
        } else if (Fields.Ground.equalsIgnoreCase(fieldName)) {
            ground = stringValue;
        } else if (Fields.INN.equalsIgnoreCase(fieldName)) {
            inn = stringValue;
        } else if (Fields.NameShort.equalsIgnoreCase(fieldName)) {
            nameShort = stringValue;
        } else if (Fields.Remark.equalsIgnoreCase(fieldName)) {
            remark = stringValue;
        } else if (Fields.FiscalReasonCode.equalsIgnoreCase(fieldName)) {
            fiscalReasonCode = stringValue;
        } else if (Fields.LegalAddress.equalsIgnoreCase(fieldName)) {
            legalAddress = stringValue;
        } else if (Fields.Email.equalsIgnoreCase(fieldName)) {
            email = stringValue;
        } else if (Fields.Phone.equalsIgnoreCase(fieldName)) {
            phone = stringValue;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            // Version is passed to the base class setter, not kept in a field here.
            setVersion(stringValue);
        } else if (Fields.TrafficLightColorCode.equalsIgnoreCase(fieldName)) {
            trafficLightColorCode = stringValue;
        } else if (Fields.TrafficLightShortReportText.equalsIgnoreCase(fieldName)) {
            trafficLightShortReportText = stringValue;
        } else {
            super.setStringValueByName(fieldName, stringValue);
        }
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public void setTrafficLightColorCode(String trafficLightColorCode) {
        this.trafficLightColorCode = trafficLightColorCode;
    }

    public void setTrafficLightShortReportText(String trafficLightShortReportText) {
        this.trafficLightShortReportText = trafficLightShortReportText;
    }

    /**
     * The table name is plural, unlike the class name, so queries must use this constant.
     */
    public static final String tableName = "Contractors";
    public static final Parcelable.Creator<Contractor> CREATOR = new Parcelable.Creator<Contractor>() {
        @Override
        public Contractor createFromParcel(Parcel in) {
            return new Contractor(in);
        }

        @Override
        public Contractor[] newArray(int size) {
            return new Contractor[size];
        }
    };

    /**
     * Leaves every string of this class null and both flags false until setters or by-name calls
     * fill them.
     */
    public Contractor() {
        super();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is base fields, then tempId, then the strings, with fiscalReasonCode
        // ahead of ground instead of in declaration order. The Parcel constructor must read
        // exactly this sequence, or every later field shifts.
        super.writeToParcel(out, flags);
        out.writeString(tempId);
        out.writeString(account);
        out.writeString(address);
        out.writeString(bic);
        out.writeString(bankName);
        out.writeString(bankPlace);
        out.writeString(bankPlaceType);
        out.writeString(bankType);
        out.writeString(corrAccount);
        out.writeString(fiscalReasonCode);
        out.writeString(ground);
        out.writeString(inn);
        out.writeString(nameShort);
        out.writeString(remark);
        out.writeString(legalAddress);
        out.writeString(email);
        out.writeString(phone);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        out.writeByte(isBudget ? (byte) 1 : (byte) 0);
        out.writeByte(isConfirmed ? (byte) 1 : (byte) 0);
        out.writeString(trafficLightColorCode);
        out.writeString(trafficLightShortReportText);
    }

    private Contractor(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel wrote, starting with tempId right after the base
        // fields.
        tempId = in.readString();
        account = in.readString();
        address = in.readString();
        bic = in.readString();
        bankName = in.readString();
        bankPlace = in.readString();
        bankPlaceType = in.readString();
        bankType = in.readString();
        corrAccount = in.readString();
        // fiscalReasonCode is read before ground to match the write order; swapping these lines
        // would swap the two values.
        fiscalReasonCode = in.readString();
        ground = in.readString();
        inn = in.readString();
        nameShort = in.readString();
        remark = in.readString();
        legalAddress = in.readString();
        email = in.readString();
        phone = in.readString();
        // Any byte other than 1 reads as false, matching the 1/0 bytes that writeToParcel writes.
        isBudget = in.readByte() == 1;
        isConfirmed = in.readByte() == 1;
        trafficLightColorCode = in.readString();
        trafficLightShortReportText = in.readString();
    }
}
