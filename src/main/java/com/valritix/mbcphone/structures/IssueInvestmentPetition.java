/*
 * Holds an investment-product application as a set of named meta fields and turns it into XML. The
 * constructor builds the field structure from the subclass's getStructureName and seeds default
 * values. The typed getters read fields back, each with its own result for a missing or empty
 * field. fillXMLByDoc lets the base class write its nodes first, then appends one node per field
 * in a fixed order through the add*ToXml helpers. Subclasses supply the structure name, so they
 * decide which structure is built.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ValueUtils.ValueConverter;

/**
 * Документ "Заявка на получение инвестиционного продукта"
 */
public abstract class IssueInvestmentPetition extends BaseDocument {
    /**
     * getStructureName is resolved on the subclass. The structure must be initialized before any
     * setValueByFieldName call, because those calls write into it. Text fields start as empty
     * strings, Amount starts as 0.0, and both placement dates start as null, so date reads return
     * null until a date is set.
     */
    public IssueInvestmentPetition() {
        this.initStructure(getStructureName());

        this.setValueByFieldName(Fields.BranchName, "");
        this.setValueByFieldName(Fields.BIC, "");
        this.setValueByFieldName(Fields.Account, "");
        this.setValueByFieldName(Fields.ProductId, "");
        this.setValueByFieldName(Fields.BankAnother, "");
        this.setValueByFieldName(Fields.ProductName, "");
        this.setValueByFieldName(Fields.ProductDesc, "");
        this.setValueByFieldName(Fields.Amount, (double)0);
        this.setValueByFieldName(Fields.CurrCodeISO, "");
        this.setValueByFieldName(Fields.ExpectedIncome, "");
        this.setValueByFieldName(Fields.InterestRate, "");
        this.setValueByFieldName(Fields.PlacementPeriodEditable, "");
        this.setValueByFieldName(Fields.PlacementPeriodStartDate, null);
        this.setValueByFieldName(Fields.PlacementPeriodEndDate, null);
        this.setValueByFieldName(Fields.ContactPersonName, "");
        this.setValueByFieldName(Fields.ContactPersonPhone, "");
        this.setValueByFieldName(Fields.CommentAllowed, "");
        this.setValueByFieldName(Fields.Comment, "");
        this.setValueByFieldName(Fields.BankAgreementId, "");
        this.setValueByFieldName(Fields.BankAgreementTerms, "");
    }

    /**
     * Restores state from a parcel through the base class. The default seeding in the no-argument
     * constructor does not run on this path.
     */
    public IssueInvestmentPetition(Parcel in) {
        super(in);
    }

    /**
     * Returns 0 when no meta field has this name. Otherwise the field converts its own value, with
     * 0.0 passed as its default.
     */
    public double getDoubleValueByName(String fieldName) {
        double result = 0;
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField != null) {
            result = metaField.getValueAsDouble(0.0);
        }
        return result;
    }

    /**
     * Parses the field's toString text rather than its typed value. A missing field or a null
     * value gives 0, and 0 is also passed as the converter's default.
     */
    public float getFloatValueByName(String fieldName) {
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if( metaField != null && metaField.getValue() != null ) {
            Object value = metaField.getValue();
            return ValueConverter.parseOrDefault(value.toString(), (float) 0);
        }
        return 0;
    }

    /**
     * Unlike the string getter, a name with no meta field here is handed to the base class instead
     * of yielding 0.
     */
    @Override
    public int getIntValueByName(String fieldName) {
        int result = 0;
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField != null) {
            result = metaField.getValueAsInteger(0);
        } else {
            result = super.getIntValueByName(fieldName);
        }
        return result;
    }

    /**
     * A present field defaults to null, and a missing field is delegated to the base class.
     * addDateToXml relies on that null to write an empty value.
     */
    @Override
    public java.lang.Long getLongValueByName(String fieldName) {
        java.lang.Long result = null;
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField != null) {
            result = metaField.getValueAsLong(null);
        } else {
            result = super.getLongValueByName(fieldName);
        }
        return result;
    }

    /**
     * Возвращает данные элемента с указанным именем fieldName, представленные в виде строки типа String
     */
    @Override
    public String getStringValueByName(String fieldName) {
        // A missing field reads as an empty string. Unlike the int and long getters, there is no
        // fallback to the base class.
        String result = "";

        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField != null)
            result = metaField.getValueAsString("");

        return result;
    }

    /**
     * Writes getIntValueByName as decimal text under tagName, so a present field with no usable
     * value comes out as the meta field's default of 0.
     */
    public void addIntToXml(Document xmlDoc, Element rootNode,
                                   String tagName, String fieldName)  throws Exception {
        Node node = getFieldAsXmlNode(xmlDoc, fieldName,
                String.valueOf(getIntValueByName(fieldName)),
                tagName);
        rootNode.appendChild(node);
    }

    public void addDateToXml(Document xmlDoc,
                                    Element rootNode, String tagName,
                                    String fieldName)
            throws Exception {
        // A null long, as with the start and end dates seeded in the constructor, is written as an
        // empty string rather than the text "null".
        Long valueDate = this.getLongValueByName(fieldName);
        Node node = getFieldAsXmlNode(xmlDoc, fieldName,
                (valueDate != null) ? valueDate.toString() : "",
                tagName);
        rootNode.appendChild(node);
    }

    public void addStringToXml(Document xmlDoc, Element rootNode,
                                            String tagName, String fieldName)  throws Exception {
        Node node = getFieldAsXmlNode(xmlDoc, fieldName,
                getStringValueByName(fieldName), tagName);
        rootNode.appendChild(node);
    }

    @Override
    public void fillXMLByDoc(Document xmlDoc, String tagName, Element rootElement) throws Exception {
        // The base class writes first, so its elements come before these in rootElement. The calls
        // below fix the order of the remaining child nodes.
        super.fillXMLByDoc(xmlDoc, tagName, rootElement);

        // These two record IDs are addressed by literal names, not by Fields constants.
        addStringToXml(xmlDoc, rootElement, tagName, "CustomerBankRecordID");
        addStringToXml(xmlDoc, rootElement, tagName, Fields.BranchName);
        addStringToXml(xmlDoc, rootElement, tagName, "BranchBankRecordID");
        addStringToXml(xmlDoc, rootElement, tagName, Fields.BIC);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.Account);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.ProductId);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.BankAnother);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.ProductName);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.ProductDesc);
        // Amount is seeded as a double but written through the string getter, so its text is
        // whatever the meta field's string conversion produces.
        addStringToXml(xmlDoc, rootElement, tagName, Fields.Amount);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.CurrCodeISO);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.InterestRate);
        // PlacementPeriod is not seeded in the constructor, and it is the only field written as an
        // integer.
        addIntToXml(xmlDoc, rootElement, tagName, Fields.PlacementPeriod);
        addDateToXml(xmlDoc, rootElement, tagName, Fields.PlacementPeriodStartDate);
        addDateToXml(xmlDoc, rootElement, tagName, Fields.PlacementPeriodEndDate);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.ContactPersonName);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.ContactPersonPhone);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.Comment);
        // The payment-periodicity and prolongation fields are not seeded in the constructor.
        // Whatever getStringValueByName returns for them is written, which is "" when no meta
        // field exists.
        addStringToXml(xmlDoc, rootElement, tagName, Fields.PaymentPeriodicity);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.PaymentPeriodicityId);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.EarlyTermination);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.AutoProlongation);
        addStringToXml(xmlDoc, rootElement, tagName, Fields.Prolongation);
    }

    /**
     * Field names used both as meta field keys and as the fieldName passed to the XML helpers. The
     * class extends the base document's names, so both sets resolve through one class.
     */
    public static class Fields extends BaseDocument.Fields {
        public static final String BranchName = "BranchName";
        public static final String BIC = "BIC";
        public static final String Account = "Account";
        public static final String ProductId = "ProductId";
        public static final String BankAnother = "BankAnother";
        public static final String ProductName = "ProductName";
        public static final String ProductDesc = "ProductDesc";
        public static final String Amount = "Amount";
        public static final String CurrCodeISO = "CurrCodeISO";
        public static final String ExpectedIncome = "ExpectedIncome";
        public static final String InterestRate = "InterestRate";
        public static final String PlacementPeriodStartDate = "PlacementPeriodStartDate";
        public static final String PlacementPeriodEndDate = "PlacementPeriodEndDate";
        public static final String ContactPersonName = "ContactPersonName";
        public static final String ContactPersonPhone = "ContactPersonPhone";
        public static final String CommentAllowed = "CommentAllowed";
        public static final String Comment = "Comment";
        public static final String BankAgreementId = "BankAgreementId";
        public static final String BankAgreementTerms = "BankAgreementTerms";
        public static final String PlacementPeriodEditable = "PlacementPeriodEditable";

        /**
         * These four names are neither seeded by the constructor nor written by fillXMLByDoc.
         */
        public static final String BankAgreementType = "BankAgreementType";
        public static final String BankAgreementContent = "BankAgreementContent";
        public static final String IsPlacementDatesChanged = "IsPlacementDatesChanged";
        public static final String SpecifyContactPersonAllowed = "SpecifyContactPersonAllowed";
        public static final String PaymentPeriodicity = "PaymentPeriodicity";
        public static final String PaymentPeriodicityId = "PaymentPeriodicityId";
        public static final String EarlyTermination = "EarlyTermination";
        /**
         * The key string is spelled with a lowercase p, unlike the constant name. Lookups must use
         * this exact string.
         */
        public static final String AutoProlongation = "Autoprolongation";
        public static final String Prolongation = "Prolongation";

        /**
         * Продолжительность инвестиционного продукта
         */
        public static final String PlacementPeriod = "PlacementPeriod";  /*Integer*/
    }

}
