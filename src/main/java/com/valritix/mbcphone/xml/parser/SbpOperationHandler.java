/*
 * Turns every "D" or "DREF" element of a SAX response into an SbpOperation and collects them in
 * one flat list, in document order, with no grouping or page tracking. Each element is handled on
 * its own in startElement, so nesting and end tags have no effect. Once parsing is done the list
 * is returned by getSbpOperationData. The attribute mapping is the same table that
 * SbpOperationsHandler uses.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.SbpOperation;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Парсинг операций СБП
 */
public class SbpOperationHandler extends ErrorResponseHandler {

    /**
     * Created with the handler and returned as is by the getter, so the caller receives this same
     * list object.
     */
    private ArrayList<SbpOperation> sbpOperations = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Element names are compared case-insensitively, and D and DREF are parsed the same way.
        if (localName.equalsIgnoreCase("D") || localName.equalsIgnoreCase("DREF")) {
            /* распаковка */
            SbpOperation item = parseSbpOperation(attributes);
            /* сохранение */
            sbpOperations.add(item);
        }
    }

    /**
     * Returns an empty list, not null, when no D or DREF element appeared.
     */
    public ArrayList<SbpOperation> getSbpOperationData() {
        return sbpOperations;
    }

    /**
     * Builds one operation from the element's attributes alone. Attribute names are lowercased
     * before the switch, so the case labels must stay lowercase, and unknown names are ignored.
     * Most values are stored as text. vatsum, p and pbms go through parseDouble with 0.0 as the
     * default, and t goes through parseDate with null as the default. commissionamount stays a
     * string even though it is an amount.
     */
    private static SbpOperation parseSbpOperation(Attributes attributes) {
        SbpOperation item = new SbpOperation();

        // Attributes are read by position, so their order in the XML does not change the result.
        for (int i = 0; i < attributes.getLength(); i++) {
            String key = attributes.getLocalName(i).toLowerCase();
            String value = attributes.getValue(i);
            switch (key) {
                case "receiveruip": item.setReceiverUip(value); break;
                case "receiverorgname": item.setReceiverOrgName(value); break;
                case "surname": item.setContactorSurname(value); break;
                case "payerorgname": item.setPayerOrgName(value); break;
                case "payersbporgid": item.setPayerSbpOrgId(value); break;
                case "mcctsp": item.setMccTsp(value); break;
                case "operid": item.setOperationId(value); break;
                case "qrtype": item.setQrType(value); break;
                case "vatsum": item.setVatSum(ValueConverter.parseDouble(value,0.0)); break;
                case "commissionamount": item.setCommissionAmount(value); break;
                case "isresponseamount": item.setIsResponseAmount(value); break;
                case "a": item.setContractorAccount(value); break;
                case "c": item.setReceiverPhone(value); break;
                case "d": item.setGround(value); break;
                case "e": item.setContractorBankBic(value); break;
                case "f": item.setContractorBankName(value); break;
                case "i": item.setContractorInn(value); break;
                case "k": item.setContractorBankCorrAccount(value); break;
                case "m": item.setOperationType(value); break;
                case "n": item.setDocumentNumber(value); break;
                case "p": item.setAmount(ValueConverter.parseDouble(value, 0.0)); break;
                case "s": item.setAccountNumber(value); break;
                case "t": item.setDate(ValueConverter.parseDate(value, null)); break;
                case "ab": item.setTspBankAddress(value); break;
                case "bp": item.setPayerBic(value); break;
                case "cs": item.setCheckSum(value); break;
                case "id": item.setDocumentBankRecordId(value); break;
                case "nb": item.setTspBankName(value); break;
                case "st": item.setStatus(value); break;
                case "tb": item.setTspBankPhone(value); break;
                case "aid": item.setAgentId(value); break;
                case "iso": item.setIsoCode(value); break;
                case "itc": item.setIncomeTypeCode(value); break;
                case "nam": item.setMerchantName(value); break;
                case "nbp": item.setPayerBankName(value); break;
                case "nds": item.setNds(value); break;
                case "pam": item.setPam(value); break;
                case "idbr": item.setPayerBankId(value); break;
                case "idqr": item.setQrId(value); break;
                case "name": item.setContactorName(value); break;
                case "pbms": item.setMaxAmountForRefund(ValueConverter.parseDouble(value, 0.0)); break;
                case "pinn": item.setPayerInn(value); break;
                case "regn": item.setMerchantRegName(value); break;
                case "adtsp": item.setTspAddress(value); break;
                case "amtsp": item.setTspCount(value); break;
                case "merid": item.setMerchantId(value); break;
                case "namqr": item.setQrName(value); break;
                case "isresponseground": item.setIsResponseGround(value); break;
                case "vatrate": item.setVatRate(value); break;
                case "isresponsendssum": item.setIsResponseNDSsum(value); break;
                case "vatcalculationrule": item.setVatCalculationRule(value); break;
                case "voperid": item.setParentOperationId(value); break;
                case "receiversbporgid": item.setReceiverSbpOrgId(value); break;
                case "midname": item.setContactorMiddleName(value); break;
                case "payeruip": item.setPayerUip(value); break;
            }
        }

        return item;
    }

}
