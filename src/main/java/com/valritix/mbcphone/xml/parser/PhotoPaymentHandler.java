/*
 * Reads the result of processing an uploaded payment photo. The "s" element reports whether
 * processing is complete, the file id and an interval. Each "p" element carries one name and value
 * pair, which fillFromServer(String, String) stores in receiver, amount and tax fields. After
 * parsing, fillFromServer(PaymentOrder) copies those stored values into an order.
 */
package com.valritix.mbcphone.xml.parser;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.PaymentOrder;

import FieldValueParsers.ValueConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PhotoPaymentHandler extends ErrorResponseHandler {
    private boolean isComplete;
    private String fileId;
    private int interval;
    private String receiverBIC;
    private String receiverAccount;
    private String receiver;
    private String receiverINN;
    private String receiverKPP;
    private double amount;
    private double nds;

    /**
     * Parameter names are matched case-sensitively, unlike the element names, and unknown names
     * are ignored. Amount and TaxSum are parsed with 0.0 as the fallback.
     */
    private void fillFromServer(String param, String value){
        switch (param){
            case "VendorAccount":
                receiverAccount = value;
                break;
            case "VendorBIK":
                receiverBIC = value;
                break;
            case "VendorName":
                receiver = value;
                break;
            case "VendorINN":
                receiverINN = value;
                break;
            case "VendorKPP":
                receiverKPP = value;
                break;
            case "Amount":
                this.amount = ValueConverter.parseDouble(value, 0.0d);
                break;
            case "TaxSum":
                this.nds = ValueConverter.parseDouble(value, 0.0d);
                break;
            default:
                break;
        }
    }

    public String getFileId() {
        return fileId;
    }
    public int getInterval() {
        return interval;
    }
    public boolean isComplete(){
        return isComplete;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("s")) {
            final String  isDoneText = attributes.getValue("v");
            // Only the exact text "1" counts as complete; any other value, or no value at all,
            // gives false.
            this.isComplete = "1".equals(isDoneText);
            this.fileId     = attributes.getValue("i");
            // Attribute "t" is parsed with 0 passed as the fallback value.
            this.interval   = CommonCalls.parseIntOr(0, attributes.getValue("t"));
        } else if(localName.equalsIgnoreCase("p")) {
            fillFromServer(attributes.getValue("n"), attributes.getValue("v"));
        }
    }

    /**
     * Sets all seven fields unconditionally. A parameter the server did not send therefore
     * overwrites the order's field with null, or with 0.0 for the amounts.
     */
    public void fillFromServer(PaymentOrder order){
        order.setAmount(amount);
        order.setNDS(nds);
        order.setReceiver(receiver);
        order.setReceiverINN(receiverINN);
        order.setReceiverKPP(receiverKPP);
        order.setReceiverAccount(receiverAccount);
        order.setReceiverBIC(receiverBIC);
    }
}
