/*
 * Keeps one bank directory record: BIC, names, correspondent account, licence, location, status
 * and four long codes. Values arrive either through the typed setters or by field name. By name,
 * setStringValueByName handles the fourteen text fields and setLongValueByName the four long
 * fields, both keyed by the constants in Fields. The record leaves as content values keyed by the
 * same constants through getContentValues, or as a small name-to-value map of BIC, Name and
 * GluedName chosen by getFieldValues.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

/**
 * Параметры банка
 *
 */
public class BankRu extends BaseDictionaryData {
    /**
     * Table name for this record type, kept apart from the per-field keys in Fields.
     */
    public static final String tableName = "BankRu";
    /**
     * Адрес
     */
    private String address;
    /**
     * BIC
     */
    private String bic;
    /**
     * Наименование статуса банка
     */
    private String bankStatusDescription;
    /**
     * Код наименования статуса банка
     */
    private String bankStatusMark;
    /**
     * Корсчет
     */
    private String corrAccount;
    /**
     * Внешний код УЭР
     */
    private long externalUER;
    /**
     * Внутренний код УЭР
     */
    private long internalUER;
    /**
     * Номер лицензии ЦБ
     */
    private String license;
    /**
     * Краткое наименование банка
     */
    private String name;
    /**
     * Полное наименование банка, где все слова написаны слитно
     */
    private String gluedName;
    /**
     * Телефон
     */
    private String phone;
    /**
     * Нас.пункт (чаще всего это город)
     */
    private String place;
    /**
     * Тип нас.пункта
     */
    private String placeType;
    /**
     * РКЦ БИК
     */
    private String rkcBik;
    /**
     * код региона
     */
    private long region;
    /**
     * Тип банка
     */
    private String type;
    /**
     * Внешний код УЭР
     */
    private long uer;
    /**
     * Почтовый индекс
     */
    private String zip;

    /**
     * Получение адреса банка
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * Получение БИКа банка текущего банка
     */
    public String getBIC() {
        return this.bic;
    }

    /**
     * Получение объекта для сохранения данных о банке в БД
     */
    public ContentValues getBankRuAsContentValues() {
        // Writes all eighteen fields, each under its Fields constant, using the getters. The four
        // long codes go in as numbers and the rest as strings, a string field never set is put as
        // null, and the method returns the same object it filled.
        cv.put(BankRu.Fields.Address, getAddress());
        cv.put(BankRu.Fields.BIC, getBIC());
        cv.put(BankRu.Fields.BankStatusDescription, getBankStatusDescription());
        cv.put(BankRu.Fields.BankStatusMark, getBankStatusMark());
        cv.put(BankRu.Fields.CorrAccount, getCorrAccount());
        cv.put(BankRu.Fields.ExternalUER, getExternalUER());
        cv.put(BankRu.Fields.InternalUER, getInternalUER());
        cv.put(BankRu.Fields.License, getLicense());
        cv.put(BankRu.Fields.Name, getName());
        cv.put(BankRu.Fields.GluedName, getGluedName());
        cv.put(BankRu.Fields.Phone, getPhone());
        cv.put(BankRu.Fields.Place, getPlace());
        cv.put(BankRu.Fields.PlaceType, getPlaceType());
        cv.put(BankRu.Fields.RKCBIK, getRKCBIK());
        cv.put(BankRu.Fields.Region, getRegion());
        cv.put(BankRu.Fields.Type, getType());
        cv.put(BankRu.Fields.UER, getUER());
        cv.put(BankRu.Fields.ZIP, getZIP());

        return cv;
    }

    /**
     * Наименование статуса банка Банка России
     */
    public String getBankStatusDescription() {
        return this.bankStatusDescription;
    }

    /**
     * Код наименования статуса банка
     */
    public String getBankStatusMark() {
        return this.bankStatusMark;
    }

    /**
     * Generic callers go through this override and get exactly the result of
     * getBankRuAsContentValues.
     */
    @Override
    public ContentValues getContentValues() {
        return this.getBankRuAsContentValues();
    }

    /**
     * Получение номера корсчета текущего банка
     */
    public String getCorrAccount() {
        return this.corrAccount;
    }

    /**
     * Внешний код УЭР
     */
    public long getExternalUER() {
        return externalUER;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> optFields) {
        // Builds a map only from the three text fields BIC, Name and GluedName. Each requested
        // field name is compared ignoring case and the value is stored under the canonical
        // constant, so a request for "bic" yields key "BIC". Other names are skipped, and a
        // repeated name just overwrites the same entry.
        HashMap<String, String> fieldValues = new HashMap<>();
        for (DictionaryField f : optFields) {
            if (f.getFieldName().equalsIgnoreCase(BankRu.Fields.BIC)) {
                fieldValues.put(BankRu.Fields.BIC, getBIC());

            } else if (f.getFieldName().equalsIgnoreCase(BankRu.Fields.Name)) {
                fieldValues.put(BankRu.Fields.Name, this.getName());
            } else if (f.getFieldName().equalsIgnoreCase(BankRu.Fields.GluedName)) {
                fieldValues.put(BankRu.Fields.GluedName, this.getGluedName());
            }
        }
        // An empty result is reported as null, not as an empty map: for requests ["Phone", "ZIP"]
        // nothing matches and null is returned, so callers must check for null.
        return fieldValues.size() <= 0 ? null : fieldValues;
    }

    /**
     * Полное наименование банка, где все слова написаны слитно
     */
    public String getGluedName() {
        return this.gluedName;
    }

    /**
     * Внутренний код УЭР
     */
    public long getInternalUER() {
        return internalUER;
    }

    /**
     * Получение номера лицензии текущего банка
     */
    public String getLicense() {
        return this.license;
    }

    /**
     * Краткое наименование банка
     */
    public String getName() {
        return this.name;
    }

    /**
     * Получение номера телефона текущего банка
     */
    public String getPhone() {
        return this.phone;
    }

    /**
     * Населенный пункт
     */
    public String getPlace() {
        return this.place;
    }

    /**
     * Тип населенного пункта текущего банка
     */
    public String getPlaceType() {
        return this.placeType;
    }

    /**
     * Получение РКЦ БИКа текущего банка
     */
    public String getRKCBIK() {
        return this.rkcBik;
    }

    /**
     * код региона
     */
    public long getRegion() {
        return region;
    }

    /**
     * Получение типа текущего банка
     */
    public String getType() {
        return this.type;
    }

    /**
     * Получение кода УЭР банка
     */
    public long getUER() {
        return this.uer;
    }

    /**
     * Получение индекса текущего банка
     */
    public String getZIP() {
        return this.zip;
    }

    /**
     * Установить адрес банка
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Установить БИК банка
     */
    public void setBIC(String bic) {
        this.bic = bic;
    }

    /**
     * Установить наименование статуса банка Банка России
     */
    public void setBankStatusDescription(String bankStatusDescription) {
        this.bankStatusDescription = bankStatusDescription;
    }

    /**
     * Установить код наименования статуса банка
     */
    public void setBankStatusMark(String bankStatusMark) {
        this.bankStatusMark = bankStatusMark;
    }

    /**
     * Установить номер корсчета банка
     */
    public void setCorrAccount(String corrAccount) {
        this.corrAccount = corrAccount;
    }

    /**
     * The typed long setters write the same fields that setLongValueByName sets for the matching
     * name.
     */
    public void setExternalUER(long value) {
        this.externalUER = value;
    }

    /**
     * Установить полное наименование банка, где все слова написаны слитно
     */
    public void setGluedName(String gluedName) {
        this.gluedName = gluedName;
    }

    public void setInternalUER(long value) {
        this.internalUER = value;
    }

    /**
     * Установить номер лицензии банка
     */
    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * Sets one of the four long codes by its exact Fields constant. Matching is case-sensitive and
     * any other name is ignored. The Long is unboxed on assignment, so a null value throws
     * NullPointerException, and a null fieldName also throws because a string switch calls
     * hashCode on it.
     */
    @Override
    public void setLongValueByName(String fieldName, Long value) {
        switch (fieldName) {
            // Example: ("Region", 77L) sets region to 77, and getBankRuAsContentValues then writes
            // 77 under "Region".
            case Fields.ExternalUER:
                externalUER = value;
                break;
            case Fields.InternalUER:
                internalUER = value;
                break;
            case Fields.Region:
                region = value;
                break;
            case Fields.UER:
                uer = value;
                break;
        }

    }

    /**
     * Установить краткое наименование банка
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Установить номер телефона банка
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Установить название населенного пункта
     */
    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Установить тип населенного пункта банка
     */
    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    /**
     * Установить РКЦ БИК банка
     */
    public void setRKCBIK(String rccBic) {
        this.rkcBik = rccBic;
    }

    public void setRegion(long region) {
        this.region = region;
    }

    /**
     * Counterpart for the fourteen text fields, matched case-sensitively by exact constant. The
     * four numeric names fall through with no effect here, so ExternalUER, InternalUER, Region and
     * UER must go through setLongValueByName.
     */
    @Override
    public void setStringValueByName(String fieldName, String value) {
        switch (fieldName) {
            // Address is assigned directly while the other cases call their setters; setAddress
            // does only the same assignment, so both paths store the same value.
            case Fields.Address:
                address = value;
                break;
            case Fields.BIC:
                setBIC(value);
                break;
            case Fields.BankStatusDescription:
                setBankStatusDescription(value);
                break;
            case Fields.BankStatusMark:
                setBankStatusMark(value);
                break;
            case Fields.CorrAccount:
                setCorrAccount(value);
                break;
            case Fields.GluedName:
                setGluedName(value);
                break;
            case Fields.License:
                setLicense(value);
                break;
            case Fields.Name:
                setName(value);
                break;
            case Fields.Phone:
                setPhone(value);
                break;
            case Fields.Place:
                setPlace(value);
                break;
            case Fields.PlaceType:
                setPlaceType(value);
                break;
            case Fields.RKCBIK:
                setRKCBIK(value);
                break;
            case Fields.Type:
                setType(value);
                break;
            case Fields.ZIP:
                setZIP(value);
                break;
        }

    }

    /**
     * Установить тип банка
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUER(long value) {
        this.uer = value;
    }

    /**
     * Установить индекс банка
     */
    public void setZIP(String zip) {
        this.zip = zip;
    }

    /**
     * fieldName is not read; any name, known or not, gets 3.
     */
    @Override
    public int getTypeByFieldName(String fieldName) {
        // одинаковый тип значения для всех полей
        return 3;
    }

    /**
     * Key constants shared by the content values, getFieldValues and both set-by-name switches.
     * Switch cases need compile-time constants, so these must stay literal static final strings.
     * Changing a value changes the stored key and the names the setters accept at once.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String Address = "Address";
        public static final String BankStatusDescription = "BankStatusDescription";
        public static final String BankStatusMark = "BankStatusMark";
        public static final String BIC = "BIC";
        public static final String CorrAccount = "CorrAccount";
        public static final String ExternalUER = "ExternalUER";
        public static final String GluedName = "GluedName";
        public static final String InternalUER = "InternalUER";
        public static final String License = "License";
        public static final String Name = "Name";
        public static final String Phone = "Phone";
        public static final String Place = "Place";
        public static final String PlaceType = "PlaceType";
        public static final String RKCBIK = "RKCBIK";
        public static final String Region = "Region";
        public static final String Type = "Type";
        public static final String UER = "UER";
        public static final String ZIP = "ZIP";

        /**
         * Private so the constants class is never instantiated.
         */
        private Fields() {
        }
    }
}
