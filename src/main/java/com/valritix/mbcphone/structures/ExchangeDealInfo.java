/*
 * Carries the result of an exchange deal calculation: offered rates, the deal rate, the computed
 * debit and credit amounts, a warning code and text, a form hash, a trade terminal limit message,
 * and the ExchangeDealParams behind them. It is built around a params object and then filled
 * through setters. It passes between Android components as a Parcelable, and writeToParcel and the
 * private Parcel constructor must handle fields in the same order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExchangeDealInfo implements Parcelable {

    // Предлагаемые курсы
    private List<ExchangeRate> rateList;

    // Сумма зачисления при сделке
    private Double calculatedCreditAmount;

    // Сумма списания при сделке
    private Double calculatedDebitAmount;

    // Курс сделки
    private ExchangeRate dealRate;

    // Код предупреждения
    private String warningCode;

    // Параметры проведения обмена
    private ExchangeDealParams dealParams;

    // Текст предупреждения
    private String warningText;

    // Хеш форма
    private String hashForm;

    // Лимит по торговым терминалам
    private String tradeTerminalLimitMessage;


    /**
     * Only the parameters are set here; the rates, amounts, warnings and hash form stay null until
     * their setters run.
     */
    public ExchangeDealInfo(ExchangeDealParams params){
        this.dealParams = params;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public Double getCalculatedCreditAmount() {
        return calculatedCreditAmount;
    }

    public Double getCalculatedDebitAmount() {
        return calculatedDebitAmount;
    }

    public ExchangeDealParams getDealParams() {
        return dealParams;
    }

    public ExchangeRate getDealRate() {
        return dealRate;
    }

    public String getHashForm() {
        return hashForm;
    }

    public List<ExchangeRate> getRateList() {
        return rateList;
    }

    public String getTradeTerminalLimitMessage() {
        return tradeTerminalLimitMessage;
    }

    public String getWarningCode() {
        return warningCode;
    }

    public String getWarningText() {
        return warningText;
    }

    public void setCalculatedCreditAmount(Double calculatedCreditAmount) {
        this.calculatedCreditAmount = calculatedCreditAmount;
    }

    public void setCalculatedDebitAmount(Double calculatedDebitAmount) {
        this.calculatedDebitAmount = calculatedDebitAmount;
    }

    public void setDealParams(ExchangeDealParams dealParams) {
        this.dealParams = dealParams;
    }

    public void setDealRate(ExchangeRate dealRate) {
        this.dealRate = dealRate;
    }

    public void setHashForm(String hashForm) {
        this.hashForm = hashForm;
    }

    public void setRateList(List<ExchangeRate> rateList) {
        this.rateList = rateList;
    }

    public void setTradeTerminalLimitMessage(String tradeTerminalLimitMessage) {
        this.tradeTerminalLimitMessage = tradeTerminalLimitMessage;
    }

    public void setWarningCode(String warningCode) {
        this.warningCode = warningCode;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }


    /**
     * Fields are read in the exact order writeToParcel writes them; any mismatch makes later reads
     * pick up the wrong data.
     */
    private ExchangeDealInfo(Parcel in){
        // The rate list is rebuilt with ExchangeRate's creator; a null list written by
        // writeTypedList comes back as null, not as an empty list.
        this.rateList = in.createTypedArrayList(ExchangeRate.CREATOR);
        // writeValue stores a Parcelable's class name with its contents, so reading needs a class
        // loader that can find ExchangeRate; a null rate is read back as null.
        this.dealRate = (ExchangeRate)in.readValue(ExchangeRate.class.getClassLoader());
        this.warningText = in.readString();
        this.warningCode = in.readString();
        // Debit is read before credit, mirroring writeToParcel; both may be null.
        this.calculatedDebitAmount = (Double)in.readValue(Double.class.getClassLoader());
        this.calculatedCreditAmount = (Double)in.readValue(Double.class.getClassLoader());
        // The params follow the same writeValue rule as the deal rate and need ExchangeDealParams'
        // class loader.
        this.dealParams = (ExchangeDealParams)in.readValue(ExchangeDealParams.class.getClassLoader());
        this.hashForm = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rateList);
        dest.writeValue(dealRate);
        dest.writeString(warningText);
        dest.writeString(warningCode);
        dest.writeValue(calculatedDebitAmount);
        dest.writeValue(calculatedCreditAmount);
        dest.writeValue(dealParams);
        dest.writeString(hashForm);
    }

    /**
     * Android uses this creator to rebuild deal info from a parcel through the private
     * constructor.
     */
    public static final Creator<ExchangeDealInfo> CREATOR = new Creator<ExchangeDealInfo>() {
        @Override
        public ExchangeDealInfo createFromParcel(Parcel source) {
            return new ExchangeDealInfo(source);
        }

        @Override
        public ExchangeDealInfo[] newArray(int size) {
            return new ExchangeDealInfo[size];
        }
    };
}
