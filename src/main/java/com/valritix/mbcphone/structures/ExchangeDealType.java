/*
 * Holds one record of the OccDealType dictionary: a set of boolean flags, a customer id, a rate
 * type, and several pairs of message text and code. Values arrive by field name through
 * setIntValueByName and setStringValueByName. These handle this class's keys and pass every other
 * name to BaseDictionaryData, and getTypeByFieldName reports type 1 for the same integer-backed
 * keys. The record leaves either as ContentValues built on the inherited cv map or through a
 * Parcel, where writeToParcel and the private Parcel constructor must keep one field order. The
 * public constructor starts every string field as empty rather than null.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Тип сделки по обмену валют
 */
public class ExchangeDealType extends BaseDictionaryData implements Parcelable {
    /**
     * Имя справочника
     */
    public static final String dictionaryName = "OccDealType";

    /**
     * Имена полей справочника
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        /**
         * Рассматривать все возможные пары
         */
        public static final String AreAllCurPairsAllowed = "AreAllCurPairsAllowed";
        /**
         * Разрешено вводить сумму по продаваемой валюте и по покупаемой валюте
         */
        public static final String AreTwoAmountsAllowed = "AreTwoAmountsAllowed";
        /**
         * Key for the checkCurPair flag; it arrives as an integer, and setIntValueByName turns it
         * into a boolean.
         */
        public static final String CheckCurPair = "CheckCurPair";
        /**
         * Key for the checkCurPairCrqts flag, handled as an integer in setIntValueByName, like
         * CheckCurPair.
         */
        public static final String CheckCurPairCrqts = "CheckCurPairCrqts";
        /**
         * Комментарий
         */
        public static final String Comment = "Comment";
        /**
         * Наименование
         */
        public static final String Name = "Name";
        /**
         * Сообщение об отсутствии нужной суммы на счете
         */
        public static final String NotEnoughMoneyText = "NotEnoughMoneyText";
        /**
         * Код сообщения об отсутствии нужной суммы на счете
         */
        public static final String NotEnoughMoneyCode = "NotEnoughMoneyCode";
        /**
         * Key for the praimNotExistText message; setStringValueByName stores the incoming text as
         * given.
         */
        public static final String PraimNotExistText = "PraimNotExistText";
        /**
         * Key for praimNotExistCode, stored as a string by setStringValueByName and written by
         * getContentValues.
         */
        public static final String PraimNotExistCode = "PraimNotExistCode";
        /**
         * Сообщение об отсутствии курса
         */
        public static final String RateNotExistText = "RateNotExistText";
        /**
         * Код сообщения об отсутствии курса
         */
        public static final String RateNotExistCode = "RateNotExistCode";
        /**
         * Тип курса
         */
        public static final String RateType = "RateType";
        /**
         * Код типа курса
         */
        public static final String RateTypeCode = "RateTypeCode";
        /**
         * Наименование типа курса
         */
        public static final String RateTypeName = "RateTypeName";
        /**
         * Код правила округления
         */
        public static final String RoundTypeCode = "RoundTypeCode";
        /**
         * Правило округления
         */
        public static final String RoundTypeName = "RoundTypeName";
        /**
         * Признак обязательности комментария
         */
        public static final String IsCommentRequired = "IsCommentRequired";
        /**
         * Признак обязательности реквизита "Исполнитель"
         */
        public static final String IsExecutorRequired = "IsExecutorRequired";
        /**
         * Признак разрешения внешнего платежа
         */
        public static final String IsExternalPaymentAllowed = "IsExternalPaymentAllowed";
        /**
         * Key for timeNotExistText, handled as a string in setStringValueByName.
         */
        public static final String TimeNotExistText = "TimeNotExistText";
        /**
         * Key for timeNotExistCode, handled as a string in setStringValueByName.
         */
        public static final String TimeNotExistCode = "TimeNotExistCode";

        /**
         * Private, so the class only holds key-name constants; names declared in
         * BaseDictionaryData.Fields are also reachable through it by inheritance.
         */
        private Fields() {
        }
    }

    /**
     * Flags below default to false until they are set by name or read from a Parcel.
     */
    private boolean areAllCurPairsAllowed;
    private boolean areTwoAmountsAllowed;
    private String comment;
    /**
     * Has no Fields constant; its key is the literal "Customer_ID", used alike in
     * getTypeByFieldName, setIntValueByName and getContentValues, so a rename must touch all
     * three.
     */
    private int customerId;
    private String name;
    private String notEnoughMoneyText;
    private String notEnoughMoneyCode;
    private String praimNotExistText;
    private String praimNotExistCode;
    private String rateNotExistText;
    private String rateNotExistCode;
    /**
     * Parsed from its string form in setStringValueByName; null when the incoming text is empty or
     * null, and also right after the public constructor.
     */
    private RateSource rateType;
    private String rateTypeCode;
    private String rateTypeName;
    private String roundTypeCode;
    private String roundTypeName;
    private boolean isCommentRequired;
    private boolean isExecutorRequired;
    private boolean isExternalPaymentAllowed;
    /**
     * Both check flags come in as integers and are stored as booleans; see setIntValueByName for
     * how a value maps to true.
     */
    private boolean checkCurPair;
    private boolean checkCurPairCrqts;
    private String timeNotExistText;
    private String timeNotExistCode;

    /**
     * Задает признак того, что разрешены все валютные пары
     *
     * @param allCurPairsAllowed признак
     */
    public void setAllCurPairsAllowed(boolean allCurPairsAllowed) {
        areAllCurPairsAllowed = allCurPairsAllowed;
    }

    public boolean areAllCurPairsAllowed() {
        return areAllCurPairsAllowed;
    }

    /**
     * Задает возможность вводить суммы по обеим валютам
     *
     * @param twoAmountsAllowed признак
     */
    public void setTwoAmountsAllowed(boolean twoAmountsAllowed) {
        areTwoAmountsAllowed = twoAmountsAllowed;
    }

    public boolean areTwoAmountsAllowed() {
        return areTwoAmountsAllowed;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Задает идентификатор клиента
     *
     * @param customerId идентификатор клиента
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Идентификатор клиента
     *
     * @return идентификатор клиента
     */
    public int getCustomerId() {
        return customerId;
    }

    /**
     * Задает наименование
     *
     * @param name наименование
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Наименование
     *
     * @return наименование
     */
    public String getName() {
        return name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Задает сообщение об отсутствии нужной суммы на счете
     *
     * @param notEnoughMoneyText сообщение
     */
    public void setNotEnoughMoneyText(String notEnoughMoneyText) {
        this.notEnoughMoneyText = notEnoughMoneyText;
    }

    public String getNotEnoughMoneyText() {
        return notEnoughMoneyText;
    }

    /**
     * Задает код сообщения об отсутствии нужной суммы на счете
     *
     * @param notEnoughMoneyCode код сообщения
     */
    public void setNotEnoughMoneyCode(String notEnoughMoneyCode) {
        this.notEnoughMoneyCode = notEnoughMoneyCode;
    }

    public String getNotEnoughMoneyCode() {
        return notEnoughMoneyCode;
    }

    public void setPraimNotExistText(String praimNotExistText) {
        this.praimNotExistText = praimNotExistText;
    }

    public String getPraimNotExistText() {
        return praimNotExistText;
    }

    public void setPraimNotExistCode(String praimNotExistCode) {
        this.praimNotExistCode = praimNotExistCode;
    }

    public String getPraimNotExistCode() {
        return praimNotExistCode;
    }

    /**
     * Задает сообщение об отсутствии курса
     *
     * @param rateNotExistText сообщение
     */
    public void setRateNotExistText(String rateNotExistText) {
        this.rateNotExistText = rateNotExistText;
    }

    public String getRateNotExistText() {
        return rateNotExistText;
    }

    /**
     * Задает код сообщения об отсутствии курса
     *
     * @param rateNotExistCode код сообщения
     */
    public void setRateNotExistCode(String rateNotExistCode) {
        this.rateNotExistCode = rateNotExistCode;
    }

    public String getRateNotExistCode() {
        return rateNotExistCode;
    }

    /**
     * Задает тип курса
     *
     * @param rateType тип
     */
    public void setRateType(RateSource rateType) {
        this.rateType = rateType;
    }

    public RateSource getRateType() {
        return rateType;
    }

    /**
     * Задает код типа курса
     *
     * @param rateTypeCode тип
     */
    public void setRateTypeCode(String rateTypeCode) {
        this.rateTypeCode = rateTypeCode;
    }

    public String getRateTypeCode() {
        return rateTypeCode;
    }

    /**
     * Задает имя типа курса
     *
     * @param rateTypeName тип
     */
    public void setRateTypeName(String rateTypeName) {
        this.rateTypeName = rateTypeName;
    }

    public String getRateTypeName() {
        return rateTypeName;
    }

    /**
     * Задает код правила округления
     *
     * @param roundTypeCode код
     */
    public void setRoundTypeCode(String roundTypeCode) {
        this.roundTypeCode = roundTypeCode;
    }

    public String getRoundTypeCode() {
        return roundTypeCode;
    }

    /**
     * Задает правило округления
     *
     * @param roundTypeName наименование правила
     */
    public void setRoundTypeName(String roundTypeName) {
        this.roundTypeName = roundTypeName;
    }

    public String getRoundTypeName() {
        return roundTypeName;
    }

    /**
     * Задает признак обязательности комментария
     *
     * @param commentRequired признак
     */
    public void setCommentRequired(boolean commentRequired) {
        isCommentRequired = commentRequired;
    }

    public boolean isCommentRequired() {
        return isCommentRequired;
    }

    /**
     * Задает признак обязательности заполнения реквизита "Исполнитель"
     *
     * @param executorRequired признак
     */
    public void setExecutorRequired(boolean executorRequired) {
        isExecutorRequired = executorRequired;
    }

    public boolean isExecutorRequired() {
        return isExecutorRequired;
    }

    /**
     * Задает признак разрешения внешнего платежа
     *
     * @param externalPaymentAllowed признак
     */
    public void setExternalPaymentAllowed(boolean externalPaymentAllowed) {
        isExternalPaymentAllowed = externalPaymentAllowed;
    }

    public boolean isExternalPaymentAllowed() {
        return isExternalPaymentAllowed;
    }

    /**
     * Задает признак проверки валютной пары
     *
     * @param checkCurPair признак
     */
    public void setCheckCurPair(boolean checkCurPair) {
        this.checkCurPair = checkCurPair;
    }

    public boolean isCheckCurPair() {
        return checkCurPair;
    }

    public void setCheckCurPairCrqts(boolean checkCurPairCrqts) {
        this.checkCurPairCrqts = checkCurPairCrqts;
    }

    public boolean isCheckCurPairCrqts() {
        return checkCurPairCrqts;
    }

    public void setTimeNotExistText(String timeNotExistText) {
        this.timeNotExistText = timeNotExistText;
    }

    public String getTimeNotExistText() {
        return timeNotExistText;
    }

    public void setTimeNotExistCode(String timeNotExistCode) {
        this.timeNotExistCode = timeNotExistCode;
    }

    public String getTimeNotExistCode() {
        return timeNotExistCode;
    }

    /**
     * Returns 1 for exactly the names that setIntValueByName handles itself, so adding an
     * integer-backed key means adding the case to both switches; every other name gets the base
     * class's answer.
     */
    @Override
    public int getTypeByFieldName(String name) {
        // A switch on a String throws NullPointerException when name is null, so callers must pass
        // a name.
        switch (name) {
            case Fields.AreAllCurPairsAllowed:
            case Fields.AreTwoAmountsAllowed:
            case "Customer_ID":
            case Fields.CheckCurPairCrqts:
            case Fields.CheckCurPair:
            case Fields.IsCommentRequired:
            case Fields.IsExecutorRequired:
            case Fields.IsExternalPaymentAllowed:
                return 1;

            default:
                return super.getTypeByFieldName(name);
        }
    }

    @Override
    public void setIntValueByName(String name, Integer value) {
        // Shared by the boolean cases; each of them assigns it before it is used.
        boolean boolVal;
        switch (name) {
            case Fields.AreAllCurPairsAllowed:
                // Only exactly 1 gives true: for example, value 2 or 0 leaves
                // areAllCurPairsAllowed false, and a null value also gives false. The same rule
                // holds for each boolean case below.
                boolVal = value != null && value == 1;
                setAllCurPairsAllowed(boolVal);
                break;
            case Fields.AreTwoAmountsAllowed:
                boolVal = value != null && value == 1;
                setTwoAmountsAllowed(boolVal);
                break;
            case "Customer_ID":
                // Null becomes 0, which is also the field's default, so a missing customer id
                // cannot be told apart from an explicit 0.
                int iVal = value != null ? value : 0;
                setCustomerId(iVal);
                break;
            case Fields.CheckCurPairCrqts:
                boolVal = value != null && value == 1;
                setCheckCurPairCrqts(boolVal);
                break;
            case Fields.CheckCurPair:
                boolVal = value != null && value == 1;
                setCheckCurPair(boolVal);
                break;
            case Fields.IsCommentRequired:
                boolVal = value != null && value == 1;
                setCommentRequired(boolVal);
                break;
            case Fields.IsExecutorRequired:
                boolVal = value != null && value == 1;
                setExecutorRequired(boolVal);
                break;
            case Fields.IsExternalPaymentAllowed:
                boolVal = value != null && value == 1;
                setExternalPaymentAllowed(boolVal);
                break;

            // Names not listed here are passed to BaseDictionaryData unchanged.
            default:
                super.setIntValueByName(name, value);
                break;
        }
    }

    @Override
    public void setStringValueByName(String name, String value) {
        switch (name) {
            // String values are stored as given, including null; the empty-string default from the
            // constructor applies only until a setter runs.
            case Fields.Name:
                setName(value);
                break;
            case Fields.Comment:
                setComment(value);
                break;
            case Fields.RateType:
                // Empty or null text yields null. Otherwise the text is upper-cased before the
                // RateSource lookup, so "abc" and "ABC" are looked up the same way. This also
                // reads back the toString text that getContentValues stores.
                RateSource rateTypeVal = !TextUtils.isEmpty(value) ? RateSource.valueOf(value.toUpperCase()) : null;
                setRateType(rateTypeVal);
                break;
            case Fields.RateTypeCode:
                setRateTypeCode(value);
                break;
            case Fields.RateTypeName:
                setRateTypeName(value);
                break;
            case Fields.RoundTypeCode:
                setRoundTypeCode(value);
                break;
            case Fields.RoundTypeName:
                setRoundTypeName(value);
                break;
            case Fields.RateNotExistCode:
                setRateNotExistCode(value);
                break;
            case Fields.RateNotExistText:
                setRateNotExistText(value);
                break;
            case Fields.NotEnoughMoneyCode:
                setNotEnoughMoneyCode(value);
                break;
            case Fields.NotEnoughMoneyText:
                setNotEnoughMoneyText(value);
                break;
            case Fields.PraimNotExistCode:
                setPraimNotExistCode(value);
                break;
            case Fields.PraimNotExistText:
                setPraimNotExistText(value);
                break;
            case Fields.TimeNotExistCode:
                setTimeNotExistCode(value);
                break;
            case Fields.TimeNotExistText:
                setTimeNotExistText(value);
                break;

            // Names not matched here go to BaseDictionaryData.
            default:
                super.setStringValueByName(name, value);
                break;
        }
    }

    /**
     * Used by Android's Parcel machinery to rebuild instances; createFromParcel hands off to the
     * private Parcel constructor, which must read fields in the order that writeToParcel writes
     * them.
     */
    public static final Creator<ExchangeDealType> CREATOR = new Creator<ExchangeDealType>() {
        @Override
        public ExchangeDealType createFromParcel(Parcel in) {
            return new ExchangeDealType(in);
        }

        @Override
        public ExchangeDealType[] newArray(int size) {
            return new ExchangeDealType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching super(in) at the start of the Parcel constructor; any
        // change to the order, count or kind of writes below must be mirrored there, or every
        // later read is shifted.
        super.writeToParcel(dest, flags);
        dest.writeInt(customerId);
        // Each boolean travels as one byte, 1 or 0, and is read back by comparing with 1.
        dest.writeByte((byte) (areAllCurPairsAllowed ? 1 : 0));
        dest.writeByte((byte) (areTwoAmountsAllowed ? 1 : 0));
        dest.writeByte((byte) (isExternalPaymentAllowed ? 1 : 0));
        dest.writeByte((byte) (checkCurPair ? 1 : 0));
        dest.writeByte((byte) (checkCurPairCrqts ? 1 : 0));
        dest.writeString(comment);
        dest.writeString(name);
        dest.writeString(notEnoughMoneyText);
        dest.writeString(notEnoughMoneyCode);
        dest.writeString(praimNotExistText);
        dest.writeString(praimNotExistCode);
        dest.writeString(rateNotExistText);
        dest.writeString(rateNotExistCode);
        dest.writeString(rateTypeName);
        dest.writeString(rateTypeCode);
        dest.writeString(roundTypeName);
        dest.writeString(roundTypeCode);
        // These two flags are written after the strings rather than with the other flags, and the
        // reading constructor takes them from the same place.
        dest.writeByte((byte) (isCommentRequired ? 1 : 0));
        dest.writeByte((byte) (isExecutorRequired ? 1 : 0));
        dest.writeString(timeNotExistText);
        dest.writeString(timeNotExistCode);
        // rateType is written last using Java serialization; a null rateType is written as null
        // and read back as null.
        dest.writeSerializable(rateType);
    }

    @Override
    public ContentValues getContentValues() {
        // Fills the inherited cv map; the return value is ignored because cv is modified in place
        // below and then returned.
        super.getContentValues();
        // These four base keys are removed, so they are not part of the returned values even if
        // the base call put them.
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.put("Customer_ID", customerId);
        // Flags are stored as Boolean values, not as the 1/0 integers that setIntValueByName
        // reads.
        cv.put(Fields.AreAllCurPairsAllowed, areAllCurPairsAllowed);
        cv.put(Fields.AreTwoAmountsAllowed, areTwoAmountsAllowed);
        cv.put(Fields.IsExternalPaymentAllowed, isExternalPaymentAllowed);
        cv.put(Fields.CheckCurPair, checkCurPair);
        cv.put(Fields.CheckCurPairCrqts, checkCurPairCrqts);
        // A string field set to null after construction is put here as a null value.
        cv.put(Fields.Comment, comment);
        cv.put(Fields.Name, name);
        cv.put(Fields.NotEnoughMoneyText, notEnoughMoneyText);
        cv.put(Fields.NotEnoughMoneyCode, notEnoughMoneyCode);
        cv.put(Fields.PraimNotExistText, praimNotExistText);
        cv.put(Fields.PraimNotExistCode, praimNotExistCode);
        cv.put(Fields.RateNotExistText, rateNotExistText);
        cv.put(Fields.RateNotExistCode, rateNotExistCode);
        cv.put(Fields.RateTypeName, rateTypeName);
        cv.put(Fields.RateTypeCode, rateTypeCode);
        cv.put(Fields.RoundTypeName, roundTypeName);
        cv.put(Fields.RoundTypeCode, roundTypeCode);
        cv.put(Fields.IsCommentRequired, isCommentRequired);
        cv.put(Fields.IsExecutorRequired, isExecutorRequired);
        cv.put(Fields.TimeNotExistText, timeNotExistText);
        cv.put(Fields.TimeNotExistCode, timeNotExistCode);
        // rateType is stored by its toString text, or as null when it is unset;
        // setStringValueByName upper-cases such text before turning it back into a RateSource.
        cv.put(Fields.RateType, rateType != null ? rateType.toString() : null);
        return cv;
    }

    /**
     * Every string field starts as "", so getters return an empty string rather than null until a
     * value is set; rateType stays null, customerId 0 and all flags false.
     */
    public ExchangeDealType() {
        comment = "";
        name = "";
        notEnoughMoneyText = "";
        notEnoughMoneyCode = "";
        praimNotExistText = "";
        praimNotExistCode = "";
        rateNotExistText = "";
        rateNotExistCode = "";
        rateTypeName = "";
        rateTypeCode = "";
        roundTypeName = "";
        roundTypeCode = "";
        timeNotExistText = "";
        timeNotExistCode = "";
    }

    /**
     * Reads in exactly the order that writeToParcel writes: base data, customerId, five flags,
     * twelve strings, two flags, two strings, then rateType.
     */
    private ExchangeDealType(Parcel in) {
        super(in);
        customerId = in.readInt();
        areAllCurPairsAllowed = in.readByte() == 1;
        areTwoAmountsAllowed = in.readByte() == 1;
        isExternalPaymentAllowed = in.readByte() == 1;
        checkCurPair = in.readByte() == 1;
        checkCurPairCrqts = in.readByte() == 1;
        // A string written as null reads back as null, unlike the empty defaults of the public
        // constructor.
        comment = in.readString();
        name = in.readString();
        notEnoughMoneyText = in.readString();
        notEnoughMoneyCode = in.readString();
        praimNotExistText = in.readString();
        praimNotExistCode = in.readString();
        rateNotExistText = in.readString();
        rateNotExistCode = in.readString();
        rateTypeName = in.readString();
        rateTypeCode = in.readString();
        roundTypeName = in.readString();
        roundTypeCode = in.readString();
        isCommentRequired = in.readByte() == 1;
        isExecutorRequired = in.readByte() == 1;
        timeNotExistText = in.readString();
        timeNotExistCode = in.readString();
        // The cast assumes the serialized object is a RateSource; readSerializable returns null
        // when null was written.
        rateType = (RateSource) in.readSerializable();
    }
}
