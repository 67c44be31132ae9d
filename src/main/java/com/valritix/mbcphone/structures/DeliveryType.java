/*
 * Represents a delivery-type dictionary entry with a single Name column on top of the base
 * dictionary data. Name is mapped to its field for database rows, dictionary lists and name-based
 * access, Version is handled directly, and other names go to the base class. writeToParcel and the
 * private Parcel constructor carry name after the base part.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class DeliveryType extends BaseDictionaryData {

    public static final String tableName = "DeliveryType";

    public static final class Fields extends BaseDictionaryData.Fields {
        private Fields() {}

        public static final String Name = "Name";
    }

    private String name;

    public DeliveryType() {
        super();
        // Starting empty keeps the row and the parcel from carrying null unless setName or
        // setStringValueByName passes one.
        name = "";
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();
        // Lets the base fill the inherited cv, then drops ID before adding the Name column.
        cv.remove("ID");
        cv.put(Fields.Name, name);
        return cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
        HashMap<String, String> res = new HashMap<>();
        for (DictionaryField field : fields) {
            if (field.getFieldName().equalsIgnoreCase(Fields.Name)) {
                res.put(Fields.Name, name);
            }
        }
        // Null rather than an empty map when no requested field is Name.
        return res.size() > 0 ? res : null;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Returns as soon as a name matches, so the base is consulted only for names other than
        // Name and Version.
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            return name;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            return version;
        } else {
            return super.getStringValueByName(fieldName);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            this.name = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            setVersion(value);
        } else {
            super.setStringValueByName(fieldName, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);

    }

    /**
     * Must read name after the base part, mirroring writeToParcel.
     */
    private DeliveryType(Parcel in) {
        super(in);
        name = in.readString();
    }

    public static final Parcelable.Creator<DeliveryType> CREATOR = new Parcelable.Creator<DeliveryType>() {
        @Override
        public DeliveryType createFromParcel(Parcel in) {
            return new DeliveryType(in);
        }

        @Override
        public DeliveryType[] newArray(int size) {
            return new DeliveryType[size];
        }
    };
}
