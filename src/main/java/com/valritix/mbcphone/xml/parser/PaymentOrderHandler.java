/*
 * Parses a payment order response into groups of PaymentOrder documents. An "M" start element
 * creates a group header from its four optional amounts and its name. Each "f" element sets one
 * named field on the current order, and each "c" element sets its status color, description and
 * error; either one creates the order first if none is open. A "D" end adds the finished order to
 * the pending list. An "M" end attaches that pending list to the header, appends the header to
 * groupHeaderList and starts a new empty list.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.PaymentOrder;

import FieldValueParsers.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PaymentOrderHandler extends BasePayDocumentHandler {

    /**
     * Orders finished since the last group closed. On an "M" end this list is handed to the header
     * by reference and then replaced, so each group keeps its own list.
     */
    private ArrayList<BaseDocument> oPaymentOrders = new ArrayList<BaseDocument>();
    /**
     * Null until the first "M" element ends. If a response has no groups, the getter returns null
     * rather than an empty list.
     */
    private List<AmountTotals> groupHeaderList;

    //current document group
    private AmountTotals groupHeader;

    /**
     * The base class gets no document here, so mDocument starts out null and is created on demand
     * by setupDocument.
     */
    public PaymentOrderHandler(){
        super(null);
    }

    /**
     * Creates an order only when none is open. All "f" and "c" elements up to the next "D" end
     * therefore fill the same PaymentOrder, which the "D" end then resets to null.
     */
    private void setupDocument(){
        if(mDocument==null) {
            mDocument = new PaymentOrder();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException{
        // The base class handles the end tag before this handler detaches the current document.
        super.endElement(uri, localName, qName);
        // A "D" element that had no "f" or "c" children never created a document, so it adds
        // nothing to the list.
        if(localName.equalsIgnoreCase("D")) {
            if (mDocument != null) {
                oPaymentOrders.add(mDocument);
                mDocument = null;
            }
        } else if (localName.equalsIgnoreCase("M")){
            // Attaches the list to the header built by the most recent "M" start. The list is then
            // swapped for a new one at the end of this branch, so orders parsed later do not
            // appear in this group.
            groupHeader.entries = oPaymentOrders;
            if(groupHeaderList == null){
                groupHeaderList = new ArrayList<AmountTotals>();
            }
            groupHeaderList.add(groupHeader);
            oPaymentOrders = new ArrayList<BaseDocument>();
        }
    }

    /**
     * Returns the handler's own list, not a copy, or null if no group has ended yet.
     */
    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        //group header.
        if (localName.equalsIgnoreCase("M")){
            // Attribute "c" becomes debitAmountRub and "d" becomes creditAmountRub, with "cNC" and
            // "dNC" as their non-ruble counterparts. Each one is given null as its fallback, so
            // the totals may hold nulls.
            Double debitAmountRub = ValueConverter.parseNullableDouble(attributes.getValue("c"), null);
            Double debitAmountNonRub = ValueConverter.parseNullableDouble(attributes.getValue("cNC"), null);
            Double creditAmountRub = ValueConverter.parseNullableDouble(attributes.getValue("d"), null);
            Double creditAmountNonRub = ValueConverter.parseNullableDouble(attributes.getValue("dNC"), null);

            //group name
            String groupName = attributes.getValue("n");

            // Replaces the current header. If a second "M" starts before the first one ends, the
            // first header is dropped and never reaches groupHeaderList.
            groupHeader = new AmountTotals(debitAmountRub, debitAmountNonRub, creditAmountRub, creditAmountNonRub, groupName);

        } else if (localName.equalsIgnoreCase("f")){
            //document
            setupDocument();
            // "n" names the field and "v" holds its value. A missing "v" becomes an empty string,
            // so text setters store "" and numeric parsers receive "" together with their
            // fallback.
            final String id = attributes.getValue("n");
            String value = attributes.getValue("v");
            if(value==null){value="";}

            // Field names are matched case-insensitively, and names that are not listed are
            // ignored. The numeric fields use these fallbacks: Amount, NDS and NDSPercent use 0.0,
            // NDSCalculationType uses 4, PaymentType uses 2 and MassPayment uses 0. PayUntil is
            // parsed as a date with null as its fallback.
            if (id.equalsIgnoreCase("Amount")) {
                ((PaymentOrder) mDocument).setAmount(ValueConverter.parseDouble(value, 0.0));
            } else if (id.equalsIgnoreCase("CBCcode")) {
                ((PaymentOrder) mDocument).setCBCcode(value);
            } else if (id.equalsIgnoreCase("NDS")) {
                ((PaymentOrder) mDocument).setNDS(ValueConverter.parseDouble(value, 0.0));
            } else if (id.equalsIgnoreCase("Payer")) {
                ((PaymentOrder) mDocument).setPayer(value);
            } else if (id.equalsIgnoreCase("PayerAccount")) {
                ((PaymentOrder) mDocument).setPayerAccount(value);
            } else if (id.equalsIgnoreCase("PayerBIC")) {
                ((PaymentOrder) mDocument).setPayerBIC(value);
            } else if (id.equalsIgnoreCase("PayerINN")) {
                ((PaymentOrder) mDocument).setPayerINN(value);
            } else if (id.equalsIgnoreCase("Receiver")) {
                ((PaymentOrder) mDocument).setReceiver(value);
            } else if (id.equalsIgnoreCase("ReceiverAccount")) {
                ((PaymentOrder) mDocument).setReceiverAccount(value);
            } else if (id.equalsIgnoreCase("ReceiverBIC")) {
                ((PaymentOrder) mDocument).setReceiverBIC(value);
            } else if (id.equalsIgnoreCase("ReceiverBankName")) {
                ((PaymentOrder) mDocument).setReceiverBankName(value);
            } else if (id.equalsIgnoreCase("ReceiverINN")) {
                ((PaymentOrder) mDocument).setReceiverINN(value);
            } else if (id.equalsIgnoreCase("DocDateParam1")) {
                ((PaymentOrder) mDocument).setDocDateParam1(value);
            } else if (id.equalsIgnoreCase("DocDateParam2")) {
                ((PaymentOrder) mDocument).setDocDateParam2(value);
            } else if (id.equalsIgnoreCase("DocDateParam3")) {
                ((PaymentOrder) mDocument).setDocDateParam3(value);
            } else if (id.equalsIgnoreCase("DocNumParam1")) {
                ((PaymentOrder) mDocument).setDocNumParam1(value);
            } else if (id.equalsIgnoreCase("DocNumParam2")) {
                ((PaymentOrder) mDocument).setDocNumParam2(value);
            } else if (id.equalsIgnoreCase("Ground")) {
                ((PaymentOrder) mDocument).setGround(value);
            } else if (id.equalsIgnoreCase("KNFCode")) {
                ((PaymentOrder) mDocument).setKNFCode(value);
            } else if (id.equalsIgnoreCase("OKATOcode")) {
                ((PaymentOrder) mDocument).setOkatoCode(value);
            } else if (id.equalsIgnoreCase("OperType")) {
                ((PaymentOrder) mDocument).setOperType(value);
            } else if (id.equalsIgnoreCase("OrderPayer")) {
                ((PaymentOrder) mDocument).setOrderPayer(value);
            } else if (id.equalsIgnoreCase("OrderPayerAccount")) {
                ((PaymentOrder) mDocument).setOrderPayerAccount(value);
            } else if (id.equalsIgnoreCase("OrderReceiver")) {
                ((PaymentOrder) mDocument).setOrderReceiver(value);
            } else if (id.equalsIgnoreCase("OrderReceiverAccount")) {
                ((PaymentOrder) mDocument).setOrderReceiverAccount(value);
            } else if (id.equalsIgnoreCase("PayGrndParam")) {
                ((PaymentOrder) mDocument).setPayGrndParam(value);
            } else if (id.equalsIgnoreCase("PayTypeParam")) {
                ((PaymentOrder) mDocument).setPayTypeParam(value);
            } else if (id.equalsIgnoreCase("PayUntil")) {
                ((PaymentOrder) mDocument).setPayUntil(ValueConverter.parseDate(value, null));
            } else if (id.equalsIgnoreCase("PayerBankName")) {
                ((PaymentOrder) mDocument).setPayerBankName(value);
            } else if (id.equalsIgnoreCase("PayerBankType")) {
                ((PaymentOrder) mDocument).setPayerBankType(value);
            } else if (id.equalsIgnoreCase("PayerCorrAccount")) {
                ((PaymentOrder) mDocument).setPayerCorrAccount(value);
            } else if (id.equalsIgnoreCase("PayerKPP")) {
                ((PaymentOrder) mDocument).setPayerKPP(value);
            } else if (id.equalsIgnoreCase("PayerPlace")) {
                ((PaymentOrder) mDocument).setPayerPlace(value);
            } else if (id.equalsIgnoreCase("PayerPlaceType")) {
                ((PaymentOrder) mDocument).setPayerPlaceType(value);
            } else if (id.equalsIgnoreCase("PayerPropertyType")) {
                ((PaymentOrder) mDocument).setPayerPropertyType(value);
            } else if (id.equalsIgnoreCase("PaymentUrgent")) {
                ((PaymentOrder) mDocument).setPaymentUrgent(value);
            } else if (id.equalsIgnoreCase("ReceiverBankType")) {
                ((PaymentOrder) mDocument).setReceiverBankType(value);
            } else if (id.equalsIgnoreCase("ReceiverCorrAccount")) {
                ((PaymentOrder) mDocument).setReceiverCorrAccount(value);
            }  else if (id.equalsIgnoreCase("ReceiverKPP")) {
                ((PaymentOrder) mDocument).setReceiverKPP(value);
            } else if (id.equalsIgnoreCase("ReceiverPlace")) {
                ((PaymentOrder) mDocument).setReceiverPlace(value);
            } else if (id.equalsIgnoreCase("ReceiverPlaceType")) {
                ((PaymentOrder) mDocument).setReceiverPlaceType(value);
            } else if (id.equalsIgnoreCase("ReceiverPropertyType")) {
                ((PaymentOrder) mDocument).setReceiverPropertyType(value);
            } else if (id.equalsIgnoreCase("SendType")) {
                ((PaymentOrder) mDocument).setSendType(value);
            } else if (id.equalsIgnoreCase("SendTypeCode")) {
                ((PaymentOrder) mDocument).setSendTypeCode(value);
            } else if (id.equalsIgnoreCase("Stat1256")) {
                ((PaymentOrder) mDocument).setStat1256(value);
            } else if (id.equalsIgnoreCase("TaxPeriodParam1")) {
                ((PaymentOrder) mDocument).setTaxPeriodParam1(value);
            } else if (id.equalsIgnoreCase("TaxPeriodParam2")) {
                ((PaymentOrder) mDocument).setTaxPeriodParam2(value);
            } else if (id.equalsIgnoreCase("TaxPeriodParam3")) {
                ((PaymentOrder) mDocument).setTaxPeriodParam3(value);
            } else if (id.equalsIgnoreCase("NDSSystemName")) {
                ((PaymentOrder) mDocument).setNDSSystemName(value);
            } else if (id.equalsIgnoreCase("NDSCalculationType")) {
                ((PaymentOrder) mDocument).setNDSCalculationType(ValueConverter.parseInteger(value, 4));
            } else if (id.equalsIgnoreCase("NDSPercent")) {
                ((PaymentOrder) mDocument).setNDSPercent(ValueConverter.parseDouble(value, 0.0));
            } else if (id.equalsIgnoreCase("TemplateName")) {
                ((PaymentOrder) mDocument).setTemplateName(value);
            } else if (id.equalsIgnoreCase("PaymentType")) {
                ((PaymentOrder) mDocument).setPaymentType(ValueConverter.parseInteger(value, 2));
            } else if (id.equalsIgnoreCase("MassPayment")) {
                ((PaymentOrder) mDocument).setMassPayment(ValueConverter.parseInteger(value, 0));
            } else if (id.equalsIgnoreCase("CodeUIP")) {
                ((PaymentOrder) mDocument).setCodeUIP(value);
            } else if (id.equalsIgnoreCase("OperCode")) {
                ((PaymentOrder) mDocument).setOperCode(value);
            } else if (id.equalsIgnoreCase("Reserv23")) {
                ((PaymentOrder) mDocument).setReserv23(value);
            } else if (id.equalsIgnoreCase("IncomeTypeCode")) {
                ((PaymentOrder) mDocument).setIncomeTypeCode(value);
            } else if (id.equalsIgnoreCase("Phone")) {
                ((PaymentOrder) mDocument).setPhone(value);
            } else if (id.equalsIgnoreCase("Email")) {
                ((PaymentOrder) mDocument).setEmail(value);
            }
        } else if (localName.equalsIgnoreCase("c")) {
            // A status element may come before any field element, so it can also be the one that
            // opens the order.
            setupDocument();
            String trafficLightColor = attributes.getValue("u");
            String trafficLightDescription = attributes.getValue("p");
            String errorDesc = attributes.getValue("error");
            // Each attribute is applied only when it is present, so a status element that lacks
            // one does not erase a value set earlier.
            if(trafficLightColor != null){
                ((PaymentOrder) mDocument).setTrafficLightColor(trafficLightColor);
            }
            if(trafficLightDescription != null){
                ((PaymentOrder) mDocument).setTrafficLightDescription(trafficLightDescription);
            }
            if(errorDesc != null){
                ((PaymentOrder) mDocument).setError(errorDesc);
            }
        }

        // The base class sees the start tag only after this handler has processed it.
        super.startElement(uri, localName, qName, attributes);
    }
}
