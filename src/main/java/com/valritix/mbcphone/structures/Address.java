package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Structure whose fields come from metadata looked up by the structure name "Address"; values are
 * read and written through the generic field accessors.
 */
public class Address extends BaseStructure {

    public Address(Parcel in) {
        super(in);
    }

    public Address() {
        super();
        // The no-argument constructor builds fields from metadata itself; the Parcel constructor
        // leaves that to the parent's parcel reading.
        initStructure(getStructureName());
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };


    /**
     * Получить значение(String) по имени поля
     *
     * @param fieldName имя поля
     * @return значения
     */
    public String getStringValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        // A missing field and a field with no value both give "", so callers cannot tell them
        // apart.
        return field != null ? field.getValueAsString("") : "";
    }

    @Override
    public String getStructureName() {
        return "Address";
    }

    /**
     * Установить значение по имени поля
     *
     * @param fieldName имя поля
     * @param value     значение поля
     * @return успешность или нет установки значения по имени поля
     */
    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {
        // If the parent accepts the field, this returns true and the local metadata
        // field is not touched.
        if (super.setValueByFieldName(fieldName, value)) return true;

        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            // The value is stored as given, with no conversion to the field's declared type.
            field.setValue(value);
        } else return false;

        return true;
    }

    public static final class Fields extends BaseFields {
        public static final String Country = "Country";
        public static final String CountryCode = "CountryCode";
        public static final String CountryIsoCode = "CountryIsoCode";
        public static final String City = "City";
        public static final String Street = "Street";
        public static final String District = "District";
        public static final String Subject = "Subject";
        public static final String House = "House";
        public static final String Flat = "Flat";
        public static final String Building = "Building";
        public static final String Place = "Place";
    }
}
