/*
 * Describes one operation on a corporate card as meta fields in a BaseStructure, not a dictionary
 * record. It therefore has no content-values or field-type overrides, and its Fields class
 * declares BankRecordID itself rather than inheriting it. The constructor creates each field with
 * a typed default, and the three getters read fields back by name, each with its own fallback for
 * a missing field.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Операции по корпоративной карте.
 */
public class CorpCardOperation extends BaseStructure {
    /**
     * Набор полей.
     */
    public static final class Fields extends BaseFields {
        /**
         * Идентификатор записи в банке.
         */
        public static final String BankRecordID = "BankRecordID";
        /**
         * Сумма операции в валюте операции.
         */
        public static final String AmountInOperationCurrency = "AmountInOperationCurrency";
        /**
         * Сумма операции в валюте карты.
         */
        public static final String AmountInCardCurrency = "AmountInCardCurrency";
        /**
         * Код валюты операции.
         */
        public static final String OperationCurrCode = "OperationCurrCode";
        /**
         * Код валюты карты.
         */
        public static final String CardCurrCode = "CardCurrCode";
        /**
         * Описание (примечание) операции.
         */
        public static final String Description = "Description";
        /**
         * Дата совершения  операции.
         */
        public static final String OperationDate = "OperationDate";
        /**
         * Наименование торговой точки.
         */
        public static final String OutletName = "OutletName";
        /**
         * Дата списания.
         */
        public static final String ChangeOffDate = "ChangeOffDate";
        /**
         * Тип операции.
         */
        public static final String OperationType = "OperationType";

        private Fields() { }
    }

    /**
     * Конструктор объекта из готовых данных.
     */
    public static final Parcelable.Creator<CorpCardOperation> CREATOR = new Parcelable.Creator<CorpCardOperation>() {
        @Override
        public CorpCardOperation createFromParcel(Parcel in) {
            return new CorpCardOperation(in);
        }

        @Override
        public CorpCardOperation[] newArray(int size) {
            return new CorpCardOperation[size];
        }
    };

    @Override
    public String getStructureName() {
        // Returns the same literal the constructor passes to initStructure.
        return "CorpCardOperation";
    }

    public CorpCardOperation() {
        // Amounts start at 0d, OperationDate and ChangeOffDate at 0L, and the text fields at empty
        // strings.
        initStructure("CorpCardOperation");
        setValueByFieldName(Fields.BankRecordID, "");
        setValueByFieldName(Fields.AmountInOperationCurrency, 0d);
        setValueByFieldName(Fields.AmountInCardCurrency, 0d);
        setValueByFieldName(Fields.OperationCurrCode, "");
        setValueByFieldName(Fields.CardCurrCode, "");
        setValueByFieldName(Fields.Description, "");
        setValueByFieldName(Fields.OperationDate, 0L);
        setValueByFieldName(Fields.OutletName, "");
        setValueByFieldName(Fields.ChangeOffDate, 0L);
        setValueByFieldName(Fields.OperationType, "");
    }

    private CorpCardOperation(Parcel in) {
        // Restores state through BaseStructure alone, since this class adds no parcel fields.
        super(in);
    }

    public String getStringValueByName(String name) {
        BaseMetaField f = getMetaFieldByName(name);
        String value = "";
        if (f != null) {
            // A missing field gives an empty string rather than null.
            value = f.getValueAsString("");
        }
        return value;
    }

    public double getDoubleValueByName(String name) {
        BaseMetaField f = getMetaFieldByName(name);
        double value = 0d;
        if (f != null) {
            // A missing field and the getValueAsDouble fallback both give 0.
            value = f.getValueAsDouble(value);
        }
        return value;
    }

    public Long getLongValueByName(String name) {
        BaseAbstractField f = getMetaFieldByName(name);
        // Returns null for a missing field and passes null as the conversion default, so callers
        // reading OperationDate or ChangeOffDate must handle null.
        return (f == null ? null : f.getValueAsLong(null));
    }
}
