/*
 * Holds one named value together with a FieldType tag and lets it cross component boundaries as a
 * Parcelable. The tag decides both how writeToParcel encodes the value and which branch the Parcel
 * constructor uses to read it back, so the two must stay in step. Reads go through ValueConverter
 * with a caller-supplied default, while setValue stores any object as given.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.valritix.mbcphone.structures.ValueConverter;

/**
 * Базовая абстрактная структура поля
 */
public class BaseAbstractField implements Parcelable {

    /**
     * Имя поля
     */
    protected String name;
    /**
     * Значение поля
     */
    protected Object value;
    /**
     * Указатель на тип данных
     */
    protected FieldType innerType;

    /**
     * Получение имени поля
     *
     * @return имя поля
     */
    public String getFieldName() {
        return name;
    }

    /**
     * Получить внутреннее представление типа данных поля
     *
     * @return тип данных поля
     */
    public FieldType getInnerType() {
        return this.innerType;
    }

    /**
     * Получение значения поля
     *
     * @return значение поля (Объект)
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Получение значения поля
     *
     * @return значение поля (Double)
     */
    public Double getValueAsDouble(Double defaultValue) {
        // A null default becomes 0.0 before conversion, so the converter never receives null as
        // its fallback. getValueAsInteger does the same with 0, whereas getValueAsLong and
        // getValueAsString pass the default through unchanged.
        return ValueConverter.toDouble(this.value, defaultValue == null ? 0.0 : defaultValue);
    }

    /**
     * Получение значения поля
     *
     * @return значение поля (Integer)
     */
    public Integer getValueAsInteger(Integer defaultValue) {
        return ValueConverter.toInteger(this.value, defaultValue == null ? 0 : defaultValue);
    }

    /**
     * Получение значения поля
     *
     * @return значение поля (Long)
     */
    public Long getValueAsLong(Long defaultValue) {
        return ValueConverter.toLong(this.value, defaultValue);
    }

    /**
     * Получение значения поля
     *
     * @return значение поля (String)
     */
    public String getValueAsString(String defaultValue) {
        return ValueConverter.toStringValue(this.value, defaultValue);
    }

    /**
     * Установить имя поля
     *
     * @param name имя поля
     */
    public void setFieldName(String name) {
        this.name = name;
    }

    /**
     * Установить значение поля
     *
     * @param value значение поля
     */
    public void setValue(Object value) {
        this.value = value;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is the name, then the tag as a Serializable, then the value, whose encoding
        // depends on the tag.
        dest.writeString(name);
        dest.writeSerializable(innerType);
        if (innerType == FieldType.LIST) {
            // For a non-empty list, the class name of its first element is written before the list
            // so the reader can find a class loader; a list of Strings writes "java.lang.String"
            // and then the list. A null or empty list writes only "", which the reader turns into
            // a new empty ArrayList, so null does not survive the round trip.
            if (value != null && ((List) value).size() > 0) {
                dest.writeString(((List) value).get(0).getClass().getName());
                dest.writeList((List) value);
            } else {
                dest.writeString("");
            }
        } else {
            dest.writeValue(value);
        }
    }

    public static final Creator<BaseAbstractField> CREATOR = new Creator<BaseAbstractField>() {
        @Override
        public BaseAbstractField createFromParcel(Parcel source) {
            return new BaseAbstractField(source);
        }

        @Override

        public BaseAbstractField[] newArray(int size) {
            return new BaseAbstractField[size];
        }
    };

    public BaseAbstractField() {
        name = "";
    }

    /**
     * Takes the name and type from the meta field; the value stays null until setValue.
     */
    public BaseAbstractField(StructureField metaField) {
        this.name = metaField.name;
        this.innerType = metaField.dataType;
    }

    public BaseAbstractField(String fiedlName, Object defaultValue, FieldType innerType) {
        this.name = fiedlName;
        this.value = defaultValue;
        this.innerType = innerType;
    }

    @SuppressWarnings("unchecked")
    public BaseAbstractField(Parcel inputParcel) {
        name = inputParcel.readString();
        innerType = (FieldType) inputParcel.readSerializable();
        // Each scalar type is read back with the class loader of its own boxed type, matching
        // writeValue on the writing side.
        switch (innerType) {
            case DOUBLE:
                value = inputParcel.readValue(Double.class.getClassLoader());
                break;
            case INTEGER:
                value = inputParcel.readValue(Integer.class.getClassLoader());
                break;
            case LONG:
                value = inputParcel.readValue(Long.class.getClassLoader());
                break;
            case STRING:
                value = inputParcel.readValue(String.class.getClassLoader());
                break;
            case LIST: {
                String className = inputParcel.readString();
                // An empty name means no list bytes were written, so nothing more is read; if the
                // class cannot be loaded, the value also stays null here.
                if (className != null && className.length() > 0) {
                    Class objectClass;
                    try {
                        objectClass = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        objectClass = null;
                    }
                    value = objectClass != null ? inputParcel.readArrayList(objectClass.getClassLoader()) : null;
                }
                // Ensures a LIST field is never left null after unparcelling.
                if (value == null) {
                    value = new ArrayList<Object>();
                }
                break;
            }
        }
    }

    /**
     * See {@link #getValueAsInteger(Integer)}.
     */
    public Integer getValueAsInt(Integer defaultValue) {
        return getValueAsInteger(defaultValue);
    }
}
