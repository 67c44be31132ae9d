/*
 * Keeps one country from the ISO 3166-1 dictionary: its name and its two-letter, three-letter and
 * numeric codes, all starting as empty strings. The same four values go out four ways: as a
 * database row through getContentValues, as a display map through getFieldValues, as
 * case-insensitive by-name reads and writes, and through an Android Parcel. In the parcel the base
 * data comes first and then name, alpha-2, alpha-3 and numeric code. The private Parcel
 * constructor reads them back in that same order, so writeToParcel and that constructor must
 * always change together.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Страна в соответствии с ISO 3166-1.
 * Содержит информацию о кодовом обозначении.
 */
public class Country extends BaseDictionaryData {

    /**
     * Имя словаря
     */
    public static final String dictionaryName = "Country";

    /**
     * Константа - код России по числовому коду ISO 3166-1
     */
    public static final String NUMERIC_CODE_RUSSIA = "643";


    /**
     * Имена полей словаря
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String Name = "Name";
        public static final String ISOAlpha2Code = "ISOAlpha2Code";
        public static final String ISOAlpha3Code = "ISOAlpha3Code";
        public static final String ISONumericCode = "ISONumericCode";

        /**
         * Приватный конструктор, чтобы не позволить создать экземпляр класса
         */
        private Fields() {

        }
    }

    /**
     * Наименование страны
     */
    private String name;

    /**
     * Двухсимвольный код страны по стандарту ISO 3166-1
     */
    private String isoAlpha2Code;

    /**
     * Трёхсимвольный код страны по стандарту ISO 3166-1
     */
    private String isoAlpha3Code;

    /**
     * Цифровой код страны по стандарту ISO 3166-1
     */
    private String isoNumericCode;

    /**
     * Starting every code as an empty string rather than null means a freshly built country can be
     * displayed and written to a parcel before any setter runs.
     */
    public Country() {
        super();
        this.name = "";
        this.isoAlpha2Code = "";
        this.isoAlpha3Code = "";
        this.isoNumericCode = "";
    }

    @Override
    public ContentValues getContentValues() {
        // The base call fills the inherited cv object, which this method then edits in place and
        // returns.
        super.getContentValues();
        // The four base bookkeeping columns (ID, Version, DateTimeCreate, DateTimeLastUpdate) are
        // removed, so the stored row holds only the four country columns put below.
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");

        cv.put(Fields.Name, name);
        cv.put(Fields.ISOAlpha2Code, isoAlpha2Code);
        cv.put(Fields.ISOAlpha3Code, isoAlpha3Code);
        cv.put(Fields.ISONumericCode, isoNumericCode);

        return cv;
    }

    /**
     * Only two requested names are recognised here, Name and ISONumericCode, and both are matched
     * case-insensitively; any other requested field is skipped without error.
     */
    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fieldsToExport) {
        HashMap<String, String> fieldValuesForDisplay = new HashMap<String, String>();

        /*
         * заносим поля для отображения в макет
         */
        for (DictionaryField dictionaryField : fieldsToExport) {
            if (dictionaryField.getFieldName().equalsIgnoreCase(Country.Fields.Name)) {
                fieldValuesForDisplay.put(Country.Fields.Name, name);
            } else if (dictionaryField.getFieldName().equalsIgnoreCase(Country.Fields.ISONumericCode)) {
                // The numeric code is shown together with the two-letter code, joined by one
                // space; for example "643" and "RU" give "643 RU".
                fieldValuesForDisplay.put(Country.Fields.ISONumericCode, isoNumericCode.concat(" ").concat(isoAlpha2Code));
            }
        }


        // When no requested field matched, the result is null rather than an empty map, so callers
        // must check for null.
        return fieldValuesForDisplay.size() > 0 ? fieldValuesForDisplay : null;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Names are compared ignoring case, so "name" and "NAME" both return the name. Version is
        // answered here through getVersion, and any other name falls through to the base class.
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            return this.name;
        } else if (Fields.ISOAlpha2Code.equalsIgnoreCase(fieldName)) {
            return this.isoAlpha2Code;
        } else if (Fields.ISOAlpha3Code.equalsIgnoreCase(fieldName)) {
            return this.isoAlpha3Code;
        } else if (Fields.ISONumericCode.equalsIgnoreCase(fieldName)) {
            return this.isoNumericCode;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            return getVersion();
        }

        return super.getStringValueByName(fieldName);
    }

    public void setIsoAlpha2Code(String isoAlpha2Code) {
        this.isoAlpha2Code = isoAlpha2Code;
    }

    public void setIsoAlpha3Code(String isoAlpha3Code) {
        this.isoAlpha3Code = isoAlpha3Code;
    }

    public void setIsoNumericCode(String isoNumericCode) {
        this.isoNumericCode = isoNumericCode;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Mirrors getStringValueByName: the same case-insensitive names, Version stored through
     * setVersion, and every other name passed on to the base class.
     */
    @Override
    public void setStringValueByName(String fieldName, String value) {
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            this.name = value;
        } else if (Fields.ISOAlpha2Code.equalsIgnoreCase(fieldName)) {
            this.isoAlpha2Code = value;
        } else if (Fields.ISOAlpha3Code.equalsIgnoreCase(fieldName)) {
            this.isoAlpha3Code = value;
        } else if (Fields.ISONumericCode.equalsIgnoreCase(fieldName)) {
            this.isoNumericCode = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            setVersion(value);
        } else {
            super.setStringValueByName(fieldName, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data must be written first, because the Parcel constructor calls super(parcel)
        // before reading the four country strings.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(isoAlpha2Code);
        dest.writeString(isoAlpha3Code);
        dest.writeString(isoNumericCode);
    }

    /**
     * Android uses this creator to rebuild a country from a parcel through the private constructor
     * below.
     */
    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel parcel) {
            return new Country(parcel);
        }

        @Override
        public Country[] newArray(int i) {
            return new Country[i];
        }
    };

    /**
     * The reads must keep exactly the order of writeToParcel; if two were swapped, for example,
     * the alpha-2 and alpha-3 codes would trade places.
     */
    private Country(Parcel parcel) {
        super(parcel);
        this.name = parcel.readString();
        this.isoAlpha2Code = parcel.readString();
        this.isoAlpha3Code = parcel.readString();
        this.isoNumericCode = parcel.readString();
    }

}
