/*
 * Collects the inputs of a currency exchange deal: the customer and branch bank record ids, the
 * deal type, the debit and credit accounts with their amounts, the form id and hash, which
 * currency the entered amount is in, and the transfer type. Callers fill it through setters and
 * pass it inside ExchangeDealInfo. getHashValue results from two instances can be compared to tell
 * whether any input differs. It parcels itself field by field, and writeToParcel and the Parcel
 * constructor keep the same order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ExchangeDealParams  implements Parcelable {

    // Referenc Справочник Банков.Код
    private String customerBankRecordId;

    // Referenc Справочник Банков.Код
    private String branchBankRecordId;

    // Referenc Справочник типов сделок.Код
    private String dealTypeId;

    // Главная форма  Счет списания
    private String debitAccountId;

    // Главная форма  Счет зачисления
    private String creditAccountId;

    // Сумма списания (валюта счета)
    private Double debitAmount;

    // Сумма зачисления (валюта счета)
    private Double creditAmount;

    // ID формы
    private String idForm;

    // Хеш форма
    private String hashForm;

    // Поле сумма: в какой валюте указывают
    private TransferSource calculationBasis;

    // Вид проводки
    private BankOwnership transferType;


    /**
     * Text fields start as empty strings; both amounts, calculationBasis and transferType start
     * null.
     */
    public ExchangeDealParams() {
        this.customerBankRecordId = "";
        this.branchBankRecordId = "";
        this.dealTypeId = "";
        this.hashForm = "";
        this.idForm = "";
        this.debitAccountId = "";
        this.creditAccountId = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBranchBankRecordId() {
        return branchBankRecordId;
    }

    public TransferSource getCalculationBasis() {
        return calculationBasis;
    }

    public String getCreditAccountId() {
        return creditAccountId;
    }

    public Double getCreditAmount() {
        return creditAmount;
    }

    public String getCustomerBankRecordId() {
        return customerBankRecordId;
    }

    public String getDealTypeId() {
        return dealTypeId;
    }

    public String getDebitAccountId() {
        return debitAccountId;
    }

    public Double getDebitAmount() {
        return debitAmount;
    }

    public String getHashForm() {
        return hashForm;
    }

    /**
     * Combines all eleven fields with Objects.hash, counting null fields as 0. Equal field values
     * give equal results, and a change to any one field usually changes the number. The two enum
     * fields hash by identity, so the result is only comparable within one running process.
     */
    public int getHashValue() {
        return Objects.hash(customerBankRecordId,
                branchBankRecordId,
                dealTypeId,
                idForm,
                hashForm,
                debitAccountId,
                creditAccountId,
                debitAmount,
                creditAmount,
                calculationBasis,
                transferType);
    }

    public String getIdForm() {
        return idForm;
    }

    public void setBranchBankRecordId(String branchBankRecordId) {
        this.branchBankRecordId = branchBankRecordId;
    }

    public void setCalculationBasis(TransferSource calculationBasis) {
        this.calculationBasis = calculationBasis;
    }

    public void setCreditAccountId(String creditAccountId) {
        this.creditAccountId = creditAccountId;
    }

    public void setCreditAmount(Double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCustomerBankRecordId(String customerBankRecordId) {
        this.customerBankRecordId = customerBankRecordId;
    }

    public void setDealTypeId(String dealTypeId) {
        this.dealTypeId = dealTypeId;
    }

    public void setDebitAccountId(String debitAccountId) {
        this.debitAccountId = debitAccountId;
    }

    public void setDebitAmount(Double debitAmount) {
        this.debitAmount = debitAmount;
    }

    public void setHashForm(String hashForm) {
        this.hashForm = hashForm;
    }

    public void setIdForm(String idForm) {
        this.idForm = idForm;
    }

    public BankOwnership getTransferType() {
        return transferType;
    }

    public void setTransferType(BankOwnership transferType) {
        this.transferType = transferType;
    }

    /**
     * Reads in writeToParcel's order: five strings, two nullable amounts, two more strings, then
     * two serialized enums.
     */
    private ExchangeDealParams(Parcel in){
        this.customerBankRecordId = in.readString();
        this.branchBankRecordId = in.readString();
        this.dealTypeId = in.readString();
        this.debitAccountId = in.readString();
        this.creditAccountId = in.readString();
        // readValue restores a boxed Double or null, so an amount that was never set stays null.
        this.debitAmount = (Double)in.readValue(Double.class.getClassLoader());
        this.creditAmount = (Double)in.readValue(Double.class.getClassLoader());
        this.idForm = in.readString();
        this.hashForm = in.readString();
        // Both enums come back through Java serialization and may be null.
        this.calculationBasis = (TransferSource)in.readSerializable();
        this.transferType = (BankOwnership)in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerBankRecordId);
        dest.writeString(branchBankRecordId);
        dest.writeString(dealTypeId);
        dest.writeString(debitAccountId);
        dest.writeString(creditAccountId);
        // Amounts go through writeValue rather than writeDouble, so a null amount can be written
        // and read back.
        dest.writeValue(debitAmount);
        dest.writeValue(creditAmount);
        dest.writeString(idForm);
        dest.writeString(hashForm);
        dest.writeSerializable(calculationBasis);
        dest.writeSerializable(transferType);
    }

    /**
     * Android uses this creator to rebuild parameters, and arrays of them, from a parcel.
     */
    public static final Creator<ExchangeDealParams> CREATOR = new Creator<ExchangeDealParams>() {
        @Override
        public ExchangeDealParams createFromParcel(Parcel source) {
            return new ExchangeDealParams(source);
        }

        @Override
        public ExchangeDealParams[] newArray(int size) {
            return new ExchangeDealParams[size];
        }
    };
}
