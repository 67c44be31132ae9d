/*
 * Models a legal-entity customer with registration codes, location fields, branches and addresses,
 * and moves it between the database and Android components. getCustomerAsContentValues builds the
 * row from the inherited cv plus the customer's strings, while writeToParcel and the private
 * Parcel constructor carry the same strings in one fixed order. Branches and addresses stay in
 * memory only: they are neither put in the row nor parcelled, so an unparcelled customer starts
 * with both lists empty.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Клиент - юридическое лицо.
 */
public class Customer extends BaseStructure implements Parcelable {

    /**
     * Address type values; getFirstAddress compares its argument with each address's
     * getAddressType.
     */
    public final static String ADDRESS_TYPE_JURIDICAL = "juridical";
    public final static String ADDRESS_TYPE_ACTUAL = "actual";
    public final static String ADDRESS_TYPE_INTERNATIONAL = "international";

    /**
     * Most strings start empty rather than null, but nameFull and kpp start null, so the row can
     * receive null for those two columns until they are set.
     */
    private String nameShort = "";
    private String nameShortInt = "";
    private String inn = "";
    private String bankRecordID = "";
    private String propertyType = "";   // наименование организационно-правовой формы юридического лица
    private String ogrn = "";
    private String country = "";
    private String stateProvince = "";
    private String locality = "";
    private String code = "";
    private String okpo = "";
    private String sbpId = "";
    private String nameFull;
    private String kpp;

    private List<Branch> branches;
    private List<CustomerAddress> addresses;

    public Customer() {
        this(0, "");
    }

    /**
     * Passes nameShort and zero times to the base and registers the table name through
     * initStructure; both lists are created here so addBranch and getFirstAddress work on a new
     * customer.
     */
    public Customer(int id, String nameShort) {
        super(id, nameShort, 0L, 0L);
        branches = new ArrayList<>();
        addresses = new ArrayList<>();
        initStructure("Customers");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them after the base part;
     * changing either order shifts every later value into the wrong field.
     */
    private Customer(Parcel src) {
        super(src);
        propertyType = src.readString();
        nameFull = src.readString();
        nameShort = src.readString();
        nameShortInt = src.readString();
        inn = src.readString();
        kpp = src.readString();
        bankRecordID = src.readString();
        ogrn = src.readString();
        country = src.readString();
        stateProvince = src.readString();
        locality = src.readString();
        code = src.readString();
        okpo = src.readString();
        sbpId = src.readString();
        branches = new ArrayList<>();
        addresses = new ArrayList<>();
    }

    public static final class Fields extends BaseFields {
        private Fields() {}

        public static final String PropertyType = "PropertyType";
        public static final String NameFull = "NameFull";
        public static final String NameShort = "NameShort";
        public static final String NameShortInt = "NameShortInt";
        public static final String INN = "INN";
        public static final String KPP = "KPP";
        public static final String OGRN = "OGRN";
        public static final String BankRecordId = "BankRecordId";
        public static final String Country = "Country";
        public static final String StateProvince = "StateProvince";
        public static final String Locality = "Locality";
        public static final String Code = "Code";
        public static final String OKPO = "OKPO";
        public static final String SBPId = "SBPId";

    }

    /**
     * Appends to the list from getBranches, which both constructors create, so no null check is
     * needed here.
     */
    public void addBranch(Branch branch) {
        getBranches().add(branch);
    }

    /* Возвращает список адресов */
    public List<CustomerAddress> getAddresses() {
        return addresses;
    }

    public String getBankRecordID() {
        return bankRecordID;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    /* Возвращает данные клиента в виде объекта ContentValues */
    public ContentValues getCustomerAsContentValues() {
        // getDataAsContentValues fills the inherited cv first; the base ID is then dropped, and so
        // are the two timestamp columns below, so the row keeps only the customer's columns and
        // whatever else the base adds.
        getDataAsContentValues();
        cv.remove("ID");

        cv.put(Fields.PropertyType, propertyType);
        cv.put(Fields.NameFull, nameFull);
        cv.put(Fields.NameShort, nameShort);
        cv.put(Fields.NameShortInt, nameShortInt);
        cv.put(Fields.INN, inn);
        cv.put(Fields.KPP, kpp);
        cv.put(Fields.BankRecordId, bankRecordID);
        cv.put(Fields.OGRN, ogrn);
        // Removed after the base call has already filled them, so these base columns never reach
        // the customer row.
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");

        cv.put(Fields.Country, country);
        cv.put(Fields.StateProvince, stateProvince);
        cv.put(Fields.Locality, locality);
        cv.put(Fields.Code, code);
        cv.put(Fields.OKPO, okpo);
        cv.put(Fields.SBPId, sbpId);
        return cv;
    }

    /**
     * Returns the first address whose type equals addressType, or null when the list is null,
     * empty or has no match; addressType must not be null, because equals is called on it.
     */
    public CustomerAddress getFirstAddress(String addressType) {
        if (addresses != null && ! addresses.isEmpty()) {
            for (CustomerAddress a: addresses) {
                if (addressType.equals(a.getAddressType())) {
                    return a;
                }
            }
        }
        return null;
    }

    public String getINN() {
        return inn;
    }

    public String getKPP() {
        return kpp;
    }

    public String getLocality() {
        return locality;
    }

    public String getNameFull() {
        return nameFull;
    }

    public String getNameShort() {
        return nameShort;
    }

    public String getNameShortInt() {
        return nameShortInt;
    }

    public String getOGRN() {
        return ogrn;
    }

    public String getOKPO() {
        return okpo;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getSbpId() { return sbpId; }

    public String getStateProvince() {
        return stateProvince;
    }

    /**
     * Stores the given list itself, so later changes made through that list show in getAddresses
     * and getFirstAddress.
     */
    public void setAddresses(List<CustomerAddress> addresses) {
        this.addresses = addresses;
    }

    public void setBankRecordID(String bankRecordID) {
        this.bankRecordID = bankRecordID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setINN(String inn) {
        this.inn = inn;
    }

    public void setKPP(String kpp) {
        this.kpp = kpp;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public void setNameShortInt(String nameShortInt) {
        this.nameShortInt = nameShortInt;
    }

    public void setOGRN(String ogrn) {
        this.ogrn = ogrn;
    }

    public void setOKPO(String okpo) {
        this.okpo = okpo;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setSbpId(String sbpId) {
        this.sbpId = sbpId;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    @Override
    public String toString() {
        // Returns an empty string instead of null, so text built from a customer never shows
        // "null".
        return getNameShort() == null ? "" : getNameShort();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base part first, then fourteen strings; this order must match the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(propertyType);
        dest.writeString(nameFull);
        dest.writeString(nameShort);
        dest.writeString(nameShortInt);
        dest.writeString(inn);
        dest.writeString(kpp);
        dest.writeString(bankRecordID);
        dest.writeString(ogrn);
        dest.writeString(country);
        dest.writeString(stateProvince);
        dest.writeString(locality);
        dest.writeString(code);
        dest.writeString(okpo);
        dest.writeString(sbpId);
    }

    /**
     * Lets Android rebuild a Customer from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

}
