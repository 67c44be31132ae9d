/*
 * Holds the terms of one credit product as a named-field document built on BaseDocument's
 * meta-field storage, and writes those fields out as XML. The no-arg constructor sets up the field
 * set under the structure name. Values are then read and written by field name, and this class
 * looks the name up in its own meta fields when the base class does not handle it. fillXMLByDoc
 * appends one element per listed field after the base class's own content. A copy constructor
 * rebuilds a CreditTerms from any BaseDocument and deep-copies the financial-document block list;
 * the nested DocsBlock and Template types carry that list through parcels.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import parsing.ValueParser;

public class CreditTerms extends BaseDocument {

    /**
     * The document type and the structure name are the same literal. The structure name is the one
     * the constructor passes to initStructure.
     */
    @Override
    public String getDocumentType() {
        return "CreditTerms";
    }

    @Override
    public String getStructureName() {
        return "CreditTerms";
    }

    /**
     * The copy constructor calls this constructor first, so the field set exists before any values
     * are copied in.
     */
    public CreditTerms() {
        initStructure(getStructureName());
    }

    /**
     * The base class writes its part first. Then each listed field is appended as a child of
     * rootNode in the order below, and that order sets the order of elements in the output.
     */
    @Override
    public void fillXMLByDoc(Document doc, String namespace, Element rootNode) throws Exception {
        super.fillXMLByDoc(doc, namespace, rootNode);

        addStringToXml(doc, rootNode, namespace, Fields.Account);
        addStringToXml(doc, rootNode, namespace, Fields.ProductId);
        addStringToXml(doc, rootNode, namespace, Fields.ProductName);
        addStringToXml(doc, rootNode, namespace, Fields.ProductType);
        addStringToXml(doc, rootNode, namespace, Fields.Amount);
        addStringToXml(doc, rootNode, namespace, Fields.CurrencyIsoCode);
        addStringToXml(doc, rootNode, namespace, Fields.Rate);
        addStringToXml(doc, rootNode, namespace, Fields.RateText);
        addStringToXml(doc, rootNode, namespace, Fields.Period);
        addStringToXml(doc, rootNode, namespace, Fields.PeriodUnit);
        addStringToXml(doc, rootNode, namespace, Fields.Periodicity);
        addStringToXml(doc, rootNode, namespace, Fields.RepaymentName);
        addStringToXml(doc, rootNode, namespace, Fields.GoalName);
        addStringToXml(doc, rootNode, namespace, Fields.ProvisionName);
        addStringToXml(doc, rootNode, namespace, Fields.ReceivingDate);
        addStringToXml(doc, rootNode, namespace, Fields.TransferAccount);
        addStringToXml(doc, rootNode, namespace, Fields.TransferBankBIC);
        addStringToXml(doc, rootNode, namespace, Fields.SignMethod);
        addStringToXml(doc, rootNode, namespace, Fields.DepartmentID);
        addStringToXml(doc, rootNode, namespace, Fields.DepartmentName);
        addStringToXml(doc, rootNode, namespace, Fields.DepartmentAddress);
        addStringToXml(doc, rootNode, namespace, Fields.DepartmentPhone);
        addStringToXml(doc, rootNode, namespace, Fields.CountryCode);
        addStringToXml(doc, rootNode, namespace, Fields.Country);
        addStringToXml(doc, rootNode, namespace, Fields.CountryIsoCode);
        addStringToXml(doc, rootNode, namespace, Fields.Subject);
        addStringToXml(doc, rootNode, namespace, Fields.District);
        addStringToXml(doc, rootNode, namespace, Fields.City);
        addStringToXml(doc, rootNode, namespace, Fields.Place);
        addStringToXml(doc, rootNode, namespace, Fields.Street);
        addStringToXml(doc, rootNode, namespace, Fields.House);
        addStringToXml(doc, rootNode, namespace, Fields.Building);
        addStringToXml(doc, rootNode, namespace, Fields.Flat);
        addStringToXml(doc, rootNode, namespace, Fields.Comment);
        addStringToXml(doc, rootNode, namespace, Fields.ReqOriginalDocs);
        addStringToXml(doc, rootNode, namespace, Fields.ContactPersonName);
        addStringToXml(doc, rootNode, namespace, Fields.ContactPersonPhone);
        addStringToXml(doc, rootNode, namespace, Fields.BankComment);
        addStringToXml(doc, rootNode, namespace, Fields.RejectReason);
        addStringToXml(doc, rootNode, namespace, Fields.ApplicationNumber);
        addStringToXml(doc, rootNode, namespace, Fields.ApplicationDate);
    }

    /**
     * Every field is written in its string form from getStringValueByName, so an unknown name
     * passes an empty string to getFieldAsXmlNode rather than null.
     */
    private void addStringToXml(Document doc, Element rootNode, String namespace, String elementName) throws Exception {
        rootNode.appendChild(getFieldAsXmlNode(doc, elementName, getStringValueByName(elementName), namespace));
    }

    /**
     * Checks this document's own meta field first and calls the base class only when the name is
     * not found. Null is the argument passed to getValueAsLong.
     */
    @Override
    public Long getLongValueByName(String name) {
        BaseAbstractField metaField = getMetaFieldByName(name);
        if (metaField != null)
            return metaField.getValueAsLong(null);
        else
            return super.getLongValueByName(name);
    }

    /**
     * Unlike getLongValueByName, this never calls the base class: a name with no meta field
     * returns an empty string.
     */
    @Override
    public String getStringValueByName(String name) {
        BaseAbstractField metaField = getMetaFieldByName(name);
        if (metaField != null)
            return metaField.getValueAsString("");
        return "";
    }

    /**
     * The base class gets the first chance to store the value. Only when it returns false does
     * this look up a meta field here, and it returns false if that lookup finds nothing too.
     */
    @Override
    public boolean setValueByFieldName(String name, Object value) {
        if (super.setValueByFieldName(name, value)) {
            return true;
        } else {
            BaseMetaField metaField = getMetaFieldByName(name);
            if (metaField == null) return false;

            metaField.setValue(value);
            return true;
        }
    }

    /**
     * A missing field or a null value returns 0 without parsing. Otherwise the value's toString
     * text goes to ValueParser.parseFloat with 0.0F as its second argument.
     */
    public float getFloatValueByName(String name) {
        BaseMetaField metaField = getMetaFieldByName(name);
        if (metaField != null && metaField.getValue() != null) {
            return ValueParser.parseFloat(metaField.getValue().toString(), Float.valueOf(0.0F)).floatValue();
        }
        return 0;
    }

    /**
     * A missing field returns 0. Otherwise the result comes from CommonCalls.fieldValueAsDouble,
     * with 0.0 as its first argument.
     */
    public double getDoubleValueByName(String name) {
        BaseMetaField metaField = getMetaFieldByName(name);
        if (metaField != null) {
            return androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0, metaField);
        }
        return 0;
    }

    /**
     * Copies every entry of the source's meta list by name into a newly set-up CreditTerms. The
     * result of setValueByFieldName is ignored, so names this document cannot store are dropped
     * without error. Values other than the blocks list are copied as references.
     */
    public CreditTerms(BaseDocument doc) {
        this();
        Map<String, BaseMetaField> docFields = doc.getMetaList();

        for (Map.Entry<String, BaseMetaField> metaFieldEntry : docFields.entrySet()) {
            String fieldName = metaFieldEntry.getKey();
            BaseAbstractField field = metaFieldEntry.getValue();

            // The blocks list is rebuilt rather than shared, so later edits to the copy's list or
            // its templates do not reach the source. Each element must be a DocsBlock, or the cast
            // throws ClassCastException, and a null list becomes an empty one. For example, a
            // source list of two blocks gives a new two-element ArrayList of new DocsBlock
            // objects.
            if (Fields.FinancialDocumentsBlocksList.equals(fieldName)) {
                List blocks = (List) field.getValue();
                List<DocsBlock> resultList = new ArrayList<>(blocks != null ? blocks.size() : 0);

                if (blocks != null) {
                    for (Object block : blocks) {
                        DocsBlock oldBlock = (DocsBlock) block;
                        DocsBlock newBlock = new DocsBlock(oldBlock);
                        resultList.add(newBlock);
                    }
                }
                setValueByFieldName(fieldName, resultList);
            } else {
                setValueByFieldName(fieldName, field.getValue());
            }
        }
    }

    public static final Parcelable.Creator<CreditTerms> CREATOR = new Parcelable.Creator<CreditTerms>() {

        public CreditTerms createFromParcel(Parcel in) {
            return new CreditTerms(in);
        }

        public CreditTerms[] newArray(int size) {
            return new CreditTerms[size];
        }
    };

    /**
     * All state is restored by BaseDocument(Parcel); this class adds no parcelled fields of its
     * own.
     */
    public CreditTerms(Parcel in) {
        super(in);
    }

    /**
     * Name constants used as meta-field keys and, in fillXMLByDoc, as XML element names. Each
     * value equals its constant's name, and the base document's field names are inherited.
     */
    public static class Fields extends BaseDocument.Fields {

        public static final String Account = "Account";
        public static final String ProductId = "ProductId";
        public static final String ProductName = "ProductName";
        public static final String ProductType = "ProductType";
        public static final String Amount = "Amount";
        public static final String CurrencyIsoCode = "CurrencyIsoCode";
        public static final String Rate = "Rate";
        public static final String RateText = "RateText";
        public static final String Period = "Period";
        public static final String PeriodUnit = "PeriodUnit";
        public static final String Periodicity = "Periodicity";
        public static final String RepaymentName = "RepaymentName";
        public static final String GoalName = "GoalName";
        public static final String ProvisionName = "ProvisionName";
        public static final String ReceivingDate = "ReceivingDate";
        public static final String TransferAccount = "TransferAccount";
        public static final String TransferBankBIC = "TransferBankBIC";
        public static final String SignMethod = "SignMethod";
        public static final String DepartmentID = "DepartmentID";
        public static final String DepartmentName = "DepartmentName";
        public static final String DepartmentAddress = "DepartmentAddress";
        public static final String DepartmentPhone = "DepartmentPhone";
        public static final String CountryCode = "CountryCode";
        public static final String Country = "Country";
        public static final String CountryIsoCode = "CountryIsoCode";
        public static final String Subject = "Subject";
        public static final String District = "District";
        public static final String City = "City";
        public static final String Place = "Place";
        public static final String Street = "Street";
        public static final String House = "House";
        public static final String Building = "Building";
        public static final String Flat = "Flat";
        public static final String Comment = "Comment";
        public static final String FinancialDocumentsBlocksList = "FinancialDocumentsBlocksList";
        public static final String ReqOriginalDocs = "ReqOriginalDocs";
        public static final String ContactPersonName = "ContactPersonName";
        public static final String ContactPersonPhone = "ContactPersonPhone";
        public static final String BankComment = "BankComment";
        public static final String RejectReason = "RejectReason";

        /**
         * None of these four names, nor FinancialDocumentsBlocksList, is among the fields this
         * class's fillXMLByDoc appends.
         */
        public static final String BgImage = "BgImage";
        public static final String BgFirstColor = "BgFirstColor";
        public static final String BgSecondColor = "BgSecondColor";
        public static final String TextColor = "TextColor";

        public static final String ApplicationNumber = "ApplicationNumber";
        public static final String ApplicationDate = "ApplicationDate";

    }

    /**
     * One entry of the financial-documents block list: identifying strings plus an ordered list of
     * templates. getTemplates returns the list itself, so templates are added by changing it.
     */
    public static class DocsBlock implements Parcelable {

        private final String id;
        private final String name;
        private final String type;
        private final String hint;
        private final List<Template> templates;

        public DocsBlock(String id, String name, String type, String hint) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.hint = hint;
            templates = new ArrayList<>();
        }

        public String getHint() {
            return hint;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Template> getTemplates() {
            return templates;
        }

        public String getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes four strings in a fixed order, then the templates with writeTypedList.
         * DocsBlock(Parcel) reads the same sequence and rebuilds the list through
         * Template.CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(hint);
            dest.writeTypedList(templates);
        }

        public static final Parcelable.Creator<DocsBlock> CREATOR = new Parcelable.Creator<DocsBlock>() {
            public DocsBlock createFromParcel(Parcel in) {
                return new DocsBlock(in);
            }

            public DocsBlock[] newArray(int size) {
                return new DocsBlock[size];
            }
        };

        /**
         * Deep copy used by CreditTerms(BaseDocument). The strings are shared because Java strings
         * are immutable, but the list and every Template in it are new objects built from the
         * source's getters.
         */
        public DocsBlock(DocsBlock copy) {
            id = copy.id;
            name = copy.name;
            type = copy.type;
            hint = copy.hint;
            // This local list hides the templates field until the last line. It is filled first so
            // that the final field is assigned only once.
            List<Template> templates = new ArrayList<>(copy.getTemplates().size());
            for (Template template : copy.getTemplates()) {
                templates.add(new Template(template.getId(), template.getName(), template.getComment()));
            }
            this.templates = templates;
        }

        /**
         * createTypedArrayList reads the count and elements written by writeTypedList and calls
         * Template.CREATOR once per element.
         */
        public DocsBlock(Parcel in) {
            id = in.readString();
            name = in.readString();
            type = in.readString();
            hint = in.readString();
            templates = in.createTypedArrayList(Template.CREATOR);
        }

        /**
         * A template belonging to a block, made of id, name and comment, none of which can change
         * after construction.
         */
        public static class Template implements Parcelable {

            private final String id;
            private final String name;
            private final String comment;

            public Template(String id, String name, String comment) {
                this.id = id;
                this.name = name;
                this.comment = comment;
            }

            public String getComment() {
                return comment;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes id, name, comment; Template(Parcel) reads them back in that order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(comment);
            }

            public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
                public Template createFromParcel(Parcel in) {
                    return new Template(in);
                }

                public Template[] newArray(int size) {
                    return new Template[size];
                }
            };

            public Template(Parcel in) {
                id = in.readString();
                name = in.readString();
                comment = in.readString();
            }
        }
    }
}
