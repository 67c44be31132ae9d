/*
 * Models a currency deal with ground-document fields, a total amount and a bank registration flag,
 * plus three child lists: operations, attachments and ground documents, each its own Parcelable.
 * Every class here is a holder of getters and setters whose only logic is Parcel round-tripping.
 * Each writeToParcel and its matching Parcel constructor must write and read the same fields in
 * the same order, because the parcel stream carries no field names. Nullable Long dates are
 * encoded as -1, and the deal writes its child lists with writeTypedList and reads them back with
 * each child class's CREATOR.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CurDeal implements Parcelable {

    /**
     * One attachment record: its record and deal ids, file name, file type and size. It is
     * parcelled inside CurDeal's attachments list.
     */
    public static class Attachment implements Parcelable {

        public static final String DOC_FIELD_NAME = "Attach";

        public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {

            @Override
            public Attachment createFromParcel(Parcel source) {
                return new Attachment(source);
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }

        };


        private String bankRecordId;
        private String dealId;
        private String fileType;
        private String fileName;
        /**
         * Held as an int, so it defaults to 0 and cannot be left unset, unlike the String fields.
         */
        private int fileSize;

        public Attachment() {
        }

        public String getBankRecordId() {
            return bankRecordId;
        }

        public String getDealId() {
            return dealId;
        }

        public String getFileName() {
            return fileName;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public void setBankRecordId(String bankRecordId) {
            this.bankRecordId = bankRecordId;
        }

        public void setDealId(String dealId) {
            this.dealId = dealId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is bankRecordId, dealId, fileName, fileType, fileSize, which differs
            // from the order the fields are declared in. The Parcel constructor must read in this
            // same order, or the file name and type would swap.
            dest.writeString(bankRecordId);
            dest.writeString(dealId);
            dest.writeString(fileName);
            dest.writeString(fileType);
            dest.writeInt(fileSize);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; the CREATOR above calls
         * this constructor.
         */
        public Attachment(Parcel source) {
            bankRecordId = source.readString();
            dealId = source.readString();
            fileName = source.readString();
            fileType = source.readString();
            fileSize = source.readInt();
        }

    }

    /**
     * One operation record under a deal: the operation code and its name, the enrolled sum, and a
     * currency ISO code.
     */
    public static class Operation implements Parcelable {

        public static final String DOC_FIELD_NAME = "Operation";

        public static final Parcelable.Creator<Operation> CREATOR = new Parcelable.Creator<Operation>() {

            @Override
            public Operation createFromParcel(Parcel source) {
                return new Operation(source);
            }

            @Override
            public Operation[] newArray(int size) {
                return new Operation[size];
            }

        };


        private String bankRecordId;
        private String dealId;
        private String operCode;
        private String operCodeName;
        /**
         * A primitive double, so it defaults to 0.0 and cannot be unset.
         */
        private double enrollSum;
        private String currIsoCode;

        public Operation() {
        }

        public String getBankRecordId() {
            return bankRecordId;
        }

        public String getCurrIsoCode() {
            return currIsoCode;
        }

        public String getDealId() {
            return dealId;
        }

        public double getEnrollSum() {
            return enrollSum;
        }

        public String getOperCode() {
            return operCode;
        }

        public String getOperCodeName() {
            return operCodeName;
        }

        public void setBankRecordId(String bankRecordId) {
            this.bankRecordId = bankRecordId;
        }

        public void setCurrIsoCode(String currIsoCode) {
            this.currIsoCode = currIsoCode;
        }

        public void setDealId(String dealId) {
            this.dealId = dealId;
        }

        public void setEnrollSum(double enrollSum) {
            this.enrollSum = enrollSum;
        }

        public void setOperCode(String operCode) {
            this.operCode = operCode;
        }

        public void setOperCodeName(String operCodeName) {
            this.operCodeName = operCodeName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankRecordId);
            dest.writeString(dealId);
            dest.writeString(operCode);
            dest.writeString(operCodeName);
            // enrollSum sits between two strings in the stream, so readDouble must be called at
            // the same point in the constructor.
            dest.writeDouble(enrollSum);
            dest.writeString(currIsoCode);
        }

        /**
         * Mirrors writeToParcel field for field; a change to one side needs the same change on the
         * other.
         */
        public Operation(Parcel source) {
            bankRecordId = source.readString();
            dealId = source.readString();
            operCode = source.readString();
            operCodeName = source.readString();
            enrollSum = source.readDouble();
            currIsoCode = source.readString();
        }

    }

    /**
     * One ground document under a deal: its type, number, optional date and a description.
     */
    public static class GroundDoc implements Parcelable {

        public static final String DOC_FIELD_NAME = "GroundDoc";

        public static final Parcelable.Creator<GroundDoc> CREATOR = new Parcelable.Creator<GroundDoc>() {

            @Override
            public GroundDoc createFromParcel(Parcel source) {
                return new GroundDoc(source);
            }

            @Override
            public GroundDoc[] newArray(int size) {
                return new GroundDoc[size];
            }

        };


        private String bankRecordId;
        private String dealId;
        private String grndDocType;
        private String grndDocNumber;
        /**
         * Nullable. The parcel code below stores null as -1.
         */
        private Long grndDocDate;
        private String description;

        public GroundDoc() {
        }

        public String getBankRecordId() {
            return bankRecordId;
        }

        public String getDealId() {
            return dealId;
        }

        public String getDescription() {
            return description;
        }

        public Long getGrndDocDate() {
            return grndDocDate;
        }

        public String getGrndDocNumber() {
            return grndDocNumber;
        }

        public String getGrndDocType() {
            return grndDocType;
        }

        public void setBankRecordId(String bankRecordId) {
            this.bankRecordId = bankRecordId;
        }

        public void setDealId(String dealId) {
            this.dealId = dealId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGrndDocDate(Long grndDocDate) {
            this.grndDocDate = grndDocDate;
        }

        public void setGrndDocNumber(String grndDocNumber) {
            this.grndDocNumber = grndDocNumber;
        }

        public void setGrndDocType(String grndDocType) {
            this.grndDocType = grndDocType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankRecordId);
            dest.writeString(dealId);
            dest.writeString(grndDocType);
            dest.writeString(grndDocNumber);
            // writeLong takes a primitive, so a null date is written as -1. The constructor maps
            // -1 back to null, which means a real stored value of -1 would also come back as null.
            dest.writeLong(grndDocDate == null ? -1 : grndDocDate);
            dest.writeString(description);
        }

        public GroundDoc(Parcel source) {
            bankRecordId = source.readString();
            dealId = source.readString();
            grndDocType = source.readString();
            grndDocNumber = source.readString();
            // readLong autoboxes into grndDocDate, and the next step turns the -1 sentinel back
            // into null.
            grndDocDate = source.readLong();
            if (grndDocDate == -1) {
                grndDocDate = null;
            }
            description = source.readString();
        }

    }

    public static final String DOC_FIELD_NAME = "Deal";

    /**
     * Goes through the public (Parcel, int) constructor with flags set to 0; that constructor
     * ignores the flags and delegates to the private Parcel reader.
     */
    public static final Parcelable.Creator<CurDeal> CREATOR = new Parcelable.Creator<CurDeal>() {

        @Override
        public CurDeal createFromParcel(Parcel source) {
            return new CurDeal(source, 0);
        }

        @Override
        public CurDeal[] newArray(int size) {
            return new CurDeal[size];
        }

    };


    private String bankRecordId;
    private String dealName;
    private Long grndDocDate;
    private Long grndDateOfRefund;
    private String grndDocNumber;
    private String grndDocType;
    /**
     * A primitive double, so an unset total reads as 0.0 and parcels as 0.0.
     */
    private double totalAmount;
    private String description;
    private boolean registeredInBank;

    /**
     * All three lists are null on a deal made with the no-argument constructor until they are set.
     * After reading from a Parcel they are never null, because the reader creates a new ArrayList
     * for each.
     */
    private List<Operation> operations;
    private List<Attachment> attachments;
    private List<GroundDoc> groundDocs;

    /**
     * flags is not used. This constructor gives outside code a public way to reach the private
     * Parcel reader.
     */
    public CurDeal(Parcel source, int flags) {
        this(source);
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes to it show up in this deal;
     * the other list getters work the same way.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getBankRecordId() {
        return bankRecordId;
    }

    public String getDealName() {
        return dealName;
    }

    public String getDescription() {
        return description;
    }

    public Long getGrndDateOfRefund() {
        return grndDateOfRefund;
    }

    public Long getGrndDocDate() {
        return grndDocDate;
    }

    public String getGrndDocNumber() {
        return grndDocNumber;
    }

    public String getGrndDocType() {
        return grndDocType;
    }

    public List<GroundDoc> getGroundDocs() {
        return groundDocs;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public boolean isRegisteredInBank() {
        return registeredInBank;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list are seen
     * here. The list setters for operations and groundDocs do the same.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setBankRecordId(String bankRecordId) {
        this.bankRecordId = bankRecordId;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrndDateOfRefund(Long grndDateOfRefund) {
        this.grndDateOfRefund = grndDateOfRefund;
    }

    public void setGrndDocDate(Long grndDocDate) {
        this.grndDocDate = grndDocDate;
    }

    public void setGrndDocNumber(String grndDocNumber) {
        this.grndDocNumber = grndDocNumber;
    }

    public void setGrndDocType(String grndDocType) {
        this.grndDocType = grndDocType;
    }

    public void setGroundDocs(List<GroundDoc> groundDocs) {
        this.groundDocs = groundDocs;
    }

    public void setOperations(List<Operation> operations) {
        this.operations = operations;
    }

    public void setRegisteredInBank(boolean registeredInBank) {
        this.registeredInBank = registeredInBank;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankRecordId);
        dest.writeString(grndDocNumber);
        dest.writeLong(grndDocDate == null ? -1 : grndDocDate);
        dest.writeLong(grndDateOfRefund == null ? -1 : grndDateOfRefund);
        dest.writeString(dealName);
        dest.writeString(grndDocType);
        dest.writeDouble(totalAmount);
        dest.writeString(description);
        // The flag is stored as the string "1" or "0" rather than as a boolean, and the reader
        // treats only "1" as true.
        dest.writeString(registeredInBank ? "1" : "0");
        // Each element is written by its own writeToParcel, so changing a child class's layout
        // also changes this stream.
        dest.writeTypedList(operations);
        dest.writeTypedList(attachments);
        dest.writeTypedList(groundDocs);
    }

    public CurDeal() {
    }

    /**
     * Reads the fields back in writeToParcel's order and decodes the -1 date sentinels, the
     * "1"/"0" flag and the three typed lists.
     */
    private CurDeal(Parcel source) {
        bankRecordId = source.readString();
        grndDocNumber = source.readString();
        // -1 is the sentinel for a null date: writing null puts -1 in the stream, and the check
        // below turns it back into null.
        grndDocDate = source.readLong();
        if (grndDocDate == -1) {
            grndDocDate = null;
        }
        grndDateOfRefund = source.readLong();
        if (grndDateOfRefund == -1) {
            grndDateOfRefund = null;
        }
        dealName = source.readString();
        grndDocType = source.readString();
        totalAmount = source.readDouble();
        description = source.readString();
        // Any value other than "1", including null, gives false.
        registeredInBank = "1".equals(source.readString());
        // A new list is created before each readTypedList call, which fills the given list in
        // place. The three lists are read in the same order they were written.
        operations = new ArrayList<>();
        source.readTypedList(operations, Operation.CREATOR);
        attachments = new ArrayList<>();
        source.readTypedList(attachments, Attachment.CREATOR);
        groundDocs = new ArrayList<>();
        source.readTypedList(groundDocs, GroundDoc.CREATOR);
    }

}
