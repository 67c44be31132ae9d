package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.mediarouter.media.CommonCalls;

/**
 * Класс, представляющий запись реестра документов, ожидаемых к предоставлению
 */
public class FilingItem extends BaseStructure {


    //---------------------Поля объекта

    public static final class Fields extends BaseFieldNames {
        /**
         * Private so that Fields serves only as a holder of field-name constants and is never
         * instantiated.
         */
        private Fields() {
        }

        /**
         * Each constant is the key passed to getMetaFieldByName and setValueByFieldName, so
         * renaming a value breaks lookups of fields stored under the old name.
         */
        public static final String FilingAccount = "FilingAccount";//Счет
        public static final String FilingDocumentAccept = "FilingDocumentAccept";//Признак принимаемости
        public static final String FilingDateFrom = "FilingDateFrom";//Срок предоставления
        public static final String FilingDocumentNumber = "FilingDocumentNumber";//Номер документа
        public static final String FilingDocumentAmount = "FilingDocumentAmount";//Сумма операции
        public static final String FilingDocumentCurrency = "FilingDocumentCurrency";//Валюта операции
        public static final String FilingDocumentType = "FilingDocumentType";//Тип документа
        public static final String FilingDocumentTypeSystemName = "FilingDocumentTypeSystemName";//Тип документа (системное имя)
        public static final String BankRecordID = "BankRecordID";//Идентификатор документа в учетной системе банка
        public static final String FilingOrganizationID = "FilingOrganizationID";//Идентификатор организации, от которой
        // требуется получить документ
        public static final String FilingOrganizationName = "FilingOrganizationName";//Наименование организации
        public static final String FilingRemainingAmount = "FilingRemainingAmount";//Остаток суммы для предоставления
        public static final String FilingType = "FilingType";//Тип запрашиваемого документа
        public static final String FilingReceiver = "FilingReceiver";//Получатель запрашиваемого документа
        public static final String FilingDocumentDate = "FilingDocumentDate";//Дата исполнения регистрируемого
        // и обязательного к предоставлению документа
        public static final String FilingDebetAccount = "FilingDebetAccount";//Счет списания
        public static final String FilingPaymentPurpose = "FilingPaymentPurpose";//Назначение платежа в запрашиваемом документе
        public static final String FilingReceiverAccount = "FilingReceiverAccount";//Счет получателя
        public static final String FilingBIC = "FilingBIC";//БИК банка получателя
        public static final String FilingCorrAccount = "FilingCorrAccount";//Корр. счет
        public static final String FilingBankName = "FilingBankName";//Наименование банка получателя
        public static final String FilingINN = "FilingINN";//ИНН поставщика
        public static final String FilingIncomeTypeCode = "FilingIncomeTypeCode";//Код вида дохода
    }

    //--------------------открытые методы

    /**
     * Получаем числовое (double) значение поля объекта
     *
     * @param sFieldName Имя поля
     * @return числовое значение, или 0.0 при неудаче
     */
    public double getDoubleValueByName(String sFieldName) {
        // Returns 0.0 rather than throwing when the structure has no field of this name.
        BaseMetaField field = getMetaFieldByName(sFieldName);
        return field != null ? CommonCalls.fieldValueAsDouble(0.0, field) : 0.0;
    }

    /**
     * Получаем значение поля объекта в виде целого числа
     *
     * @param sFieldName Имя поля
     * @return целое значение, или null при неудаче
     */
    public Long getLongValueByName(String sFieldName) {
        // A missing field gives null rather than 0, so callers can tell "absent" apart from a
        // stored zero.
        BaseAbstractField field = getMetaFieldByName(sFieldName);

        return (field != null) ? field.getValueAsLong(null) : null;
    }

    /**
     * Возвращает символьное значение поля объекта
     *
     * @param sFieldName имя поля
     * @return Символьное значение поля объекта, или пустую строку если неудача
     */
    public String getStringValueByName(String sFieldName) {
        BaseAbstractField field = getMetaFieldByName(sFieldName);

        // A missing field gives an empty string, never null.
        return (field != null) ? field.getValueAsString("") : "";
    }

    //--------------------Переопределяемые методы абстрактного базового класса

    @Override
    public String getStructureName() {
        // The same string is passed to initStructure in the constructor, so it names the field set
        // this structure is built from.
        return "FilingItem";
    }

    //--------------------Закрытые методы и конструкторы
    public FilingItem(){
        // Must run before any setValueByFieldName call, because it sets up the structure the
        // following values are written into.
        initStructure(getStructureName());

        setValueByFieldName(Fields.FilingAccount, "");
        setValueByFieldName(Fields.FilingDocumentAccept, "");
        // Dates are seeded as long and amounts as double, so later typed reads find a value of the
        // expected kind; 0 means "not set".
        setValueByFieldName(Fields.FilingDateFrom, (long) 0);
        setValueByFieldName(Fields.FilingDocumentNumber, "");
        setValueByFieldName(Fields.FilingDocumentAmount, (double) 0);
        setValueByFieldName(Fields.FilingDocumentCurrency, "");
        setValueByFieldName(Fields.FilingDocumentType, "");
        setValueByFieldName(Fields.FilingDocumentTypeSystemName, "");
        setValueByFieldName(Fields.BankRecordID, "");
        setValueByFieldName(Fields.FilingOrganizationID, "");
        setValueByFieldName(Fields.FilingOrganizationName, "");
        setValueByFieldName(Fields.FilingRemainingAmount, (double) 0);
        setValueByFieldName(Fields.FilingType, "");
        setValueByFieldName(Fields.FilingReceiver, "");
        setValueByFieldName(Fields.FilingDocumentDate, (long) 0);
        setValueByFieldName(Fields.FilingDebetAccount, "");
        setValueByFieldName(Fields.FilingPaymentPurpose, "");
        setValueByFieldName(Fields.FilingReceiverAccount, "");
        setValueByFieldName(Fields.FilingBIC, "");
        setValueByFieldName(Fields.FilingCorrAccount, "");
        setValueByFieldName(Fields.FilingBankName, "");
        setValueByFieldName(Fields.FilingINN, "");
        setValueByFieldName(Fields.FilingIncomeTypeCode, "");
    }

    /**
     * Restores state only through the base class and does not seed defaults again, so the values
     * come entirely from the parcel.
     */
    private FilingItem(Parcel in) {
        super(in);
    }

    /**
     * Parcelable requires a public static CREATOR; it rebuilds instances through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<FilingItem> CREATOR = new Creator<FilingItem>() {
        @Override
        public FilingItem createFromParcel(Parcel source) {
            return new FilingItem(source);
        }

        @Override
        public FilingItem[] newArray(int size) {
            return new FilingItem[size];
        }
    };
}
