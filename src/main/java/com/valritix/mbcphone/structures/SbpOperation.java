/*
 * Holds one fast-payment operation record as a Parcelable value object, with public string codes
 * for its status and operation type. The no-argument constructor gives every String field an empty
 * value, every double 0.0, and leaves date and time null. The Parcel constructor and writeToParcel
 * must process the fields in exactly the same order and with the same types. The nullable Long
 * fields date and time are framed by a one-byte presence flag in both directions. CREATOR rebuilds
 * instances through the Parcel constructor, so unmarshalling depends entirely on that shared field
 * order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class SbpOperation implements Parcelable {

    /**
     * Status codes are plain strings, so compare them with equals; setStatus stores any string
     * without checking it against these two values.
     */
    public static final String SBP_OPERATION_STATUS_DENIED = "RJCT";
    public static final String SBP_OPERATION_STATUS_EXECUTED = "RCVD";

    /**
     * Operation type codes are digit strings rather than ints, so "1" and 1 never match.
     * setOperationType accepts any string, so these seven values are not enforced.
     */
    public static final String SBP_OPERATION_TYPE_CREDIT     = "1";
    public static final String SBP_OPERATION_TYPE_DEBIT      = "2";
    public static final String SBP_OPERATION_TYPE_REFUND     = "3";
    public static final String SBP_OPERATION_TYPE_CREDIT_B2B = "4";
    public static final String SBP_OPERATION_TYPE_DEBIT_B2B  = "5";
    public static final String SBP_OPERATION_TYPE_CASHBACK   = "6";
    public static final String SBP_OPERATION_TYPE_CASHBACK_REFUND = "7";

    private String accountNumber;
    private String agentId;
    /**
     * A primitive double, so an operation with no amount cannot be told apart from one whose
     * amount is 0.0; it is parcelled with writeDouble and has no presence flag.
     */
    private double amount;
    private String bankName;
    private String checkSum;
    private String contractorAccount;
    private String contractorBankBic;
    private String contractorBankCorrAccount;
    private String contractorBankName;
    private String contractorInn;
    /**
     * Nullable Long: null means no date was set. Callers that unbox it must check for null first.
     * Only date and time get the presence-byte treatment in the parcel.
     */
    private Long date;
    private String documentBankRecordId;
    private String documentNumber;
    private String ground;
    private String incomeTypeCode;
    private String merchantId;
    private String merchantName;
    private String merchantRegName;
    private String operationId;
    private String operationType;
    private String pam;
    private String parentOperationId;
    private String payerBankName;
    private String payerBic;
    private String payerBankId;
    private String qrId;
    private String qrName;
    private String receiverPhone;
    private String status;
    /**
     * Nullable like date and parcelled the same way, so a null time survives a round trip as null
     * rather than becoming 0.
     */
    private Long time;
    private String tspAddress;
    private String tspBankAddress;
    private String tspBankName;
    private String tspBankPhone;
    private String tspCount;
    /**
     * A primitive double like amount and vatSum, so an unset value reads back as 0.0.
     */
    private double maxAmountForRefund;
    private String contactorName;
    private String contactorMiddleName;
    private String contactorSurname;
    private String isoCode;

    private String payerInn;
    private String payerOrgName;
    private String receiverOrgName;
    private String payerSbpOrgId;
    private String receiverSbpOrgId;

    private String payerUip;
    private String receiverUip;
    private String nds;
    /**
     * vatSum is numeric while the related nds, vatRate and vatCalculationRule fields are strings;
     * any arithmetic on the tax must go through this field or parse the strings.
     */
    private double vatSum;
    private String vatRate;
    private String vatCalculationRule;

    private String mccTsp;      //MCC code for merchant
    private String qrType;
    private String isResponseGround;
    private String isResponseAmount;
    private String isResponseNDSsum;
    /**
     * Unlike amount, this value is stored as text, so any calculation must parse it and handle the
     * empty default.
     */
    private String commissionAmount;        //Commission amount

    /**
     * String fields start as "" so a freshly built instance never returns null from a String
     * getter. This holds only until a setter is passed null or the object is rebuilt from a parcel
     * that carried a null.
     */
    public SbpOperation() {
        this.accountNumber = "";
        this.agentId = "";
        this.amount = 0.0;
        this.bankName = "";
        this.checkSum = "";
        this.contractorAccount = "";
        this.contractorBankBic = "";
        this.contractorBankCorrAccount = "";
        this.contractorBankName = "";
        this.contractorInn = "";
        // date and time start as null rather than 0, so "not set" stays distinguishable from epoch
        // zero.
        this.date = null;
        this.documentBankRecordId = "";
        this.documentNumber = "";
        this.ground = "";
        this.incomeTypeCode = "";
        this.merchantId = "";
        this.merchantName = "";
        this.merchantRegName = "";
        this.operationId = "";
        this.operationType = "";
        this.pam = "";
        this.parentOperationId = "";
        this.payerBankName = "";
        this.payerBic = "";
        this.payerBankId = "";
        this.qrId = "";
        this.qrName = "";
        this.receiverPhone = "";
        this.status = "";
        this.time = null;
        this.tspAddress = "";
        this.tspBankAddress = "";
        this.tspBankName = "";
        this.tspBankPhone = "";
        this.tspCount = "";
        this.maxAmountForRefund = 0.0;
        this.contactorName = "";
        this.contactorMiddleName = "";
        this.contactorSurname = "";
        this.isoCode = "";

        this.payerInn = "";
        this.payerOrgName = "";
        this.receiverOrgName = "";
        this.payerSbpOrgId = "";
        this.receiverSbpOrgId = "";
        this.payerUip = "";
        this.receiverUip = "";
        this.nds = "";
        this.vatSum = 0.0;
        this.vatRate = "";
        this.vatCalculationRule = "";
        this.mccTsp = "";
        this.qrType = "";
        this.isResponseGround = "";
        this.isResponseAmount = "";
        this.isResponseNDSsum = "";
        this.commissionAmount = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read. For example, a missing readString before
     * amount would make readDouble consume string bytes and corrupt every field after it.
     */
    public SbpOperation(Parcel in) {
        // Parcel.readString returns null for a string that was written as null, so a field set to
        // null before parcelling comes back null, not "".
        accountNumber = in.readString();
        agentId = in.readString();
        amount = in.readDouble();
        bankName = in.readString();
        checkSum = in.readString();
        contractorAccount = in.readString();
        contractorBankBic = in.readString();
        contractorBankCorrAccount = in.readString();
        contractorBankName = in.readString();
        contractorInn = in.readString();
        // Presence byte: 0 means date was null and no long follows. Any other value means a long
        // follows. For example, bytes 1 then 1700 restore date as 1700L, while a single 0 byte
        // restores null and the next read moves on to documentBankRecordId.
        if (in.readByte() == 0) {
            date = null;
        } else {
            date = in.readLong();
        }
        documentBankRecordId = in.readString();
        documentNumber = in.readString();
        ground = in.readString();
        incomeTypeCode = in.readString();
        merchantId = in.readString();
        merchantName = in.readString();
        merchantRegName = in.readString();
        operationId = in.readString();
        operationType = in.readString();
        pam = in.readString();
        parentOperationId = in.readString();
        payerBankName = in.readString();
        payerBic = in.readString();
        payerBankId = in.readString();
        qrId = in.readString();
        qrName = in.readString();
        receiverPhone = in.readString();
        status = in.readString();
        // Same framing as date: the flag byte is read first and the long is read only when the
        // flag is non-zero, keeping the cursor aligned for tspAddress.
        if (in.readByte() == 0) {
            time = null;
        } else {
            time = in.readLong();
        }
        tspAddress = in.readString();
        tspBankAddress = in.readString();
        tspBankName = in.readString();
        tspBankPhone = in.readString();
        tspCount = in.readString();
        // A primitive double is read directly with no flag, matching writeDouble on the write
        // side.
        maxAmountForRefund = in.readDouble();
        contactorName = in.readString();
        contactorMiddleName = in.readString();
        contactorSurname = in.readString();
        isoCode = in.readString();
        // These fields follow isoCode in the same position as in writeToParcel, so new fields must
        // be added at matching positions on both sides.
        payerInn = in.readString();
        payerOrgName = in.readString();
        receiverOrgName = in.readString();
        payerSbpOrgId = in.readString();
        receiverSbpOrgId = in.readString();
        payerUip = in.readString();
        receiverUip = in.readString();
        nds = in.readString();
        vatSum = in.readDouble();
        vatRate = in.readString();
        vatCalculationRule = in.readString();
        mccTsp = in.readString();
        qrType = in.readString();
        isResponseGround = in.readString();
        isResponseAmount = in.readString();
        isResponseNDSsum = in.readString();
        commissionAmount = in.readString();
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAgentId() {
        return agentId;
    }

    public double getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public String getContractorAccount() {
        return contractorAccount;
    }

    public String getContractorBankBic() {
        return contractorBankBic;
    }

    public String getContractorBankCorrAccount() {
        return contractorBankCorrAccount;
    }

    public String getContractorBankName() {
        return contractorBankName;
    }

    public String getContractorInn() {
        return contractorInn;
    }

    /**
     * May return null, for example after the no-argument constructor. Assigning the result to a
     * long without a null check throws NullPointerException on unboxing.
     */
    public Long getDate() {
        return date;
    }

    public String getDocumentBankRecordId() {
        return documentBankRecordId;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getGround() {
        return ground;
    }

    public String getIncomeTypeCode() {
        return incomeTypeCode;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantRegName() {
        return merchantRegName;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getPam() {
        return pam;
    }

    public String getParentOperationId() {
        return parentOperationId;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerBic() {
        return payerBic;
    }

    public String getPayerBankId() {
        return payerBankId;
    }

    public String getQrId() {
        return qrId;
    }

    public String getQrName() {
        return qrName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Same null rule as getDate: unboxing a null time throws.
     */
    public Long getTime() {
        return time;
    }

    public String getTspAddress() {
        return tspAddress;
    }

    public String getTspBankAddress() {
        return tspBankAddress;
    }

    public String getTspBankName() {
        return tspBankName;
    }

    public String getTspBankPhone() {
        return tspBankPhone;
    }

    public String getTspCount() {
        return tspCount;
    }

    public double getMaxAmountForRefund() {
        return maxAmountForRefund;
    }

    public String getContactorName() {
        return contactorName;
    }

    public String getContactorMiddleName() {
        return contactorMiddleName;
    }

    public String getContactorSurname() {
        return contactorSurname;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getPayerInn() {
        return payerInn;
    }

    public String getPayerOrgName() {
        return payerOrgName;
    }

    public String getReceiverOrgName() {
        return receiverOrgName;
    }

    public String getPayerSbpOrgId() {
        return payerSbpOrgId;
    }

    public String getReceiverSbpOrgId() {
        return receiverSbpOrgId;
    }

    public String getPayerUip() {
        return payerUip;
    }

    public String getReceiverUip() {
        return receiverUip;
    }

    public String getNds() {
        return nds;
    }

    public double getVatSum() {
        return vatSum;
    }

    public String getVatRate() {
        return vatRate;
    }

    public String getVatCalculationRule() {
        return vatCalculationRule;
    }

    public String getMccTsp() {
        return mccTsp;
    }

    public String getQrType() {
        return qrType;
    }

    public String getIsResponseGround() {
        return isResponseGround;
    }

    public String getIsResponseAmount() {
        return isResponseAmount;
    }

    public String getIsResponseNDSsum() {
        return isResponseNDSsum;
    }

    public String getCommissionAmount() {
        return commissionAmount;
    }

    /**
     * Setters store the argument as given, with no validation or trimming, so null is accepted. A
     * null String is then written to the parcel and read back as null.
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setContractorAccount(String contractorAccount) {
        this.contractorAccount = contractorAccount;
    }

    public void setContractorBankBic(String contractorBankBic) {
        this.contractorBankBic = contractorBankBic;
    }

    public void setContractorBankCorrAccount(String contractorBankCorrAccount) {
        this.contractorBankCorrAccount = contractorBankCorrAccount;
    }

    public void setContractorBankName(String contractorBankName) {
        this.contractorBankName = contractorBankName;
    }

    public void setContractorInn(String contractorInn) {
        this.contractorInn = contractorInn;
    }

    /**
     * A null date is allowed: writeToParcel writes only the 0 flag byte for it, and the Parcel
     * constructor restores null.
     */
    public void setDate(Long date) {
        this.date = date;
    }

    public void setDocumentBankRecordId(String documentBankRecordId) {
        this.documentBankRecordId = documentBankRecordId;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setGround(String ground) {
        this.ground = ground;
    }

    public void setIncomeTypeCode(String incomeTypeCode) {
        this.incomeTypeCode = incomeTypeCode;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantRegName(String merchantRegName) {
        this.merchantRegName = merchantRegName;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setPam(String pam) {
        this.pam = pam;
    }

    public void setParentOperationId(String parentOperationId) {
        this.parentOperationId = parentOperationId;
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
    }

    public void setPayerBic(String payerBic) {
        this.payerBic = payerBic;
    }

    public void setPayerBankId(String payerBankId) {
        this.payerBankId = payerBankId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public void setQrName(String qrName) {
        this.qrName = qrName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A null time is allowed, just as for setDate, and round-trips through the parcel as null.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    public void setTspAddress(String tspAddress) {
        this.tspAddress = tspAddress;
    }

    public void setTspBankAddress(String tspBankAddress) {
        this.tspBankAddress = tspBankAddress;
    }

    public void setTspBankName(String tspBankName) {
        this.tspBankName = tspBankName;
    }

    public void setTspBankPhone(String tspBankPhone) {
        this.tspBankPhone = tspBankPhone;
    }

    public void setTspCount(String tspCount) {
        this.tspCount = tspCount;
    }

    public void setMaxAmountForRefund(double maxAmountForRefund) {
        this.maxAmountForRefund = maxAmountForRefund;
    }

    public void setContactorName(String contactorName) {
        this.contactorName = contactorName;
    }

    public void setContactorMiddleName(String contactorMiddleName) {
        this.contactorMiddleName = contactorMiddleName;
    }

    public void setContactorSurname(String contactorSurname) {
        this.contactorSurname = contactorSurname;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public void setPayerInn(String payerInn) {
        this.payerInn = payerInn;
    }

    public void setPayerOrgName(String payerOrgName) {
        this.payerOrgName = payerOrgName;
    }

    public void setReceiverOrgName(String receiverOrgName) {
        this.receiverOrgName = receiverOrgName;
    }

    public void setPayerSbpOrgId(String payerSbpOrgId) {
        this.payerSbpOrgId = payerSbpOrgId;
    }

    public void setReceiverSbpOrgId(String receiverSbpOrgId) {
        this.receiverSbpOrgId = receiverSbpOrgId;
    }

    public void setPayerUip(String payerUip) {
        this.payerUip = payerUip;
    }

    public void setReceiverUip(String receiverUip) {
        this.receiverUip = receiverUip;
    }

    public void setNds(String nds) {
        this.nds = nds;
    }

    public void setVatSum(double vatSum) {
        this.vatSum = vatSum;
    }

    public void setVatRate(String vatRate) {
        this.vatRate = vatRate;
    }

    public void setVatCalculationRule(String vatCalculationRule) {
        this.vatCalculationRule = vatCalculationRule;
    }

    public void setMccTsp(String mccTsp) {
        this.mccTsp = mccTsp;
    }

    public void setQrType(String qrType) {
        this.qrType = qrType;
    }

    public void setIsResponseGround(String isResponseGround) {
        this.isResponseGround = isResponseGround;
    }

    public void setIsResponseAmount(String isResponseAmount) {
        this.isResponseAmount = isResponseAmount;
    }

    public void setIsResponseNDSsum(String isResponseNDSsum) {
        this.isResponseNDSsum = isResponseNDSsum;
    }

    public void setCommissionAmount(String commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    /**
     * The write order is the contract for the Parcel constructor, so any change here must be
     * mirrored there at the same position. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNumber);
        dest.writeString(agentId);
        dest.writeDouble(amount);
        dest.writeString(bankName);
        dest.writeString(checkSum);
        dest.writeString(contractorAccount);
        dest.writeString(contractorBankBic);
        dest.writeString(contractorBankCorrAccount);
        dest.writeString(contractorBankName);
        dest.writeString(contractorInn);
        // Writes flag 0 alone for null. Otherwise it writes flag 1 followed by the long value,
        // because writeLong cannot take a null Long.
        if (date == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(date);
        }
        dest.writeString(documentBankRecordId);
        dest.writeString(documentNumber);
        dest.writeString(ground);
        dest.writeString(incomeTypeCode);
        dest.writeString(merchantId);
        dest.writeString(merchantName);
        dest.writeString(merchantRegName);
        dest.writeString(operationId);
        dest.writeString(operationType);
        dest.writeString(pam);
        dest.writeString(parentOperationId);
        dest.writeString(payerBankName);
        dest.writeString(payerBic);
        dest.writeString(payerBankId);
        dest.writeString(qrId);
        dest.writeString(qrName);
        dest.writeString(receiverPhone);
        dest.writeString(status);
        // Same presence framing for time. Skipping the flag would leave the reader one byte out of
        // step for every later field.
        if (time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(time);
        }
        dest.writeString(tspAddress);
        dest.writeString(tspBankAddress);
        dest.writeString(tspBankName);
        dest.writeString(tspBankPhone);
        dest.writeString(tspCount);
        // Written with writeDouble and no flag, because the primitive can never be null.
        dest.writeDouble(maxAmountForRefund);
        dest.writeString(contactorName);
        dest.writeString(contactorMiddleName);
        dest.writeString(contactorSurname);
        dest.writeString(isoCode);

        // This block continues the stream after isoCode in the same order the constructor reads
        // it.
        dest.writeString(payerInn);
        dest.writeString(payerOrgName);
        dest.writeString(receiverOrgName);
        dest.writeString(payerSbpOrgId);
        dest.writeString(receiverSbpOrgId);
        dest.writeString(payerUip);
        dest.writeString(receiverUip);
        dest.writeString(nds);
        dest.writeDouble(vatSum);
        dest.writeString(vatRate);
        dest.writeString(vatCalculationRule);
        dest.writeString(mccTsp);
        dest.writeString(qrType);
        dest.writeString(isResponseGround);
        dest.writeString(isResponseAmount);
        dest.writeString(isResponseNDSsum);
        dest.writeString(commissionAmount);
    }

    /**
     * Returns 0 because the object holds only strings, numbers and Longs, so it carries no file
     * descriptors that the parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final field named CREATOR to unmarshal instances;
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<SbpOperation> CREATOR = new Creator<SbpOperation>() {
        @Override
        public SbpOperation createFromParcel(Parcel in) {
            return new SbpOperation(in);
        }

        @Override
        public SbpOperation[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; the platform
            // fills them in afterwards.
            return new SbpOperation[size];
        }
    };
}
