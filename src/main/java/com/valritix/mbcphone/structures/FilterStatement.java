package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holder of the filter statement type used to select records of dictionaries and lists.
 */
public final class FilterStatement {

    private FilterStatement() {
    }

    /**
     * Класс, представляющий запись параметров фильтрации объектов при получении
     * их списков. Параметров фильтрации будет множество, каждый их них описывается
     * экземпляром этого класса
     */
    public static class Statement implements Parcelable {
        /**
         * Параметр сравнения - поле равно значению
         */
        public static final String COMPARATOR_EQUAL = "=";

        //поле, по которому производится фильтрация
        private String sFilterField;

        //Возможные значения поля, по которому производится фильтрация.
        private final ArrayList<String> aValues;

        // параметр сравнения - может быть равно, больше, меньше....
        private String sCompareFlag;

        /**
         * Конструктор для единственного возможного значения
         *
         * @param sFilterField имя поля, по которому производится фильтрация
         * @param value значение поля.
         * @param sCompareFlag Знак сравнения - больше, меньше, до....
         */
        public Statement(String sFilterField, String value, String sCompareFlag){
            super();
            this.sFilterField = sFilterField;
            // Capacity 1 matches the single value added next; a null value is stored as a list
            // element, not skipped.
            aValues = new ArrayList<String>(1);
            aValues.add(value);
            this.sCompareFlag = sCompareFlag;
        }

        /**
         * Конструктор для единственного возможного значения.
         * Предполагается сравнение на равенство
         *
         * @param sFilterField имя поля, по которому производится фильтрация
         * @param value значение поля.
         */
        public Statement(String sFilterField, String value){
            super();
            this.sFilterField = sFilterField;
            aValues = new ArrayList<String>(1);
            aValues.add(value);
            // Without an explicit flag, the statement compares for equality.
            sCompareFlag = COMPARATOR_EQUAL;
        }

        /**
         * Конструктор, в котором передаётся массив возможных значений поля,
         * по которому производится фильтрация. Считается, что можно использовать
         * только сравнение на равенство.
         *
         * @param sFilterField Имя поля, по которому производится фильтрация
         * @param aValues Список возможных значений этого поля.
         */
        public Statement(String sFilterField, ArrayList<String> aValues){
            super();
            this.sFilterField = sFilterField;
            // The caller's list is kept as is, so later changes to it by the caller also change this
            // filter, and a null list stays null.
            this.aValues = aValues;
            sCompareFlag = COMPARATOR_EQUAL;
        }

        /**
         * @return the sCompareFlag
         */
        public String getCompareFlag() {
            return sCompareFlag;
        }

        /**
         * @return the sFilterField
         */
        public String getFilterFieldName() {
            return sFilterField;
        }

        /**
         * @return the aValues
         */
        public ArrayList<String> getValues() {
            // Returns the internal list itself, so changes made by the caller alter this statement.
            return aValues;
        }

        /**
         * Parcelable requires a public static CREATOR that rebuilds the statement through the private
         * Parcel constructor.
         */
        public static final Parcelable.Creator<Statement> CREATOR = new Creator<Statement>() {

            public Statement createFromParcel(Parcel source) {

                return new Statement(source);
            }

            public Statement[] newArray(int size) {

                return new Statement[size];
            }
        };

        /*
         * (non-Javadoc)
         *
         * @see android.os.Parcelable#describeContents()
         */

        public int describeContents() {

            return 0;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
         */

        public void writeToParcel(Parcel dest, int flags) {

            // The write order (field, values, flag) must match the read order in the Parcel
            // constructor, or the fields are restored shifted.
            dest.writeString(sFilterField);
            dest.writeStringList(aValues);
            dest.writeString(sCompareFlag);
        }

        private Statement(Parcel in) {

            sFilterField = in.readString();
            // readStringList fills an existing list, so a fresh list is created first; a null list
            // written earlier comes back as an empty one here.
            aValues = new ArrayList<String>();
            in.readStringList(aValues);
            sCompareFlag = in.readString();
        }

    }
}
