/*
 * Holds a payment template (payer, receiver, bank details, amount and dates), filled field by
 * field from name/value pairs and passed between Android components as a Parcelable.
 * parseFieldValue is the only way to set any field except templateName, which also has a setter.
 * Each exact field name routes its text either straight into a string field or through a numeric
 * parser with a per-field fallback argument. writeToParcel and the public Parcel constructor must
 * list all 23 fields in the same order with matching typed writers and readers, since a Parcel
 * carries no field names.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.ValueConverter;

public class Template implements Parcelable {

    public static final String NAME_IN_SEARCH_RESULT = "Template";
    private String templateType;
    private String bankRecordID;
    private String customerBankRecordID;
    private String branchBankRecordID;
    private double amount;
    private String currCode;
    private String templateName;
    private String receiverAccount;
    private String inn;
    private String kpp;
    private int documentNumber;
    /**
     * Stored as a long parsed by ValueConverter.parseLong; the Parcel carries it with
     * writeLong/readLong.
     */
    private long documentDate;
    private String receiver;
    private String payerAccount;
    private int paymentType;
    private String bic;
    private String bankName;
    private String corrAccount;
    private String receiverName;
    private String payerName;
    private String payerJurAddress;
    private String messageForPayer;
    private long payUpToDate;

    /**
     * Leaves every field at its Java default (null strings, zero numbers) until parseFieldValue or
     * the setter fills it; writeString accepts those nulls and readString returns them as null.
     */
    public Template() {}

    public double getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankRecordID() {
        return bankRecordID;
    }

    public String getBic() {
        return bic;
    }

    public String getBranchBankRecordID() {
        return branchBankRecordID;
    }

    public String getCorrAccount() {
        return corrAccount;
    }

    public String getCurrCode() {
        return currCode;
    }

    public String getCustomerBankRecordID() {
        return customerBankRecordID;
    }

    public long getDocumentDate() {
        return documentDate;
    }

    public int getDocumentNumber() {
        return documentNumber;
    }

    public String getInn() {
        return inn;
    }

    public String getKpp() {
        return kpp;
    }

    public String getMessageForPayer() {
        return messageForPayer;
    }

    public long getPayUpToDate() {
        return payUpToDate;
    }

    public String getPayerAccount() {
        return payerAccount;
    }


    public String getPayerJurAddress() {
        return payerJurAddress;
    }

    public String getPayerName() {
        return payerName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * Routes one name/value pair to its field by exact, case-sensitive name. Names not listed
     * match no case and are ignored, and a null fieldName makes the String switch throw
     * NullPointerException. Text fields store fieldValue unchanged, null included, and a repeated
     * name simply overwrites the earlier value.
     */
    public void parseFieldValue(String fieldName, String fieldValue) {
        switch (fieldName) {
            case "TemplateType":
                templateType = fieldValue;
                break;

            case "BankRecordID":
                bankRecordID = fieldValue;
                break;

            case "CustomerBankRecordID":
                customerBankRecordID = fieldValue;
                break;

            case "BranchBankRecordID":
                branchBankRecordID = fieldValue;
                break;

            // A default of 0.0 is passed to CommonCalls.parseDoubleOr together with the raw text.
            case "Amount":
                amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, fieldValue);
                break;

            case "CurrCode":
                currCode = fieldValue;
                break;

            case "TemplateName":
                templateName = fieldValue;
                break;

            case "ReceiverAccount":
                receiverAccount = fieldValue;
                break;

            case "INN":
                inn = fieldValue;
                break;

            case "KPP":
                kpp = fieldValue;
                break;

            // DocumentNumber is passed to CommonCalls.parseIntOr with -1, while PaymentType below uses 2.
            case "DocumentNumber":
                documentNumber = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, fieldValue);
                break;

            // Unlike the CommonCalls helpers, ValueConverter.parseLong takes the text first and
            // the default second; both date fields pass 0L.
            case "DocumentDate":
                documentDate = ValueConverter.parseLong(fieldValue, 0L);
                break;

            case "Receiver":
                receiver = fieldValue;
                break;

            case "PayerAccount":
                payerAccount = fieldValue;
                break;

            case "PaymentType":
                paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(2, fieldValue);
                break;

            case "BIC":
                bic = fieldValue;
                break;

            case "BankName":
                bankName = fieldValue;
                break;

            case "CorrAccount":
                corrAccount = fieldValue;
                break;

            case "ReceiverName":
                receiverName = fieldValue;
                break;

            case "PayerName":
                payerName = fieldValue;
                break;

            case "PayerJurAddress":
                payerJurAddress = fieldValue;
                break;

            case "MessageForPayer":
                messageForPayer = fieldValue;
                break;

            case "PayUpToDate":
                payUpToDate = ValueConverter.parseLong(fieldValue, 0L);
                break;
        }
    }

    /**
     * The only setter in the class; every other field changes only through parseFieldValue or the
     * Parcel constructor.
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 23 fields in declaration order. Ints, longs and the double use their typed
     * writers, so the Parcel constructor must use the matching readers at the same positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateType);
        dest.writeString(bankRecordID);
        dest.writeString(customerBankRecordID);
        dest.writeString(branchBankRecordID);
        // The amount travels as a raw double with no formatting or rounding; currCode follows it
        // as a separate string.
        dest.writeDouble(amount);
        dest.writeString(currCode);
        dest.writeString(templateName);
        dest.writeString(receiverAccount);
        dest.writeString(inn);
        dest.writeString(kpp);
        dest.writeInt(documentNumber);
        dest.writeLong(documentDate);
        dest.writeString(receiver);
        dest.writeString(payerAccount);
        dest.writeInt(paymentType);
        dest.writeString(bic);
        dest.writeString(bankName);
        dest.writeString(corrAccount);
        dest.writeString(receiverName);
        dest.writeString(payerName);
        dest.writeString(payerJurAddress);
        dest.writeString(messageForPayer);
        dest.writeLong(payUpToDate);
    }

    /**
     * Lets Android rebuild a Template, or an array of them, from a Parcel through the public
     * Parcel constructor.
     */
    public static final Creator<Template> CREATOR = new Creator<Template>() {

        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    /**
     * Reads back in writeToParcel's order; a new field must go at the same position in both
     * methods, or every later value is read from the wrong offset.
     */
    public Template(Parcel source) {
        templateType = source.readString();
        bankRecordID = source.readString();
        customerBankRecordID = source.readString();
        branchBankRecordID = source.readString();
        amount = source.readDouble();
        currCode = source.readString();
        templateName = source.readString();
        receiverAccount = source.readString();
        inn = source.readString();
        kpp = source.readString();
        documentNumber = source.readInt();
        documentDate = source.readLong();
        receiver = source.readString();
        payerAccount = source.readString();
        paymentType = source.readInt();
        bic = source.readString();
        bankName = source.readString();
        corrAccount = source.readString();
        receiverName = source.readString();
        payerName = source.readString();
        payerJurAddress = source.readString();
        messageForPayer = source.readString();
        payUpToDate = source.readLong();
    }
}
