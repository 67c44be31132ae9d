/*
 * Builds an IssueCreditPetition from a SAX stream. "f" elements fill scalar fields, and
 * "attribute" and "additAttribute" elements append to two attribute lists. Nested "attachments" >
 * "attachment" > "file" elements build document blocks: the start of "attachments" records a block
 * type, the start of "attachment" opens a block, and each "file" adds an attachment to that open
 * block. The matching end events file the block, and then the group, into lists on the document.
 * Three fields carry this state between callbacks, so a "file" outside an open block, or an
 * "attachment" outside a typed group, is ignored.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueCreditPetition;

import converters.ValueConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IssueCreditPetitionHandler extends BaseDocumentHandler {

    /**
     * Type of the enclosing "attachments" group ("1", "2" or "3"). It is null outside a group,
     * which makes nested "attachment" elements be skipped.
     */
    private String currentBlockType;
    /**
     * Bank group being assembled for type "3". It is appended to the document's
     * OtherCreditOrgBlocksList when its "attachments" element ends.
     */
    private CreditDocs creditDocs;
    /**
     * Block opened by the current "attachment" start tag. "file" elements add to it, and its end
     * tag files it and resets it to null.
     */
    private CreditDocs.Block currentCreditDocsBlock;

    /**
     * Maps a "file" element's attributes onto a DocumentAttachment as strings: id to AttachmentID,
     * name to FileName, comment to Comment and skb to FileSize.
     */
    private DocumentAttachment parseAttachment(Attributes attrs) {
        String id = attrs.getValue("id");
        String fileName = attrs.getValue("name");
        String comment = attrs.getValue("comment");
        String fileSize = attrs.getValue("skb");

        DocumentAttachment attachment = new DocumentAttachment();
        attachment.setValueByFieldName("AttachmentID", id);
        attachment.setValueByFieldName("FileName", fileName);
        attachment.setValueByFieldName("Comment", comment);
        attachment.setValueByFieldName("FileSize", fileSize);
        return attachment;
    }

    private IssueCreditPetition.Attribute parseAttribute(Attributes attrs) {
        String attributeId = attrs.getValue("id");
        // An attribute without an id gets a random UUID, so each entry in the list has an id.
        if (TextUtils.isEmpty(attributeId)) {
            attributeId = UUID.randomUUID().toString();
        }
        String attributeName = attrs.getValue("f");
        String attributeValue = attrs.getValue("v");

        IssueCreditPetition.Attribute attribute = new IssueCreditPetition.Attribute();
        attribute.setId(attributeId);
        attribute.setLabel(attributeName);
        attribute.setValue(attributeValue);
        return attribute;
    }

    /**
     * Stores one "f" element, whose field name is in "n" and raw value in "v". For example,
     * n="Amount" v="150.5" stores the Double 150.5, while the two placement dates become Long
     * values with null as the converter fallback.
     */
    private void parseDocument(Attributes attrs) {
        String fieldName = attrs.getValue("n");
        String fieldValueStr = attrs.getValue("v");

        switch (fieldName) {
            case "Amount": {
                // Passes 0 as the fallback to the converter, so an amount it cannot convert is
                // stored as 0.
                Double amount = ValueConverter.toDouble(fieldValueStr, 0d);
                amount.doubleValue();
                mDocument.setValueByFieldName(fieldName, amount);
                return;
            }
            case "PlacementPeriodStartDate":
            case "PlacementPeriodEndDate": {
                Long date = ValueConverter.toLong(fieldValueStr, null);
                mDocument.setValueByFieldName(fieldName, date);
                return;
            }
            // These two fields are never written from the XML, so whatever the document object
            // holds for them stays.
            case "Status":
            case "DocumentDate": {
                return;
            }
        }
        // Any other field name is stored as the unconverted string.
        mDocument.setValueByFieldName(fieldName, fieldValueStr);
    }

    /**
     * Creates the document on first use by an "f", "attribute" or "attachments" element; later
     * calls keep the same instance.
     */
    private void setupDocument() {
        if (mDocument == null) {
            mDocument = new IssueCreditPetition();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        super.endElement(uri, localName, qName);

        // End tags close what start tags opened: "attachment" files the open block, and
        // "attachments" files a type "3" bank group and clears the group state.
        switch (localName) {
            case "attachment":
                if (currentBlockType != null) {
                    switch (currentBlockType) {
                        case "1":
                        case "2": //common documents
                            if (currentCreditDocsBlock != null) {
                                // Type "2" blocks go to CommonDocumentsBlocksList and type "1"
                                // blocks to FinancialDocumentsBlocksList. For example, a block
                                // inside type="1" lands in FinancialDocumentsBlocksList.
                                String fieldName = "2".equals(currentBlockType) ?
                                    "CommonDocumentsBlocksList" : "FinancialDocumentsBlocksList";
                                List<CreditDocs.Block> blocksList =
                                    (List<CreditDocs.Block>) mDocument.getMetaFieldByName(fieldName).getValue();
                                // The list field is created on the first block and reused for
                                // later ones.
                                if (blocksList == null) {
                                    blocksList = new ArrayList<>();
                                    mDocument.setValueByFieldName(fieldName, blocksList);
                                }
                                blocksList.add(currentCreditDocsBlock);
                            }
                            break;
                        // Type "3" blocks belong to the current bank group rather than directly to
                        // the document.
                        case "3":
                            if (creditDocs != null && currentCreditDocsBlock != null) {
                                List<CreditDocs.Block> blocksList =
                                    (List<CreditDocs.Block>) creditDocs
                                        .getMetaFieldByName("BlocksList").getValue();
                                if (blocksList == null) {
                                    blocksList = new ArrayList<>();
                                    creditDocs.setValueByFieldName("BlocksList", blocksList);
                                }
                                blocksList.add(currentCreditDocsBlock);
                            }
                            break;
                    }
                    // Clearing the block here means a following "file" outside any "attachment"
                    // finds no block and is dropped.
                    currentCreditDocsBlock = null;
                }
                break;
            case "attachments":
                if (currentBlockType != null) {
                    if ("3".equals(currentBlockType)) {
                        // With no bank group built, it returns without adding anything to the
                        // document.
                        if (creditDocs == null) {
                            return;
                        }
                        List<CreditDocs> creditDocsList = (List<CreditDocs>) mDocument
                            .getMetaFieldByName("OtherCreditOrgBlocksList").getValue();
                        if (creditDocsList == null) {
                            creditDocsList = new ArrayList<>();
                            mDocument.setValueByFieldName("OtherCreditOrgBlocksList", creditDocsList);
                        }
                        creditDocsList.add(creditDocs);
                    }
                    // Clearing the group state makes "attachment" elements after this tag be
                    // ignored until the next typed "attachments".
                    currentBlockType = null;
                    creditDocs = null;
                }
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("f")) {
            // Разбираем заполнение полей.
            setupDocument();
            parseDocument(attributes);
            return;
        }

        if (localName.equals("attribute") || localName.equals("additAttribute")) {
            // Разбираем аттрибуты документа.
            setupDocument();

            // "attribute" entries go to Attributes and "additAttribute" entries to
            // ExtraAttributes, and each list is created on first use.
            String attributesListName = localName.equals("attribute") ? "Attributes" : "ExtraAttributes";
            IssueCreditPetition.Attribute attribute = parseAttribute(attributes);
            @SuppressWarnings("unchecked")
            List<IssueCreditPetition.Attribute>
                attributesList = (List<IssueCreditPetition.Attribute>) mDocument
                .getMetaFieldByName(attributesListName).getValue();
            if (attributesList == null) {
                attributesList = new ArrayList<>();
                mDocument.setValueByFieldName(attributesListName, attributesList);
            }
            attributesList.add(attribute);
            return;
        }

        // Opening a group also creates the document if needed. A group without a type attribute,
        // or with a type other than "1", "2" or "3", leaves the block state unchanged.
        if (localName.equals("attachments")) {
            setupDocument();
            String blockType = attributes.getValue("type");
            if (blockType == null) {
                return;
            }
            switch (blockType) {
                case "1":
                case "2":
                    currentBlockType = blockType;
                    break;
                case "3":
                    // A type "3" group describes one other bank: b gives its BIC, n its name, and
                    // ac and cr the account and credit flags, all stored as raw strings.
                    creditDocs = new CreditDocs();
                    creditDocs.setValueByFieldName("Type", blockType);
                    creditDocs.setValueByFieldName("BankBic", attributes.getValue("b"));
                    creditDocs.setValueByFieldName("BankName", attributes.getValue("n"));
                    creditDocs.setValueByFieldName("HasAccountInOtherCreditOrg",
                        attributes.getValue("ac"));
                    creditDocs.setValueByFieldName("HasCreditInOtherCreditOrg",
                        attributes.getValue("cr"));
                    currentBlockType = blockType;
                    break;
            }
            return;
        }

        if (localName.equals("attachment")) {
            // A block is opened only inside a typed group of an existing document; otherwise the
            // element and its files are skipped.
            if (mDocument == null || currentBlockType == null) {
                return;
            }
            currentCreditDocsBlock = new CreditDocs.Block();
            currentCreditDocsBlock.setId(attributes.getValue("id"));
            currentCreditDocsBlock.setName(attributes.getValue("n"));
            return;
        }

        // Files are appended in document order to the open block's attachment list, which is
        // created on the first file.
        if (localName.equals("file")) {
            if (currentCreditDocsBlock == null) {
                return;
            }
            List<DocumentAttachment> docAttachments = currentCreditDocsBlock.getAttachments();
            if (docAttachments == null) {
                docAttachments = new ArrayList<>();
                currentCreditDocsBlock.setAttachments(docAttachments);
            }
            docAttachments.add(parseAttachment(attributes));
        }
    }
}
