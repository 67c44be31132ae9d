/*
 * Models a bank document with customer and branch links, status, number, date, note, signatures
 * and an identifier, and builds XML request fragments from it with org.w3c.dom. Each setter stores
 * its field and then calls setValueByFieldName, whose switch reads the named meta field's value
 * back into the matching field. fillXMLByDocForPutBefore chooses a RequestedAction element from
 * the action string and the status, and fills the document body through fillXMLByDoc, which ends
 * with addSign. fillXMLForPutAfter builds the follow-up request the same way. Parcel writing and
 * reading list the fields in one fixed order after the parent's data.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.format.DateUtils;

public class BaseDocument extends BaseDictionaryData implements Parcelable {

    /**
     * Adds the document field keys; Customer_ID repeats the parent's constant with the same
     * string.
     */
    public static class Fields extends BaseDictionaryData.Fields {
        public static final String CustomerBankRecordID = "CustomerBankRecordID";
        public static final String BranchBankRecordID = "BranchBankRecordID";
        public static final String Customer_ID = "Customer_ID";
        public static final String Branch_ID = "Branch_ID";
        public static final String Status = "Status";
        public static final String DocumentNumber = "DocumentNumber";
        public static final String DocumentDate = "DocumentDate";
        public static final String MobileSignatures = "MobileSignatures";
        public static final String NoteFromBank = "NoteFromBank";
    }

    private String documentNumber;

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String value) {
        documentNumber = value;
        setValueByFieldName(Fields.DocumentNumber, documentNumber);
    }

    private Long documentDate;

    public Long getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Long value) {
        documentDate = value;
        setValueByFieldName(Fields.DocumentDate, documentDate);
    }

    private int customerID;

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int id) {
        customerID = id;
        setValueByFieldName(Fields.Customer_ID, customerID);
    }

    private int branchID;

    public int getBranchID() {
        return branchID;
    }

    public void setBranchID(int id) {
        branchID = id;
        setValueByFieldName(Fields.Branch_ID, branchID);
    }

    protected String customerBankRecordID;

    public String getCustomerBankRecordID() {
        return customerBankRecordID;
    }

    public void setCustomerBankRecordID(String value) {
        customerBankRecordID = value;
        setValueByFieldName(Fields.CustomerBankRecordID, customerBankRecordID);
    }

    protected String branchBankRecordID;

    public String getBranchBankRecordID() {
        return branchBankRecordID;
    }

    public void setBranchBankRecordID(String value) {
        branchBankRecordID = value;
        setValueByFieldName(Fields.BranchBankRecordID, branchBankRecordID);
    }

    /**
     * Status 0 makes fillXMLByDocForPutBefore leave out SavedDocID and always send the body; the
     * clean copy constructor sets 2.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int id) {
        status = id;
        setValueByFieldName(Fields.Status, status);
    }

    private String noteFromBank;

    public String getNoteFromBank() {
        return noteFromBank;
    }

    public void setNoteFromBank(String value) {
        noteFromBank = value;
        setValueByFieldName(Fields.NoteFromBank, noteFromBank);
    }

    /**
     * Has no getter; it is read when writing the Parcel, in getStrValueByFieldName, and in
     * addSign, which sends it as a sign element when it is non-empty.
     */
    private String mobileSignatures;

    public void setMobileSignatures(String mobileSignatures) {
        this.mobileSignatures = mobileSignatures;
        setValueByFieldName(Fields.MobileSignatures, mobileSignatures);
    }

    /**
     * Has no getter; addSign sends it as a u element when it is non-empty, and both the default
     * and copy constructors reset it to an empty string.
     */
    private String uid;

    public void setUID(String uid) {
        this.uid = uid;
    }

    /**
     * Goes through the setters so each value also passes through setValueByFieldName; the IDs
     * start at -1, status at 0 and the date at null.
     */
    public BaseDocument() {
        setBankRecordID("");
        setCustomerBankRecordID("");
        setBranchBankRecordID("");
        setCustomerID(-1);
        setBranchID(-1);
        setStatus(0);
        setDocumentNumber("");
        setDocumentDate(null);
        setMobileSignatures("");
        setNoteFromBank("");
        setUID("");
    }

    /**
     * Copies the customer and branch links, and always clears the bank record ID, signatures, note
     * and uid. With clean true, status becomes 2 and the number and date are cleared. With clean
     * false, a source at status 5 numbered "17" keeps both values.
     */
    public BaseDocument(BaseDocument source, boolean clean) {
        super(source);

        setBankRecordID("");

        setCustomerBankRecordID(source.getCustomerBankRecordID());
        setBranchBankRecordID(source.getBranchBankRecordID());
        setCustomerID(source.getCustomerID());
        setBranchID(source.getBranchID());
        setStatus(clean ? 2 : source.getStatus());
        setDocumentNumber(clean ? "" : source.getDocumentNumber());
        setDocumentDate(clean ? null : source.getDocumentDate());
        setMobileSignatures("");
        setNoteFromBank("");
        setUID("");
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {
        // A field the parent handles ends the call with the parent's result; otherwise a meta
        // field must exist under the exact name.
        boolean result = super.setValueByFieldName(fieldName, value);
        if (result) return result;
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField == null)
            return false;

        switch (fieldName) {
            case Fields.CustomerBankRecordID:
                customerBankRecordID = (String) metaField.getValue();
                break;
            case Fields.BranchBankRecordID:
                branchBankRecordID = (String) metaField.getValue();
                break;
            case Fields.DocumentNumber:
                documentNumber = (String) metaField.getValue();
                break;
            case Fields.DocumentDate:
                documentDate = metaField.getValueAsLong(null);
                break;
            case Fields.NoteFromBank:
                noteFromBank = (String) metaField.getValue();
                break;
            case Fields.Customer_ID:
                customerID = androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, metaField);
                break;
            case Fields.Branch_ID:
                branchID = androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, metaField);
                break;
            case Fields.Status:
                status = androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, metaField);
                break;
            case Fields.MobileSignatures:
                mobileSignatures = (String) metaField.getValue();
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below must match the Parcel constructor field for field.
        super.writeToParcel(dest, flags);
        dest.writeString(customerBankRecordID);
        dest.writeString(branchBankRecordID);
        dest.writeInt(customerID);
        dest.writeInt(branchID);
        dest.writeInt(status);
        dest.writeString(documentNumber);
        // writeValue is used because the date may be null, which writeLong cannot carry; readValue
        // gives it back as a Long or as null.
        dest.writeValue(documentDate);
        dest.writeString(mobileSignatures);
        dest.writeString(noteFromBank);
        dest.writeString(uid);
    }

    public BaseDocument(Parcel in) {
        super(in);
        customerBankRecordID = in.readString();
        branchBankRecordID = in.readString();
        customerID = in.readInt();
        branchID = in.readInt();
        status = in.readInt();
        documentNumber = in.readString();
        documentDate = (Long) in.readValue(Long.class.getClassLoader());
        mobileSignatures = in.readString();
        noteFromBank = in.readString();
        uid = in.readString();
    }

    public static final Parcelable.Creator<BaseDocument> CREATOR = new Parcelable.Creator<BaseDocument>() {
        public BaseDocument createFromParcel(Parcel in) {
            return new BaseDocument(in);
        }

        public BaseDocument[] newArray(int size) {
            return new BaseDocument[size];
        }
    };

    /**
     * Builds a tagName element with the key in attribute n and the value in v. A null value throws
     * an Exception whose message names the key, so the caller's fragment is left partly built.
     */
    public Element getFieldAsXmlNode(Document document, String key, String value, String tagName) throws Exception {
        Element element = document.createElement(tagName);
        element.setAttribute("n", key);
        element.setAttribute("v", value);
        if (value == null)
            throw new Exception(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Null on >", key));
        return element;
    }

    /**
     * Appends the BankRecordID, Status, DocumentDate and DocumentNumber items in that order, then
     * the signature nodes. A null date is sent as an empty string, and 86400000L becomes
     * "86400000". A null bank record ID or number throws after the earlier items are already
     * appended.
     */
    public void fillXMLByDoc(Document document, String tagName_iPhoneFieldItem, Element rootOfElements)  throws Exception {
        rootOfElements.appendChild(
                getFieldAsXmlNode(document, Fields.BankRecordID, bankRecordID, tagName_iPhoneFieldItem));

        rootOfElements.appendChild(
                getFieldAsXmlNode(document, Fields.Status, Integer.toString(status), tagName_iPhoneFieldItem));

        rootOfElements.appendChild(
                getFieldAsXmlNode(document, Fields.DocumentDate, documentDate != null ? documentDate + "" : "",
                        tagName_iPhoneFieldItem));

        rootOfElements.appendChild(
                getFieldAsXmlNode(document, Fields.DocumentNumber, documentNumber, tagName_iPhoneFieldItem));

        addSign(document, rootOfElements);
    }

    /**
     * A null action throws from the string switch. needDocFromFront is unboxed in the SIGN
     * branches, and in the final check when status isn't 0, so it must be non-null there. An
     * unknown action sends only the body, with no RequestedAction.
     */
    public void fillXMLByDocForPutBefore(Document document, String tagName_iPhoneFieldItem,
                                         Element rootOfElements, String action, Boolean needDocFromFront) throws Exception {
        switch (action) {
            case "SIGN":
            case "SIGN_GO":
                // Example: SIGN with status 3 and needDocFromFront false gives a RequestedAction
                // carrying SavedDocID and no body. With status 0 it gives one without SavedDocID,
                // followed by the body.
                addRequestedAction(document, rootOfElements, action, status != 0 && !needDocFromFront);
                break;
            case "ACCEPTSIGN":
            case "CONFIRM":
            case "SEND_NO_SIGN":
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
                // These actions carry SavedDocID whenever status is non-zero, whatever
                // needDocFromFront says.
                addRequestedAction(document, rootOfElements, action, status != 0);
                break;
            case "SAVE":
                // SAVE never carries SavedDocID.
                addRequestedAction(document, rootOfElements, action, false);
                break;
            default:
                fillXMLByDoc(document, tagName_iPhoneFieldItem, rootOfElements);
                return;
        }

        // the document body goes along only for new documents or when explicitly requested
        if (status == 0 || needDocFromFront) {
            fillXMLByDoc(document, tagName_iPhoneFieldItem, rootOfElements);
        }
    }


    /**
     * Always appends a RequestedAction with the action and DocID. Only SIGNATURE,
     * PC_INTERNAL_CHECK and DATAFORSIGN then add the u and sign nodes; other actions add nothing
     * more.
     */
    public void fillXMLForPutAfter(Document document, Element rootOfElements, String action, String docID) {

        Element element = document.createElement("RequestedAction");
        element.setAttribute("v", action);
        element.setAttribute("DocID", docID);
        rootOfElements.appendChild(element);

        switch (action) {
            case "SIGNATURE":
            case "PC_INTERNAL_CHECK":
            case "DATAFORSIGN":
                addSign(document, rootOfElements);
                break;
        }
    }

    /**
     * SavedDocID comes from the BankRecordID meta field, not from the bankRecordID field, and
     * falls back to an empty string. That meta field must exist when needSavedDocID is true, or
     * the call throws NullPointerException.
     */
    private void addRequestedAction(Document document, Element rootOfElements, String action, boolean needSavedDocID) {
        Element element = document.createElement("RequestedAction");
        element.setAttribute("v", action);
        if (needSavedDocID)
            element.setAttribute("SavedDocID", getMetaFieldByName(Fields.BankRecordID).
                    getValueAsString(""));
        rootOfElements.appendChild(element);
    }

    /**
     * Appends up to two nodes, u with the uid first and then sign with the signatures, each only
     * when its string is non-null and non-empty.
     */
    public void addSign(Document document, Element rootOfElements) {
        if (uid != null && uid.length() > 0) {
            Node rsa_signature = document.createElement("u");
            rsa_signature.setTextContent(uid);
            rootOfElements.appendChild(rsa_signature);
        }

        if (mobileSignatures != null && mobileSignatures.length() > 0) {
            Node mobileSignatures_signature = document.createElement("sign");
            mobileSignatures_signature.setTextContent(mobileSignatures);
            rootOfElements.appendChild(mobileSignatures_signature);
        }
    }

    /**
     * Names match ignoring case, and fieldName must not be null because the call is made on it.
     * The date is formatted as dd.MM.yyyy by DateUtils.formatWithOffset, the IDs and status become
     * decimal strings, and any other name gives an empty string.
     */
    public String getStrValueByFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase(Fields.BankRecordID))
            return bankRecordID;
        else if (fieldName.equalsIgnoreCase(Fields.CustomerBankRecordID))
            return customerBankRecordID;
        else if (fieldName.equalsIgnoreCase(Fields.BranchBankRecordID))
            return branchBankRecordID;
        else if (fieldName.equalsIgnoreCase(Fields.Customer_ID))
            return Integer.toString(customerID);
        else if (fieldName.equalsIgnoreCase(Fields.Branch_ID))
            return Integer.toString(branchID);
        else if (fieldName.equalsIgnoreCase(Fields.Status))
            return Integer.toString(status);
        else if (fieldName.equalsIgnoreCase(Fields.DocumentNumber))
            return documentNumber;
        else if (fieldName.equalsIgnoreCase(Fields.DocumentDate))
            return DateUtils.formatWithOffset(documentDate, "dd.MM.yyyy");
        else if (fieldName.equalsIgnoreCase(Fields.MobileSignatures))
            return mobileSignatures;
        else if (fieldName.equalsIgnoreCase(Fields.NoteFromBank))
            return noteFromBank;
        else
            return "";
    }

    /**
     * Uses the runtime class, so a subclass reports its own simple name rather than BaseDocument.
     */
    @Override
    public String getDocumentType() {
        return this.getClass().getSimpleName();
    }

    /**
     * Attaches an addparams element to the document's root element, not to a given parent, and a
     * null or empty list adds nothing at all. Two fields give one addparams element holding two
     * addparam elements, each with id and v, and a null value is written as an empty string.
     */
    public void buildAddParamsXml(Document document, List<CustomField> lstFields) {
        if(lstFields != null && !lstFields.isEmpty()) {
            Node addParams = document.createElement("addparams");
            for (CustomField field: lstFields) {
                Node addParam = document.createElement("addparam");
                NamedNodeMap attrs = addParam.getAttributes();
                Attr id = document.createAttribute("id");
                id.setValue(field.getId());
                Attr value = document.createAttribute("v");
                value.setValue(field.getValue()!=null?field.getValue():"");
                attrs.setNamedItem(id);
                attrs.setNamedItem(value);
                addParams.appendChild(addParam);
            }
            document.getDocumentElement().appendChild(addParams);
        }
    }

    /**
     * A null list returns at once. Each attachment becomes an s element whose j, f and i come from
     * its AttachmentID, AttachmentTempID and FileName meta fields, each defaulting to an empty
     * string; a missing meta field throws.
     */
    public void buildAttachmentsXml(Document document, Element rootOfElements, List<DocumentAttachment> attachmentList) {
        if(attachmentList == null) return;

        for(int i=0; i<attachmentList.size(); i++) {
            DocumentAttachment attachment = attachmentList.get(i);

            Element elAttachment = document.createElement("s");
            elAttachment.setAttribute("j", attachment.getMetaFieldByName("AttachmentID").getValueAsString(""));
            elAttachment.setAttribute("f", attachment.getMetaFieldByName("AttachmentTempID").getValueAsString(""));
            elAttachment.setAttribute("i", attachment.getMetaFieldByName("FileName").getValueAsString(""));

            rootOfElements.appendChild(elAttachment);

        }
    }
}
