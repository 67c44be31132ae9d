/*
 * Parses a paged account statement from a SAX stream. An "S" element fills the StatementParams
 * totals and dates, and each "M" element opens an AmountTotals group. Each "D" element inside a
 * group becomes a StatementDoc, which is appended to the open group when the D closes, and closed
 * groups collect in groupHeaderList. A "DS" element may set the last-page flag. parseStatementDoc
 * is static and uses no handler state.
 */
package com.valritix.mbcphone.xml.parser;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.StatementParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import conversion.ValueConverter;

import app.format.DocumentHelper;

public class StatementDocHandler extends ErrorResponseHandler {

    /**
     * Stays null until an S element appears.
     */
    private StatementParams statementParams;
    private AmountTotals groupHeader;
    /**
     * Created only when the first group closes, so it stays null if the response has no M element.
     */
    private List<AmountTotals> groupHeaderList;
    private StatementDoc statementDoc;
    /**
     * Defaults to true and changes only when a DS element carries an l attribute.
     */
    private boolean isLastPage = true;

    /**
     * Maps each attribute, by its lowercased local name, to one StatementDoc field and ignores
     * names not listed. Values are stored as text, except the operation type in "o" and the date
     * in "t".
     */
    public static StatementDoc parseStatementDoc(Attributes attributes) {
        StatementDoc result = new StatementDoc();
        for (int i = 0; i < attributes.getLength(); i++) {
            String nodeName = attributes.getLocalName(i).toLowerCase();
            String nodeValue = attributes.getValue(i);
            switch (nodeName) {
                case "id":
                    result.setDocumentBankRecordId(nodeValue);
                    break;
                case "operid":
                    result.setBankRecordId(nodeValue);
                    break;
                case "vo":
                    result.setDocumentType(nodeValue);
                    break;
                case "n":
                    result.setDocumentNumber(nodeValue);
                    break;
                case "ns":
                    result.setDocumentStat1256(nodeValue);
                    break;
                case "nt":
                    result.setTaxPayType(nodeValue);
                    break;
                case "ncod":
                    result.setTaxPeriodParam1(nodeValue);
                    break;
                case "nm":
                    result.setTaxPeriodParam2(nodeValue);
                    break;
                case "ng":
                    result.setTaxPeriodParam3(nodeValue);
                    break;
                case "nc":
                    result.setCodeCBC(nodeValue);
                    break;
                case "no":
                    result.setCodeOKATO(nodeValue);
                    break;
                case "np":
                    result.setPayGrndParam(nodeValue);
                    break;
                case "ndd":
                    result.setDocDateParam1(nodeValue);
                    break;
                case "nn":
                    result.setDocNumParam2(nodeValue);
                    break;
                case "ndm":
                    result.setDocDateParam2(nodeValue);
                    break;
                case "ndg":
                    result.setDocDateParam3(nodeValue);
                    break;
                case "x":
                    result.setDocumentDate(nodeValue);
                    break;
                // The o value maps "0" to 0, "1" to 1 and anything else to 2, so both "7" and ""
                // give type 2.
                case "o":
                    Pattern voTemplatePattern = DocumentHelper.voTemplatePattern;
                    String numberOnly = nodeValue;
                    nodeValue.getClass();
                    int type;
                    switch (numberOnly) {
                        case "0":
                            type = 0;
                            break;
                        case "1":
                            type = 1;
                            break;
                        default:
                            type = 2;
                            break;
                    }
                    result.setOperationType(type);
                    break;
                case "t":
                    // The t date is parsed by ValueConverter.parseDate with null as its second
                    // argument.
                    result.setDate(ValueConverter.parseDate(nodeValue, null));
                    break;
                case "kpp":
                    result.setContractorKPP(nodeValue);
                    break;
                case "s":
                    result.setAccountNumber(nodeValue);
                    break;
                case "a":
                    result.setContractorAccount(nodeValue);
                    break;
                case "b":
                    result.setAmountNat(nodeValue);
                    break;
                case "c":
                    result.setContractor(nodeValue);
                    break;
                case "d":
                    result.setGround(nodeValue);
                    break;
                case "e":
                    result.setContractorBankBic(nodeValue);
                    break;
                case "bp":
                    result.setBic(nodeValue);
                    break;
                case "f":
                    result.setOrganizationName(nodeValue);
                    break;
                case "i":
                    result.setContractorINN(nodeValue);
                    break;
                case "k":
                    result.setContractorBankAccount(nodeValue);
                    break;
                case "m":
                    result.setEmail(nodeValue);
                    break;
                case "q":
                    result.setPhone(nodeValue);
                    break;
                case "p":
                    result.setAmount(nodeValue);
                    break;
            }
        }
        return result;
    }

    @Override
    public void endElement(String uri, String localName, String containerTag)
            throws SAXException {
        super.endElement(uri, localName, containerTag);
        // Closing a D appends the document to the group opened by the enclosing M, so D elements
        // depend on being inside an M.
        if (localName.equalsIgnoreCase("D")) {
            groupHeader.entries.add(statementDoc);
            statementDoc = null;
        } else if (localName.equalsIgnoreCase("M")) {
            if (groupHeaderList == null) {
                groupHeaderList = new ArrayList<>();
            }
            groupHeaderList.add(groupHeader);
            groupHeader = null;
        }
    }

    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    public StatementParams getStatementParams() {
        return statementParams;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String containerTag, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, containerTag, attributes);
        // Only an l attribute that is present changes the flag; l="1" gives true and any other
        // value gives false.
        if (localName.equalsIgnoreCase("DS")) {
            if (attributes.getIndex("l") != -1) {
                isLastPage = "1".equals(attributes.getValue("l"));
            }
        } else if (localName.equalsIgnoreCase("D")) {
            statementDoc = parseStatementDoc(attributes);
        } else if (localName.equalsIgnoreCase("S")) {
            // Each S element replaces the statement parameters. Attribute names are matched
            // case-insensitively here, so "snc" and "SNC" are treated the same.
            statementParams = new StatementParams();
            for (int i = 0; i < attributes.getLength(); i++) {
                String nodeName = attributes.getLocalName(i);
                String nodeValue = attributes.getValue(i);
                // The attribute named S sets the start-period rest and is separate from the S
                // element itself.
                if (nodeName.equalsIgnoreCase("S")) {
                    // Numeric totals fall back to 0 through CommonCalls.parseDoubleOr when the text is missing or
                    // unreadable.
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setStartPeriodRest(value);
                } else if (nodeName.equalsIgnoreCase("SNC")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setStartPeriodNationalRest(value);
                } else if (nodeName.equalsIgnoreCase("E")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setEndPeriodRest(value);
                } else if (nodeName.equalsIgnoreCase("ENC")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setEndPeriodNationalRest(value);
                } else if (nodeName.equalsIgnoreCase("C")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setCredit(value);
                } else if (nodeName.equalsIgnoreCase("CNC")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setCreditNational(value);
                } else if (nodeName.equalsIgnoreCase("D")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setDebit(value);
                } else if (nodeName.equalsIgnoreCase("DNC")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setDebitNational(value);
                } else if (nodeName.equalsIgnoreCase("B")) {
                    // Dates are kept as boxed Long values from ValueConverter.parseDateMillis,
                    // unlike the amounts, which become a primitive 0 when unreadable.
                    Long date = ValueConverter.parseDateMillis(nodeValue, null);
                    statementParams.setStartDate(date);
                } else if (nodeName.equalsIgnoreCase("L")) {
                    Long date = ValueConverter.parseDateMillis(nodeValue, null);
                    statementParams.setEndDate(date);
                } else if (nodeName.equalsIgnoreCase("BRATE")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setStartDateCourse(value);
                } else if (nodeName.equalsIgnoreCase("LRATE")) {
                    double value = CommonCalls.parseDoubleOr(0, nodeValue);
                    statementParams.setEndDateCourse(value);
                } else if (nodeName.equalsIgnoreCase("N")) {
                    // Only "1" turns on the national-equivalent flag.
                    statementParams.setNationalEquivalent("1".equals(nodeValue));
                }
            }
        } else if (localName.equalsIgnoreCase("M")) {
            // The group totals are boxed Doubles from ValueConverter.parseDoubleOrNull. These
            // lookups use exact attribute names, unlike the case-insensitive matching for the S
            // attributes.
            Double creditNat = ValueConverter.parseDoubleOrNull(attributes.getValue("c"), null);
            Double creditInt = ValueConverter.parseDoubleOrNull(attributes.getValue("cNC"), null);
            Double debitNat = ValueConverter.parseDoubleOrNull(attributes.getValue("d"), null);
            Double debitInt = ValueConverter.parseDoubleOrNull(attributes.getValue("dNC"), null);
            String account = attributes.getValue("n");
            groupHeader = new AmountTotals(creditNat, creditInt, debitNat, debitInt, account);
        }
    }

}
