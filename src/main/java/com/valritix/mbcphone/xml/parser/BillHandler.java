/*
 * Extends invoice parsing so that a bill also picks up the receiver's bank details and a pay-by
 * date, each stored through the document's field-name setter.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.Invoice;

import org.xml.sax.Attributes;

public class BillHandler extends InvoiceHandler {

    @Override
    public Invoice createDocument(){
        // A new bill starts with status 3 before any field is parsed.
        Bill document = new Bill();
        document.setStatus(3);
        return document;
    }

    @Override
    public void parseDocument(Attributes attributes) {
        // The parent handles the shared invoice fields first. This method only adds the names
        // listed below and ignores all others.
        super.parseDocument(attributes);

        String attr_n = attributes.getValue("n");
        String attr_v = attributes.getValue("v");

        switch (attr_n){
            case "ReceiverBankName":
            case "ReceiverAccount":
            case "ReceiverBankBic":
            case "ReceiverBankCorrAccount":
                mDocument.setValueByFieldName(attr_n, attr_v);
                break;
            case "PayUpToDate":
                // The date text is converted by ValueParser.parseDate, with null as its second
                // argument, before it is stored.
                mDocument.setValueByFieldName(attr_n, ValueParser.parseDate(attr_v, null));
                break;
            default:
                break;
        }

    }
}
