/*
 * Models a credit application as a set of named meta fields and turns it into XML. The no-argument
 * constructor initialises the structure and seeds five list fields with empty lists. fillXMLByDoc
 * lets the base class write first. It then appends each scalar field as a string node, then the
 * two attribute lists, then attachment groups for other banks, common documents and financial
 * documents. Each of those groups nests per-block file elements built by buildAttachmentsXml.
 * Typed getters read the same fields with fallbacks, and a copying constructor rebuilds the list
 * fields with new element objects.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import util.NumberParser;

public class IssueCreditPetition extends BaseDocument {

    /**
     * Keys of the meta fields this document reads and writes; each value equals its constant's
     * name. BgFirstColor, BgSecondColor, BgImage and TextColor are not written by this class's
     * fillXMLByDoc.
     */
    public static class Fields extends BaseDocument.Fields {
        public static final String Attributes = "Attributes";
        public static final String ExtraAttributes = "ExtraAttributes";
        public static final String BranchName = "BranchName";
        public static final String BIC = "BIC";
        public static final String ProductId = "ProductId";
        public static final String ProductName = "ProductName";
        public static final String ProductType = "ProductType";
        public static final String Amount = "Amount";
        public static final String CurrencyIsoCode = "CurrencyIsoCode";
        public static final String Account = "Account";
        public static final String Rate = "Rate";
        public static final String RateText = "RateText";
        public static final String IndRate = "IndRate";
        public static final String Period = "Period";
        public static final String PeriodUnit = "PeriodUnit";
        public static final String RepaymentId = "RepaymentId";
        public static final String RepaymentName = "RepaymentName";
        public static final String GoalId = "GoalId";
        public static final String GoalName = "GoalName";
        public static final String GoalDesc = "GoalDesc";
        public static final String OpfId = "OpfId";
        public static final String OpfName = "OpfName";
        public static final String ProceedId = "ProceedId";
        public static final String ProceedFrom = "ProceedFrom";
        public static final String ProceedTo = "ProceedTo";
        public static final String ProceedUnit = "ProceedUnit";
        public static final String ProvisionId = "ProvisionId";
        public static final String ProvisionName = "ProvisionName";
        public static final String PaymentDate = "PaymentDate";
        public static final String ContactPersonName = "ContactPersonName";
        public static final String ContactPersonPhone = "ContactPersonPhone";
        public static final String HasAgree = "HasAgree";
        public static final String OtherCreditOrgBlocksList = "OtherCreditOrgBlocksList";
        public static final String BgFirstColor = "BgFirstColor";
        public static final String BgSecondColor = "BgSecondColor";
        public static final String BgImage = "BgImage";
        public static final String TextColor = "TextColor";
        public static final String BankInquiryId = "BankInquiryId";
        public static final String BankComment = "BankComment";
        public static final String ReviewTerm = "ReviewTerm";

        /**
         * These two keys hold lists of CreditDocs.Block, seeded empty by the constructor and sent
         * as attachment types "1" and "2".
         */
        public static final String FinancialDocumentsBlocksList = "FinancialDocumentsBlocksList";
        public static final String CommonDocumentsBlocksList = "CommonDocumentsBlocksList";
    }

    /**
     * One entry of the Attributes or ExtraAttributes lists; only id, label and value reach the
     * XML, while tooltip and required travel only through the parcel and copy constructor.
     */
    public static class Attribute implements Parcelable {
        private String id;
        private String label;
        private String tooltip;
        private boolean required;
        private String value;

        public Attribute(){
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(label);
            dest.writeString(value);
            dest.writeString(tooltip);
            // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero
            // byte.
            dest.writeByte((byte) (required ? 1 : 0));
        }

        public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
            @Override
            public Attribute createFromParcel(Parcel in) {
                return new Attribute(in);
            }

            @Override
            public Attribute[] newArray(int size) {
                return new Attribute[size];
            }
        };

        public void setId(String id) {
            this.id = id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getTooltip() {
            return tooltip;
        }

        public boolean isRequired() {
            return required;
        }

        public String getValue() {
            return value;
        }

        /**
         * Used when duplicating a petition, so edits to the copy's attributes leave the source's
         * entries untouched.
         */
        public Attribute(Attribute a) {
            this.id = a.getId();
            this.label = a.getLabel();
            this.value = a.getValue();
            this.tooltip = a.getTooltip();
            this.required = a.isRequired();
        }

        public Attribute(Parcel in) {
            id = in.readString();
            label = in.readString();
            value = in.readString();
            tooltip = in.readString();
            required = in.readByte() != 0;
        }
    }

    /**
     * initStructure runs first, with the name from getStructureName, which a subclass may
     * override; the five list fields then get fresh empty lists, so XML building and later
     * additions find a list rather than null.
     */
    public IssueCreditPetition() {
        initStructure(getStructureName());
        setValueByFieldName(Fields.OtherCreditOrgBlocksList, new ArrayList<CreditDocs>());
        setValueByFieldName(Fields.Attributes, new ArrayList<Attribute>());
        setValueByFieldName(Fields.ExtraAttributes, new ArrayList<Attribute>());
        setValueByFieldName(Fields.FinancialDocumentsBlocksList, new ArrayList<CreditDocs.Block>());
        setValueByFieldName(Fields.CommonDocumentsBlocksList, new ArrayList<CreditDocs.Block>());
    }

    @Override
    public String getStructureName() {
        return "IssueCreditPetition";
    }

    @Override
    public void buildAttachmentsXml(Document document, Element doc, List<DocumentAttachment> docList) {
        if(docList == null) return;

        Node files = document.createElement("files");

        // Every element is cast to DocumentAttachment, so the list must hold only that type.
        for (BaseStructure s: docList) {
            DocumentAttachment da = (DocumentAttachment) s;
            Element el = document.createElement("file");
            String id = da.getMetaFieldByName("AttachmentID").getValueAsString("");
            String tempId = da.getMetaFieldByName("AttachmentTempID").getValueAsString("");
            String name = da.getMetaFieldByName("FileName").getValueAsString("");
            String comment = da.getMetaFieldByName("Comment").getValueAsString("");
            String fileContent = da.getMetaFieldByName("FilePath").getValueAsString("");
            // The FilePath value is replaced by the result of fileToBase64; when that result is
            // null the file element is written without text content.
            fileContent = com.google.android.gms.dynamite.FileUtils.fileToBase64(fileContent);

            el.setAttribute("id", id);
            el.setAttribute("tempId", tempId);
            el.setAttribute("name", name);
            el.setAttribute("comment", comment);
            if (fileContent != null)
                el.setTextContent(fileContent);

            files.appendChild(el);
        }

        doc.appendChild(files);
    }

    /**
     * Label goes out as f and value as v; the id is not written here, unlike the extra attributes.
     * A null list writes nothing, and an empty list writes an empty attributes element.
     */
    private void addAttributesToXml(Document document, Element doc) {
        List<Attribute> attributes = (List<Attribute>)getMetaFieldByName(Fields.Attributes).getValue();
        if (attributes == null)
            return;
        Node xAtrs = document.createElement("attributes");
        for (Attribute attribute : attributes) {
            Element xAtr = document.createElement("attribute");
            xAtr.setAttribute("f", attribute.getLabel());
            xAtr.setAttribute("v", attribute.getValue());
            xAtrs.appendChild(xAtr);
        }
        doc.appendChild(xAtrs);
    }

    /**
     * Same shape as addAttributesToXml but under additAttributes/additAttribute, with the id
     * attribute added.
     */
    private void addExtraAttributesToXml(Document document, Element doc) {
        List<Attribute> attributes = (List<Attribute>)getMetaFieldByName(Fields.ExtraAttributes).getValue();
        if (attributes == null)
            return;
        Node xAtrs = document.createElement("additAttributes");
        for (Attribute attribute : attributes) {
            Element xAtr = document.createElement("additAttribute");
            xAtr.setAttribute("id", attribute.getId());
            xAtr.setAttribute("f", attribute.getLabel());
            xAtr.setAttribute("v", attribute.getValue());
            xAtrs.appendChild(xAtr);
        }

        doc.appendChild(xAtrs);
    }

    /**
     * Writes one attachments group, skipped only when creditDocs and blocks are both null. With
     * creditDocs null and an empty block list, as on a fresh petition, it still emits an empty
     * attachments element with type "2". Bank attributes b, n, ac and cr are added only when
     * creditDocs is given, and each block becomes an attachment element whose files come from
     * buildAttachmentsXml.
     */
    private void addCreditDocsToXml(Document document, Element doc, String attachmentsTypeId, CreditDocs creditDocs,
            List<CreditDocs.Block> blocks) {
        if (creditDocs == null && blocks == null)
            return;
        Element attachments = document.createElement("attachments");
        // A null type id becomes an empty type attribute rather than being omitted.
        attachments.setAttribute("type", attachmentsTypeId == null ? "" : attachmentsTypeId);
        if (creditDocs != null) {
            String bic = creditDocs.getMetaFieldByName("BankBic").getValueAsString("");
            String name = creditDocs.getMetaFieldByName("BankName").getValueAsString("");
            String hasAcc = creditDocs.getMetaFieldByName("HasAccountInOtherCreditOrg").getValueAsString("");
            String hasCredit = creditDocs.getMetaFieldByName("HasCreditInOtherCreditOrg").getValueAsString("");
            attachments.setAttribute("b", bic);
            attachments.setAttribute("n", name);
            attachments.setAttribute("ac", hasAcc);
            attachments.setAttribute("cr", hasCredit);
        }
        if (blocks != null) {
            for (CreditDocs.Block b : blocks) {
                Element attachment = document.createElement("attachment");

                attachment.setAttribute("id", b.getId());
                attachment.setAttribute("name", b.getName());
                buildAttachmentsXml(document, attachment, b.getAttachments());

                attachments.appendChild(attachment);
            }
        }
        doc.appendChild(attachments);
    }

    /**
     * A null Long, as for an unset date, is written as an empty value instead of the text null.
     */
    private void addDateToXml(Document document, Element doc, String docType, String fieldName) throws Exception {
        Long value = getLongValueByName(fieldName);
        Node xValue = getFieldAsXmlNode(document, fieldName, value != null ? value.toString() : "", docType);
        doc.appendChild(xValue);
    }

    /**
     * When the field exists, getIntValueByName uses 0 as its fallback, so an unset value is
     * written as "0".
     */
    private void addIntToXml(Document document, Element doc, String docType, String fieldName) throws Exception {
        int value = getIntValueByName(fieldName);
        Node xValue = getFieldAsXmlNode(document, fieldName, Integer.toString(value), docType);
        doc.appendChild(xValue);
    }

    /**
     * getStringValueByName turns a missing field into "", so a node is appended for every name
     * passed.
     */
    private void addStringToXml(Document document, Element doc, String docType, String fieldName) throws Exception {
        String value = getStringValueByName(fieldName);
        Node xValue = getFieldAsXmlNode(document, fieldName, value, docType);
        doc.appendChild(xValue);
    }

    @Override
    public void fillXMLByDoc(Document document, String docType, Element doc) throws Exception {
        super.fillXMLByDoc(document, docType, doc);

        addStringToXml(document, doc, docType, "BranchBankRecordID");
        addStringToXml(document, doc, docType, "CustomerBankRecordID");
        addStringToXml(document, doc, docType, Fields.BranchName);
        addStringToXml(document, doc, docType, Fields.BIC);
        addStringToXml(document, doc, docType, Fields.ProductId);
        addStringToXml(document, doc, docType, Fields.ProductName);
        addStringToXml(document, doc, docType, Fields.ProductType);
        addStringToXml(document, doc, docType, Fields.Amount);
        addStringToXml(document, doc, docType, Fields.CurrencyIsoCode);
        addStringToXml(document, doc, docType, Fields.Account);
        addStringToXml(document, doc, docType, Fields.Rate);
        addStringToXml(document, doc, docType, Fields.RateText);
        addStringToXml(document, doc, docType, Fields.IndRate);
        addStringToXml(document, doc, docType, Fields.Period);
        addStringToXml(document, doc, docType, Fields.PeriodUnit);
        addStringToXml(document, doc, docType, Fields.RepaymentId);
        addStringToXml(document, doc, docType, Fields.RepaymentName);
        addStringToXml(document, doc, docType, Fields.GoalId);
        addStringToXml(document, doc, docType, Fields.GoalName);
        addStringToXml(document, doc, docType, Fields.GoalDesc);
        addStringToXml(document, doc, docType, Fields.OpfId);
        addStringToXml(document, doc, docType, Fields.OpfName);
        addStringToXml(document, doc, docType, Fields.ProceedId);
        addStringToXml(document, doc, docType, Fields.ProceedFrom);
        addStringToXml(document, doc, docType, Fields.ProceedTo);
        addStringToXml(document, doc, docType, Fields.ProceedUnit);
        addStringToXml(document, doc, docType, Fields.ProvisionId);
        addStringToXml(document, doc, docType, Fields.ProvisionName);
        addStringToXml(document, doc, docType, Fields.PaymentDate);
        addStringToXml(document, doc, docType, Fields.ContactPersonName);
        addStringToXml(document, doc, docType, Fields.ContactPersonPhone);
        addStringToXml(document, doc, docType, Fields.HasAgree);

        addStringToXml(document, doc, docType, Fields.BankInquiryId);
        addStringToXml(document, doc, docType, Fields.BankComment);
        addStringToXml(document, doc, docType, Fields.ReviewTerm);

        addAttributesToXml(document, doc);
        addExtraAttributesToXml(document, doc);

        // Each CreditDocs entry becomes its own attachments group. Its Type field falls back to
        // "3" when empty, and its BlocksList supplies the blocks.
        List<CreditDocs> cdList = (List<CreditDocs>)getMetaFieldByName(Fields.OtherCreditOrgBlocksList).getValue();

        if (cdList != null) {
            for (CreditDocs cd : cdList) {
                addCreditDocsToXml(document, doc, cd.getMetaFieldByName("Type").getValueAsString("3"), cd,
                        (List<CreditDocs.Block>)cd.getMetaFieldByName("BlocksList").getValue());
            }
        }
        // Common documents go out as type "2" and financial documents as type "1", after the
        // other-bank groups and without bank attributes.
        List<CreditDocs.Block> cdBlockList = (List<CreditDocs.Block>)getMetaFieldByName(Fields.CommonDocumentsBlocksList).getValue();
        addCreditDocsToXml(document, doc, "2", null, cdBlockList);

        cdBlockList = (List<CreditDocs.Block>)getMetaFieldByName(Fields.FinancialDocumentsBlocksList).getValue();
        addCreditDocsToXml(document, doc, "1", null, cdBlockList);
    }

    @Override
    public String getStringValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        return field != null ? field.getValueAsString("") : "";
    }

    @Override
    public int getIntValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        return field != null ? androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, field) : super.getIntValueByName(fieldName);
    }

    /**
     * Unlike the int getter, a missing field yields 0 here rather than consulting the base class.
     */
    public double getDoubleValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        return field != null ? androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0, field) : 0;
    }

    /**
     * Parses the value's string form with NumberParser, falling back to 0.0F. A missing field or a
     * null value also gives 0.0F without parsing.
     */
    public float getFloatValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        return field != null && field.getValue() != null
                ? NumberParser.parseNumber(field.getValue().toString(), Float.valueOf(0.0F)).floatValue() : 0.0F;
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {
        if (super.setValueByFieldName(fieldName, value))
            return true;
        BaseMetaField field = getMetaFieldByName(fieldName);
        if (field == null)
            return false;
        field.setValue(value);
        return true;
    }

    @Override
    public Long getLongValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        return field != null ? field.getValueAsLong(null) : super.getLongValueByName(fieldName);
    }

    @Override
    public String getDocumentType() {
        return "CreditApplication";
    }

    public static final Creator<IssueCreditPetition> CREATOR = new Creator<IssueCreditPetition>() {
        @Override
        public IssueCreditPetition createFromParcel(Parcel in) {
            return new IssueCreditPetition(in);
        }

        @Override
        public IssueCreditPetition[] newArray(int size) {
            return new IssueCreditPetition[size];
        }
    };

    /**
     * this() runs first, so the list fields start empty, and then each meta entry of the source is
     * copied by key. The five list fields are rebuilt as new ArrayLists of new elements made by
     * their copy constructors, and a null source list becomes an empty one. Editing either
     * petition's lists therefore leaves the other's alone. Every other value is passed as-is to
     * setValueByFieldName.
     */
    public IssueCreditPetition(BaseDocument i) {
        this();
        for (Map.Entry<String, BaseMetaField> e : i.getMetaList().entrySet()) {
            switch (e.getKey()) {
                case Fields.OtherCreditOrgBlocksList: {
                    List<CreditDocs> list = (List<CreditDocs>) e.getValue().getValue();
                    List<CreditDocs> newList = new ArrayList<>(list == null ? 0 : list.size());
                    if (list != null) {
                        for (CreditDocs item : list) {
                            newList.add(new CreditDocs(item));
                        }
                    }
                    setValueByFieldName(e.getKey(), newList);
                    break;
                }
                case Fields.FinancialDocumentsBlocksList:
                case Fields.CommonDocumentsBlocksList: {
                    List<CreditDocs.Block> list = (List<CreditDocs.Block>) e.getValue().getValue();
                    List<CreditDocs.Block> newList = new ArrayList<>(list == null ? 0 : list.size());
                    if (list != null) {
                        for (CreditDocs.Block item : list) {
                            newList.add(new CreditDocs.Block(item));
                        }
                    }
                    setValueByFieldName(e.getKey(), newList);
                    break;
                }
                case Fields.Attributes:
                case Fields.ExtraAttributes: {
                    List<Attribute> list = (List<Attribute>) e.getValue().getValue();
                    List<Attribute> newList = new ArrayList<>(list == null ? 0 : list.size());
                    if (list != null) {
                        for (Attribute item : list) {
                            newList.add(new Attribute(item));
                        }
                    }
                    setValueByFieldName(e.getKey(), newList);
                    break;
                }
                default: {
                    setValueByFieldName(e.getKey(), e.getValue().getValue());
                }
            }

        }
    }

    /**
     * Does not call this(), so the empty lists seeded by the no-argument constructor are not set
     * here.
     */
    public IssueCreditPetition(Parcel in) {
        super(in);
    }

}
