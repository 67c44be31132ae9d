/*
 * Reads the reply to a signature submission from its "f" element: the document status, the
 * document number and the bank record id.
 */
package com.valritix.mbcphone.xml.parser;

import androidx.mediarouter.media.CommonCalls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PutSignatureHandler extends ErrorResponseHandler {
    private int docStatus;
    private String docNumber;
    private String docBankRecordId;

    public int getDocStatus(){
        return docStatus;
    }

    public String getDocNumber(){
        return docNumber;
    }

    public String getDocBankRecordId(){
        return docBankRecordId;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("f")){
            // Integer.MIN_VALUE is the fallback, which keeps a missing or unparsable status apart
            // from real codes. docStatus stays 0 if no "f" element appears.
            docStatus = CommonCalls.parseIntOr(Integer.MIN_VALUE, attributes.getValue("s"));
            docNumber = attributes.getValue("n");
            docBankRecordId = attributes.getValue("i");
        }
    }
}
