/*
 * Carries one currency conversion: the ISO codes of the two currencies, a cross rate and scale,
 * optional amounts on each side, and several descriptive strings. Besides plain accessors it
 * supports Parcelable, where writeToParcel and the private Parcel constructor must handle all
 * thirteen fields in one order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Курс конвертации
 */
public class ExchangeRate implements Parcelable {
    private String fromCurrCodeISO;
    private String toCurrCodeISO;
    /**
     * These wrapper types allow null; writeToParcel shows which of them must be set before
     * parceling.
     */
    private Double crossRate;
    private Double rateScale;
    private Double amountFrom;
    private Double amountTo;
    private String rateSource;
    private String instrument;
    private String tenor;
    private String currFirst;
    private String currSecond;
    private String createdInMobileApp;
    private String exchangeType;

    /**
     * Only the two currency codes start as empty strings; every other field starts as null.
     */
    public ExchangeRate() {
        fromCurrCodeISO = "";
        toCurrCodeISO = "";
    }

    public Double getAmountFrom() {
        return amountFrom;
    }

    public Double getAmountTo() {
        return amountTo;
    }

    public String getCreatedInMobileApp() {
        return createdInMobileApp;
    }

    public Double getCrossRate() {
        return crossRate;
    }

    public String getCurrFirst() {
        return currFirst;
    }

    public String getCurrSecond() {
        return currSecond;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getFromCurrCodeISO() {
        return fromCurrCodeISO;
    }

    public String getInstrument() {
        return instrument;
    }

    public Double getRateScale() {
        return rateScale;
    }

    public String getRateSource() {
        return rateSource;
    }

    public String getTenor() {
        return tenor;
    }

    public String getToCurrCodeISO() {
        return toCurrCodeISO;
    }

    public void setAmountFrom(Double amountFrom) {
        this.amountFrom = amountFrom;
    }

    public void setAmountTo(Double amountTo) {
        this.amountTo = amountTo;
    }

    public void setCreatedInMobileApp(String createdInMobileApp) {
        this.createdInMobileApp = createdInMobileApp;
    }

    public void setCrossRate(Double crossRate) {
        this.crossRate = crossRate;
    }

    public void setCurrFirst(String currFirst) {
        this.currFirst = currFirst;
    }

    public void setCurrSecond(String currSecond) {
        this.currSecond = currSecond;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setFromCurrCodeISO(String fromCurrCodeISO) {
        this.fromCurrCodeISO = fromCurrCodeISO;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public void setRateScale(Double rateScale) {
        this.rateScale = rateScale;
    }

    public void setRateSource(String rateSource) {
        this.rateSource = rateSource;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    public void setToCurrCodeISO(String toCurrCodeISO) {
        this.toCurrCodeISO = toCurrCodeISO;
    }

    /**
     * Android's Parcel machinery uses this to rebuild instances; createFromParcel delegates to the
     * private Parcel constructor.
     */
    public static final Creator<ExchangeRate> CREATOR = new Creator<ExchangeRate>() {
        @Override
        public ExchangeRate createFromParcel(Parcel in) {
            return new ExchangeRate(in);
        }

        @Override
        public ExchangeRate[] newArray(int size) {
            return new ExchangeRate[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromCurrCodeISO);
        dest.writeString(toCurrCodeISO);
        // crossRate and rateScale are unboxed to primitive doubles, so both must be non-null
        // before parceling; they always come back non-null.
        dest.writeDouble(crossRate);
        dest.writeDouble(rateScale);
        // writeValue keeps null, so the two amounts may be unset; the constructor reads them back
        // with readValue.
        dest.writeValue(amountFrom);
        dest.writeValue(amountTo);
        dest.writeString(rateSource);
        dest.writeString(instrument);
        dest.writeString(tenor);
        dest.writeString(currFirst);
        dest.writeString(currSecond);
        dest.writeString(createdInMobileApp);
        dest.writeString(exchangeType);
    }

    /**
     * Reads fields in the same order that writeToParcel writes them; the two currency codes may
     * come back null here, unlike in the public constructor.
     */
    private ExchangeRate(Parcel in) {
        fromCurrCodeISO = in.readString();
        toCurrCodeISO = in.readString();
        crossRate = in.readDouble();
        rateScale = in.readDouble();
        // readValue returns Object and is given Double's class loader; the cast yields null when
        // null was written.
        amountFrom = (Double) in.readValue(Double.class.getClassLoader());
        amountTo = (Double) in.readValue(Double.class.getClassLoader());
        rateSource = in.readString();
        instrument = in.readString();
        tenor = in.readString();
        currFirst = in.readString();
        currSecond = in.readString();
        createdInMobileApp = in.readString();
        exchangeType = in.readString();
    }
}
