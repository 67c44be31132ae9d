/*
 * Holds one sale point record of the TSP table and moves its values between three forms:
 * ContentValues for a database write, lookups and updates by column name, and a Parcel. Each own
 * column has a constant in Fields, a private field, and a getter and setter. The by-name methods
 * map Fields constants to fields and hand any other name to BaseDictionaryData. getFieldValues
 * builds the values shown for search fields. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, after the base part.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Точка продаж
 */
public class SalePoint extends BaseDictionaryData{
    /**
     * Поля БД
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        /**
         * The private constructor keeps Fields a holder of column name constants that cannot be
         * instantiated from outside.
         */
        private Fields() {}

        public static final String RegistrationDate = "RegistrationDate";
        public static final String Name = "Name";
        public static final String CustomName = "CustomName";

        public static final String MccCode = "MccCode";
        public static final String MccName = "MccName";

        public static final String CustomerId = "CustomerId";
        public static final String SbpCustomerId = "SbpCustomerId";
        public static final String CustomerName = "CustomerName";

        public static final String Country = "Country";
        public static final String PostCode = "PostCode";
        public static final String RegistrationDivisionCode = "RegistrationDivisionCode";
        public static final String City = "City";
        public static final String Address = "Address";
        public static final String Phone = "Phone";

        public static final String BankName = "BankName";
        public static final String BankPhone = "BankPhone";
        public static final String BankAddress = "BankAddress";
    }

    /**
     * Name of the database table that holds sale point records.
     */
    public static final String tableName = "TSP";

    /**
     *  Собственные поля
     */
    private long registrationDate = 0;
    /**
     * String fields start as empty strings rather than null, so ContentValues and the parcel carry
     * empty text until a setter assigns another value, including null.
     */
    private String name = "";
    private String customName = "";
    private String mccCode = "";
    private String mccName = "";
    private String customerId = "";
    private String sbpCustomerId = "";
    private String customerName = "";
    private String country = "";
    private String index = "";
    private String registrationDivisionCode = "";
    private String city = "";
    private String address = "";
    private String phone = "";
    private String bankName = "";
    private String bankPhone = "";
    private String bankAddress = "";

    /**
     * Конструктор
     */
    public SalePoint () {
        super();
    }

    public String getAddress() {
        return address;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public String getCity() {
        return city;
    }

    public ContentValues getContentValues(){
        // The base call fills the inherited cv. The four base columns are then removed, so the
        // returned values never carry ID, Version or the two timestamps. The caller gets that same
        // shared cv object back, not a copy.
        super.getContentValues();

        cv.remove("ID");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.remove("Version");

        // The registration date is stored as a long, the same value that getLongValueByName and
        // setLongValueByName expose under RegistrationDate.
        cv.put(Fields.RegistrationDate, registrationDate);
        cv.put(Fields.Name, name);
        cv.put(Fields.CustomName, customName);
        cv.put(Fields.MccCode, mccCode);
        cv.put(Fields.MccName, mccName);
        cv.put(Fields.CustomerId, customerId);
        cv.put(Fields.SbpCustomerId, sbpCustomerId);
        cv.put(Fields.CustomerName, customerName);

        cv.put(Fields.Country, country);
        // The PostCode column is kept in the field named index, both here and in the by-name
        // methods and the parcel.
        cv.put(Fields.PostCode, index);
        cv.put(Fields.RegistrationDivisionCode, registrationDivisionCode);
        cv.put(Fields.City, city);
        cv.put(Fields.Address, address);
        cv.put(Fields.Phone, phone);
        cv.put(Fields.BankName, bankName);

        cv.put(Fields.BankPhone, bankPhone);
        cv.put(Fields.BankAddress, bankAddress);

        return cv;
    }

    public String getCountry() {
        return country;
    }

    public String getCustomName() {
        return customName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Walks the requested search fields and matches their names without regard to case. Matches
     * are stored under the canonical key spellings, so a duplicate request only overwrites the
     * same key. Names other than Name, BankRecordID and Address are ignored.
     */
    public HashMap<String, String> getFieldValues(List<DictionaryField> searchFields) {
        HashMap<String, String> res = new HashMap<>();
        for (DictionaryField bdf : searchFields) {
            if (bdf.getFieldName().equalsIgnoreCase(Fields.Name)) {
                // A non-empty custom name takes priority over the registered one. For example,
                // customName "" and name "Shop A" give "Shop A", while customName "My shop" gives
                // "My shop".
                res.put(Fields.Name, TextUtils.isEmpty(customName) ? name : customName);
            } else if (bdf.getFieldName().equalsIgnoreCase("BankRecordID")) {
                // bankRecordID is not declared here and comes from the base class.
                res.put("BankRecordID", bankRecordID);
            } else if (bdf.getFieldName().equalsIgnoreCase(Fields.Address)) {
                res.put(Fields.Address, address);
            }
        }
        // Returns null rather than an empty map when no search field matched, so callers must
        // check for null.
        return res.size() <= 0 ? null : res;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Only RegistrationDate is answered from this class. Every other name goes to the base
     * implementation, whose result is returned unchanged.
     */
    public Long getLongValueByName(String fieldName) {
        Long res = 0L;
        if (Fields.RegistrationDate.equals(fieldName)) {
            res = registrationDate;
        } else {
            res = super.getLongValueByName(fieldName);
        }
        return res;
    }

    public String getMccCode() {
        return mccCode;
    }

    public String getMccName() {
        return mccName;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public String getRegistrationDivisionCode() {
        return registrationDivisionCode;
    }

    public String getSbpCustomerId() {
        return sbpCustomerId;
    }

    /**
     * fieldName must not be null, because a switch on a null String throws NullPointerException.
     * Names outside the sale point columns, RegistrationDate included, fall through to the base
     * class.
     */
    public String getStringValueByName(String fieldName) {
        String res = "";
        switch (fieldName){
            case Fields.Name:
                res = name;
                break;
            case Fields.CustomName:
                res = customName;
                break;
            case Fields.MccCode:
                res = mccCode;
                break;
            case Fields.MccName:
                res = mccName;
                break;
            case Fields.CustomerId:
                res = customerId;
                break;
            case Fields.SbpCustomerId:
                res = sbpCustomerId;
                break;
            case Fields.CustomerName:
                res = customerName;
                break;
            case Fields.Country:
                res = country;
                break;
            case Fields.PostCode:
                res = index;
                break;
            case Fields.RegistrationDivisionCode:
                res = registrationDivisionCode;
                break;
            case Fields.City:
                res = city;
                break;
            case Fields.Address:
                res = address;
                break;
            case Fields.Phone:
                res = phone;
                break;
            case Fields.BankName:
                res = bankName;
                break;
            case Fields.BankPhone:
                res = bankPhone;
                break;
            case Fields.BankAddress:
                res = bankAddress;
                break;
            default:
                res = super.getStringValueByName(fieldName);
        }
        return res;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLongValueByName(String fieldName, Long value) {
        if (Fields.RegistrationDate.equals(fieldName)) {
            // A null value resets the date to 0 rather than failing on unboxing.
            registrationDate = value == null ? 0 : value.longValue();
        } else {
            super.setLongValueByName(fieldName, value);
        }
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRegistrationDivisionCode(String registrationDivisionCode) {
        this.registrationDivisionCode = registrationDivisionCode;
    }

    public void setSbpCustomerId(String sbpCustomerId) {
        this.sbpCustomerId = sbpCustomerId;
    }

    /**
     * Mirrors getStringValueByName case for case, so a value written under a Fields name reads
     * back under the same name. A null fieldName throws NullPointerException at the switch.
     */
    public void setStringValueByName(String fieldName, String value) {
        switch (fieldName){
            case Fields.Name:
                name = value;
                break;
            case Fields.CustomName:
                customName = value;
                break;
            case Fields.MccCode:
                mccCode = value;
                break;
            case Fields.MccName:
                mccName = value;
                break;
            case Fields.CustomerId:
                customerId = value;
                break;
            case Fields.SbpCustomerId:
                sbpCustomerId = value;
                break;
            case Fields.CustomerName:
                customerName = value;
                break;
            case Fields.Country:
                country = value;
                break;
            case Fields.PostCode:
                index = value;
                break;
            case Fields.RegistrationDivisionCode:
                registrationDivisionCode = value;
                break;
            case Fields.City:
                city = value;
                break;
            case Fields.Address:
                address = value;
                break;
            case Fields.Phone:
                phone = value;
                break;
            case Fields.BankName:
                bankName = value;
                break;
            case Fields.BankPhone:
                bankPhone = value;
                break;
            case Fields.BankAddress:
                bankAddress = value;
                break;
            default:
                super.setStringValueByName(fieldName, value);
        }
    }

    /**
     * Rebuilds instances through the private Parcel constructor, which is the only way a SalePoint
     * is read from a Parcel.
     */
    public static final Parcelable.Creator<SalePoint> CREATOR = new Parcelable.Creator<SalePoint>() {
        public SalePoint createFromParcel(Parcel in) {
            return new SalePoint(in);
        }

        public SalePoint[] newArray(int size) {
            return new SalePoint[size];
        }
    };

    public void writeToParcel(Parcel out, int i) {
        // The base part is written first because the Parcel constructor calls super(in) before
        // reading the fields below. Adding or reordering a field here requires the same change
        // there, or every later value is read into the wrong field.
        super.writeToParcel(out, i);
        //заполняем
        out.writeLong(registrationDate);
        out.writeString(name);
        out.writeString(customName);
        out.writeString(mccCode);
        out.writeString(mccName);
        out.writeString(customerId);
        out.writeString(sbpCustomerId);
        out.writeString(customerName);
        out.writeString(country);
        out.writeString(index);
        out.writeString(registrationDivisionCode);
        out.writeString(city);
        out.writeString(address);
        out.writeString(phone);
        out.writeString(bankName);
        out.writeString(bankPhone);
        out.writeString(bankAddress);
    }

    private SalePoint (Parcel in) {
        // Reads in exactly the order writeToParcel writes: the base part, the date as a long, then
        // the sixteen strings, with index in the PostCode position.
        super(in);
        //читаем
        registrationDate = in.readLong();
        name = in.readString();
        customName = in.readString();
        mccCode = in.readString();
        mccName = in.readString();
        customerId = in.readString();
        sbpCustomerId = in.readString();
        customerName = in.readString();
        country = in.readString();
        index = in.readString();
        registrationDivisionCode = in.readString();
        city = in.readString();
        address = in.readString();
        phone = in.readString();
        bankName = in.readString();
        bankPhone = in.readString();
        bankAddress = in.readString();
    }
}
