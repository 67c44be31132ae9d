/*
 * Holds a unit record, a name plus a customer ID, on top of BaseDictionaryData, and adapts the
 * base class's by-name accessors to those two columns. Name, Version and Customer_ID are matched
 * without regard to case, and Version goes to the base getVersion/setVersion. Any other name falls
 * back to the base class. getContentValues produces the "Unit" table row, and Parcel data is the
 * base part followed by customerId and then name.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class Unit extends BaseDictionaryData {
    public static final String tableName = "Unit";
    private String name;
    private int customerId;

    /**
     * A new unit has customer 0 and an empty name.
     */
    public Unit() {
        super();
        customerId = 0;
        name = "";
    }

    private Unit(Parcel source) {
        super(source);
        customerId = source.readInt();
        name = source.readString();
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();

        // Drops the ID column from the base row; the row keeps the other base columns plus Name
        // and Customer_ID.
        cv.remove("ID");
        cv.put("Name", this.name);
        cv.put("Customer_ID", this.customerId);

        return cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
        // Only Name can be reported. Asking for [Name, Code] yields {Name=name}, while asking for
        // [Code] alone yields null rather than an empty map; a repeated Name entry just overwrites
        // the same key.
        HashMap<String, String> retuned = new HashMap<>();

        for (DictionaryField field : fields) {
            if (field.getFieldName().equalsIgnoreCase(Fields.Name)) {
                retuned.put(Fields.Name, this.name);
            }
        }

        return retuned.size() > 0 ? retuned : null;
    }

    @Override
    public int getIntValueByName(String fieldName) {
        if ("Customer_ID".equalsIgnoreCase(fieldName)) {
            return customerId;
        } else {
            return super.getIntValueByName(fieldName);
        }
    }

    @Override
    public String getStringValueByName(String fieldName) {
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            return name;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            return getVersion();
        } else {
            return super.getStringValueByName(fieldName);
        }
    }

    @Override
    public int getTypeByFieldName(String fieldName) {
        if ("Customer_ID".equalsIgnoreCase(fieldName)) {
            return 1;
        } else {
            return super.getTypeByFieldName(fieldName);
        }
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    @Override
    public void setIntValueByName(String fieldName, Integer value) {
        if ("Customer_ID".equalsIgnoreCase(fieldName)) {
            // Unboxed into an int, so a null value for Customer_ID throws NullPointerException.
            this.customerId = value;
        } else {
            super.setIntValueByName(fieldName, value);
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
        // Base data first, then customerId before name, the exact order the private constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(customerId);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {

        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String Name = "Name";

        private Fields() {
        }
    }
}
