/*
 * Reads a SAX response to a document confirmation request and keeps its values in fields, which
 * the getters read after parsing. startElement passes each element to the parent handler first.
 * The PC element then supplies the result code and two identifiers, each f element sets the
 * status, number and bank record id of a document, and each c element hands its attributes to
 * parseCounts. A later f or c element overwrites values from an earlier one, so the last of each
 * kind is what the getters return. Exceptions thrown while an element is read are caught and
 * dropped, and the fields keep what they held before that element.
 */
package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Парсер ответа подтверждения документов
 */
public class AuthPayControlHandler extends AuthCommonHandler {

    /**
     * Text to compare with getOperationResult(). It is exactly "1", so a result of "01" or " 1"
     * does not match.
     */
    public static final String OPERATION_RESULT_SUCCESS = "1";

    private String transactionId;

    private String operationId;

    private String operationResult;

    private int successCount;
    private int signedCount;
    private int unsentCount;
    private int unsignedCount;
    private int allCount;
    private int failCount;
    private int sentCount;

    private int docStatus;
    private String docNumber;
    private String docBankRecordId;

    public AuthPayControlHandler(int iExtAuthStage) {
        super(iExtAuthStage);
    }

    /**
     * Attribute names are lowercased first, so "All" and "ALL" both match "all". The name "unsend"
     * fills unsentCount and "send" fills sentCount. Each count is parsed with 0 as the fallback,
     * and attributes with other names are skipped. A count that is absent from this element keeps
     * its earlier value.
     */
    private void parseCounts(Attributes attributes) {
        for(int index = 0; index < attributes.getLength(); index++) {
            String sAttributeName = attributes.getLocalName(index).toLowerCase();
            final String sAttributeValue = attributes.getValue(index);

            switch (sAttributeName) {
                case "success":
                    successCount = ValueConverter.parseInt(sAttributeValue, 0);
                    break;
                case "signed":
                    signedCount = ValueConverter.parseInt(sAttributeValue, 0);
                    break;
                case "unsend":
                    unsentCount = ValueConverter.parseInt(sAttributeValue, 0);
                    break;
                case "unsigned":
                    unsignedCount = ValueConverter.parseInt(sAttributeValue, 0);
                    break;
                case "all":
                    allCount = ValueConverter.parseInt(sAttributeValue, 0);
                    break;
                case "fail":
                    failCount = ValueConverter.parseInt(sAttributeValue, 0);
                    break;
                case "send":
                    sentCount = ValueConverter.parseInt(sAttributeValue, 0);
            }

        }
    }

    public int getAllCount() {
        return allCount;
    }

    public String getDocBankRecordId() {
        return docBankRecordId;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public int getDocStatus() {
        return docStatus;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public int getSentCount() {
        return sentCount;
    }

    public int getSignedCount() {
        return signedCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getUnsentCount() {
        return unsentCount;
    }

    public int getUnsignedCount() {
        return unsignedCount;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            // Only PC is compared case-insensitively; f and c must be lowercase to match.
            if (localName.equalsIgnoreCase("PC")) {
                // operationResult is assigned only when r exists, so it stays null, or keeps an
                // earlier PC value, when r is missing. trid and operid are assigned every time and
                // become null when absent.
                if(attributes.getIndex("r") != -1) {
                    operationResult = attributes.getValue("r");
                }
                transactionId = attributes.getValue("trid");
                operationId = attributes.getValue("operid");
            } else if (localName.equals("f")) {
                // Integer.MIN_VALUE is the fallback for a missing s, so a missing status can be
                // told apart from a status of 0.
                docStatus = ValueConverter.parseInt(attributes.getValue("s"), Integer.MIN_VALUE);
                docNumber = attributes.getValue("n");
                docBankRecordId = attributes.getValue("i");
            }else if(localName.equals("c")) {
                parseCounts(attributes);
            }
        } catch (Exception e) {
        }

    }
}
