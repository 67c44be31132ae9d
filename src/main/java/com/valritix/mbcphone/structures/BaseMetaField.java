/*
 * Extends a field with column metadata and can be built from a StructureField, copied from another
 * instance, or read from a Parcel. The StructureField constructor converts the source value
 * according to the field's inner type. The Parcel constructor reads its own fields in exactly the
 * order writeToParcel writes them after the parent's data.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.ValueConverter;

public class BaseMetaField extends BaseAbstractField implements Parcelable {
    /**
     * Only written to and read from the Parcel in this class.
     */
    private String id;

    private String tagName;
    private boolean skipIfNull;
    private String dbFieldName;
    private ColumnType dFieldType;
    private String dbFieldFlags;

    public String getTagName() {
        return tagName;
    }

    public boolean isSkipIfNull() {
        return skipIfNull;
    }

    public String getDbFieldName() {
        return dbFieldName;
    }

    public ColumnType getDbFieldType() {
        return dFieldType;
    }

    public String getDbFieldFlags() {
        return dbFieldFlags;
    }

    /**
     * Copies the source's label, required flag, format, kind and default value into the fields as
     * named here. It then sets value by inner type: DOUBLE, LONG and INTEGER go through
     * ValueConverter with 0D, null and 0 as the second argument, and STRING is taken as is. Any
     * other inner type leaves value untouched here.
     */
    public BaseMetaField(StructureField src) {
        super(src);

        tagName = src.label;
        skipIfNull = src.required;
        dbFieldName = src.format;
        dFieldType = src.fieldKind;
        dbFieldFlags = src.defaultValue;

        switch (innerType) {
            case DOUBLE:
                value = ValueConverter.toDouble(src.getValue(), 0D);
                break;
            case LONG:
                value = ValueConverter.toLong(src.getValue(), null);
                break;
            case INTEGER:
                value = ValueConverter.toInt(src.getValue(), 0);
                break;
            case STRING:
                value = src.getValue();
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields after the parent's must be read in this same order by the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(dbFieldName);
        dest.writeSerializable(dFieldType);
        dest.writeString(dbFieldFlags);
        dest.writeString(tagName);
        // The boolean travels as a byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (skipIfNull ? 1 : 0));
    }

    /**
     * Builds through the parent's three-argument constructor with the copy's name, value and inner
     * type, then copies the column metadata and the value.
     */
    public BaseMetaField(BaseMetaField copy) {
        super(copy.getFieldName(), copy.getValue(), copy.getInnerType());

        this.tagName = copy.getTagName();
        this.skipIfNull = copy.isSkipIfNull();
        this.dbFieldName = copy.getDbFieldName();
        this.dFieldType = copy.getDbFieldType();
        this.dbFieldFlags = copy.getDbFieldFlags();
        this.value = copy.getValue();
    }

    public BaseMetaField(Parcel in) {
        super(in);

        id = in.readString();
        dbFieldName = in.readString();
        // The column type travels as a Serializable and is cast back to ColumnType.
        dFieldType = (ColumnType)in.readSerializable();
        dbFieldFlags = in.readString();
        tagName = in.readString();
        skipIfNull = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BaseMetaField> CREATOR = new Parcelable.Creator<BaseMetaField>() {
        public BaseMetaField createFromParcel(Parcel in) {
            return new BaseMetaField(in);
        }

        public BaseMetaField[] newArray(int size) {
            return new BaseMetaField[size];
        }
    };

}
