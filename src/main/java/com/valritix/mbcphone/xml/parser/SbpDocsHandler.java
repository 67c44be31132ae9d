/*
 * Builds a list of AmountTotals groups from a SAX stream in which each "M" element opens a group
 * and each nested "D" element holds one payment or QR-code document. startElement creates the
 * group, or the document object chosen by the D element's "type" attribute, and each "f" child
 * feeds one named field into the current document through parseItem. endElement appends the
 * finished document to its group and the finished group to the list. The handler keeps this state
 * in fields between callbacks, so elements must arrive as M, then D, then its f children.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpPayment;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

public class SbpDocsHandler extends BasePayDocumentHandler {

    /**
     * Group currently being filled; it is set when an M element starts and cleared when it ends.
     */
    private AmountTotals groupHeader;
    /**
     * Stays null until the first M element closes, so getGroupHeaderList returns null for a
     * response with no groups.
     */
    private List<AmountTotals> groupHeaderList;
    
    /**
     * Each f element carries a field name in "n" and its value in "v". Status and DocumentDate are
     * skipped, Amount is converted with parseDouble and 0.0 passed as the default, and any other
     * name is stored as the raw string.
     */
    private void parseB2BPayment(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            // status
            case "Status":
                break;
            case "Amount":
            	mDocument.setValueByFieldName(fieldName, ValueConverter.parseDouble(fieldValue, 0.0));
            	break;
            case "DocumentDate":
            	break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
        }
    }
    
    /**
     * Dispatches on the type string the document reports rather than on its class. When no
     * document is open, or its type is null or unlisted, the field is dropped.
     */
    private void parseItem(Attributes attributes) {
        if (mDocument == null || mDocument.getDocumentType() == null)
            return;
        switch (mDocument.getDocumentType()) {
            case "SystemFastPayQR":
                parseQrCodePetition(attributes);
                break;
            case "SystemFastPay":
            case "SystemFastPayBack":
                parsePayment(attributes);
                break;
            case "SystemFastPayB2BQR":
                parseQrCodeB2BPetition(attributes);
                break;
            case "SystemFastB2BPay":
                parseB2BPayment(attributes);
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as parseB2BPayment, shared by SBP payments and refunds.
     */
    private void parsePayment(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            // status
            case "Status":
                break;
            case "Amount":
            	mDocument.setValueByFieldName(fieldName, ValueConverter.parseDouble(fieldValue, 0.0));
            	break;
            case "DocumentDate":
            	break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
        }
    }

    /**
     * Like parsePayment, except the three QR date fields go through parseDate with null as the
     * default instead of being stored as text.
     */
    private void parseQrCodeB2BPetition(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            // status
            case "Status":
                break;
            case "Amount":
            	mDocument.setValueByFieldName(fieldName, ValueConverter.parseDouble(fieldValue, 0.0));
            	break;
            case "DocumentDate":
            	break;
            case "QrcExpireDate":
            case "DateTimeQRAccept":
            case "DateTimeQRCreate":
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseDate(fieldValue, null));
                break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
        }
    }

    /**
     * Same mapping as parseQrCodeB2BPetition, used for the non-B2B QR petition type.
     */
    private void parseQrCodePetition(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            // status
            case "Status":
                break;
            case "Amount":
            	mDocument.setValueByFieldName(fieldName, ValueConverter.parseDouble(fieldValue, 0.0));
            	break;
            case "DocumentDate":
            	break;
            case "QrcExpireDate":
            case "DateTimeQRAccept":
            case "DateTimeQRCreate":
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseDate(fieldValue, null));
                break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Closing a D attaches the document to the open group and clears it, so f elements after
        // it are ignored until the next D starts.
        if (localName.equalsIgnoreCase("D")) {
            //Завершилась позиция документа
            if (mDocument != null) {
                groupHeader.entries.add(mDocument);
            }
            mDocument = null;
        } else if (localName.equalsIgnoreCase("M")) {
            //Завершена группа
            if (groupHeaderList == null)
                groupHeaderList = new ArrayList<>();
            // The group is added even when it holds no documents.
            groupHeaderList.add(groupHeader);
            groupHeader = null;
        }
    }

    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("M")) {
            //Начало группы нужно создать объект GroupHeader
            String groupName = attributes.getValue("n");
            
            // Only the group name from "n" is kept and all four totals slots are null, unlike
            // SbpOperationsHandler, which reads sums from c and d.
            groupHeader = new AmountTotals(null, null, null, null, groupName);
        } else if (localName.equalsIgnoreCase("D")) {
            // Type names match case-insensitively here, but parseItem compares getDocumentType()
            // exactly. An unknown type creates no object and leaves mDocument unchanged.
            String documentType = attributes.getValue("type");
            if ("SystemFastPayQR".equalsIgnoreCase(documentType)) {
                //В группе позиция документа, нужно создать требуемый  объект
                mDocument = new CreateQRCodePetition();
            } else if ("SystemFastPay".equalsIgnoreCase(documentType)) {
                mDocument = new SbpPayment();
            } else if ("SystemFastPayBack".equalsIgnoreCase(documentType)) {
                mDocument = new SbpBackPayment();
            } else if ("SystemFastPayB2BQR".equalsIgnoreCase(documentType)) {
                mDocument = new CreateQRCodeB2BPetition();
            } else if ("SystemFastB2BPay".equalsIgnoreCase(documentType)) {
                    mDocument = new SbpB2BPayment();
            }
        } else if (localName.equalsIgnoreCase("f")) {
            // Routes each field to the document currently being built.
            parseItem(attributes);
        }
    }

}
