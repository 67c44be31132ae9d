/*
 * Builds a list of document groups from SAX events: each M element opens an AmountTotals header
 * built from its totals attributes, each D element inside it creates a document object chosen by
 * its type attribute, and each f element sets one named field on that document. startElement and
 * endElement share the groupHeader field and the inherited mDocument field as a cursor. A document
 * is attached to whichever header is open when its D element closes, and a header joins
 * groupHeaderList when its M element closes. Field values arrive as strings, and the per-type
 * parse methods convert the fields they know into numbers or dates before storing them.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * mDocument, used by every method below, is inherited rather than declared here; it holds the
 * document whose D element is currently open.
 */
public class MyDocsHandler extends BasePayDocumentHandler {

    /**
     * Completed headers in the order their M elements close; stays null until the first M closes,
     * so input without any M leaves getGroupHeaderList returning null.
     */
    private List<AmountTotals> groupHeaderList;
    /**
     * Header of the M element currently open, set in startElement and cleared when that element
     * ends; a D element must be nested inside an M, because endElement adds the finished document
     * to this header.
     */
    private AmountTotals groupHeader;


    /**
     * Handles fields of AdditionalAcc documents: Status becomes an int through parseInt with
     * Integer.MIN_VALUE as second argument, DocumentDate goes through parseDate, and any other
     * field is stored as its raw string.
     */
    private void parseAdditionalAccount(Attributes attrs)
    {
        // Each f element carries one field: n names the field passed to setValueByFieldName and v
        // holds its text.
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        // Every f element needs an n attribute, since a switch on a null String throws
        // NullPointerException.
        switch (strName)
        {
            case "Status":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseInt(strValue, Integer.MIN_VALUE));
                break;
            case "DocumentDate":
                    mDocument.setValueByFieldName(strName,
                            ValueConverter.parseDate(strValue,null));
                    break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * CancelDocDate is stored as a long through toLong with 0L as second argument, not through
     * parseDate; CancelDocAmount is stored as a Double.
     */
    private void parseCancellationRequest(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName) {
            case "CancelDocDate":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toLong(strValue, 0L));
                break;

            case "CancelDocAmount":
                Double amount =
                        ValueConverter.parseDouble(strValue, 0.0d);
                mDocument.setValueByFieldName(strName, amount);
                break;

            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Shared by all five corporate-card document types; unlike most handlers here it passes -1
     * rather than Integer.MIN_VALUE when converting Status.
     */
    private void parseCorpCardPetition(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseInt(strValue, -1));
                break;
            case "DocumentDate":
                    mDocument.setValueByFieldName(strName,
                                ValueConverter.parseDate(strValue,null));
                    break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }

    }

    /**
     * Status and DocumentDate are not set here, so the document keeps whatever values it already
     * had for them; the three QR timestamps are stored as longs with null as second argument to
     * toLong.
     */
    private void parseCreateQRCodeB2BPetition(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
            case "DocumentDate":
                break;
            case "Amount":
                Double amount = ValueConverter.parseDouble(strValue, 0.0d);
                mDocument.setValueByFieldName(strName, amount);
                break;
            case "QrcExpireDate":
            case "DateTimeQRAccept":
            case "DateTimeQRCreate":
                mDocument.setValueByFieldName(strName,
                    ValueConverter.toLong(strValue,null));
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }

    }

    /**
     * Same field handling as parseCreateQRCodeB2BPetition, used for SystemFastPayQR documents.
     */
    private void parseCreateQRCodePetition(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
            case "DocumentDate":
                break;
            case "Amount":
                Double amount = ValueConverter.parseDouble(strValue, 0.0d);
                mDocument.setValueByFieldName(strName, amount);
                break;
            case "QrcExpireDate":
            case "DateTimeQRAccept":
            case "DateTimeQRCreate":
                mDocument.setValueByFieldName(strName,
                    ValueConverter.toLong(strValue,null));
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Used for both CreditTerms and CreditApplication; skips Status and DocumentDate, stores
     * ApplicationDate as a long, Amount as a Double and Rate as a Float, with null passed to
     * toFloat.
     */
    private void parseCreditDocField(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
            case "DocumentDate":
                break;
            case "ApplicationDate":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toLong(strValue, null));
                break;
            case "Amount":
                Double amount = ValueConverter.parseDouble(strValue, 0.0d);
                mDocument.setValueByFieldName(strName, amount);
                break;
            case "Rate":
                Float percentage = ValueConverter.toFloat(strValue, null);
                mDocument.setValueByFieldName(strName, percentage);
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }

    }

    /**
     * Relies on mDocument being a CurConversion, which startElement creates for the OnlineCurConv
     * type that routes here; identifier, date and status fields use typed setters, and the rest
     * are set by name.
     */
    private void parseCurConversion(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");
        CurConversion curConv = (CurConversion) mDocument;

        switch (strName) {
            case "DocumentNumber":
                curConv.setDocumentNumber(strValue);
                break;

            case "CustomerBankRecordID":
                curConv.setCustomerBankRecordID(strValue);
                break;

            case "BranchBankRecordID":
                curConv.setBranchBankRecordID(strValue);
                break;

            case "BankRecordID":
                curConv.setBankRecordID(strValue);
                break;

            case "DocumentDate":
                curConv.setDocumentDate(
                        ValueConverter.toLong(strValue, null));
                break;

            case "Status":
                curConv.setStatus(
                        ValueConverter.toInteger(strValue,
                                Integer.MIN_VALUE));
                break;

            case "RateDebit":
            case "ActualRateDebit":
            case "RateCredit":
            case "ActualRateCredit":
            case "AmountDebet":
            case "ActualDocSum":
            case "ActualAmountDebet":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toDouble(strValue, 0.0d));
                break;

            case "DocSum":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toDouble(strValue, null));
                break;

            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    private void parseCurTransfer(Attributes attrs)
    {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");
        switch (strName)
        {
            case "CurrDealInquiryDate":
            case "PayUntilDate":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseDate(strValue, 0L));
                break;
            case "ActualAmount":
            case "ChargesAmount":
            case "AmountTrans":
            case "ConvChargesAmount":
            case "ActualAmountTransfer":
            case "DocSum":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toDouble(strValue, 0.0d));
                break;

            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * RelevantTo is converted the same way as DocumentDate.
     */
    private void parseDocFromBank(Attributes attrs)
    {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseInt(strValue, Integer.MIN_VALUE));
                break;
            case "DocumentDate":
            case "RelevantTo":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseDate(strValue, null));
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Tariff is stored as an Integer, with 0 as the second argument to toInteger.
     */
    private void parseEnableServicePetition(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName) {
            case "Status":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toInteger(strValue,
                                Integer.MIN_VALUE));
                break;

            case "DocumentDate":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toLong(strValue, null));
                break;
            case "Tariff":
                Integer tariff = ValueConverter.toInteger(strValue, 0);
                mDocument.setValueByFieldName(strName, tariff);
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Used for NewDepositPetition and MinBalance; apart from the skipped Status and DocumentDate,
     * every field is stored as its raw string without conversion.
     */
    private void parseInvestmentPetition(Attributes attrs)
    {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        // A missing n attribute throws NullPointerException here, just as it does in the
        // switch-based handlers.
        if (strName.equals("Status") || strName.equals("DocumentDate"))
            return;

        mDocument.setValueByFieldName(strName, strValue);
    }

    /**
     * Routes one f element to the field parser for the current document, chosen by the type string
     * the document object reports; the case labels are the same strings startElement matches on
     * the D element's type attribute. An f element outside any D, or a document with no type, is
     * ignored, and a type with no case here sets no field.
     */
    private void parseItem(Attributes attrs) {
        if (mDocument == null || mDocument.getDocumentType() == null)
            return;

        switch (mDocument.getDocumentType()) {
            case "ReferenceRequest":
                parseReferencePetition(attrs);
                break;

            case "OneTimeService":
                parseOneTimeService(attrs);
                break;

            case "DocFromBank":
                parseDocFromBank(attrs);
                break;

            case "CancellationRequest":
                parseCancellationRequest(attrs);
                break;

            case "CorpCardNew":
            case "CorpCardBlock":
            case "CorpCardUnblock":
            case "CorpCardReissue":
            case "CorpCardAbroadOperReq":
                parseCorpCardPetition(attrs);
                break;

            case "OnlineCurConv":
                parseCurConversion(attrs);
                break;

            case "CurTransfer":
                parseCurTransfer(attrs);
                break;

            case "PaymentOrder":
                parsePayment(attrs);
                break;

            case "ServiceConnection":
                parseEnableServicePetition(attrs);
                break;

            case "NewDepositPetition":
            case "MinBalance":
                parseInvestmentPetition(attrs);
                break;

            case "CreditTerms":
            case "CreditApplication":
                parseCreditDocField(attrs);
                break;

            // The fast payment and its reverse payment share one field parser.
            case "SystemFastPay":
            case "SystemFastPayBack":
                parseSbpPayment(attrs);
                break;

            case "SystemFastPayQR":
                parseCreateQRCodePetition(attrs);
                break;

            case "RegenReqPcKey":
                parseReissuePCKeyPetition(attrs);
                break;

            case "SystemFastB2BPay":
                parseSbpB2BPayment(attrs);
                break;

            case "SystemFastPayB2BQR":
                parseCreateQRCodeB2BPetition(attrs);

                break;

            case "AdditionalAcc":
                parseAdditionalAccount(attrs);
                break;

        }
    }

    /**
     * InArchive becomes an Integer, with 0 as the second argument to toInteger.
     */
    private void parseOneTimeService(Attributes attrs)
    {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toInteger(strValue,
                                Integer.MIN_VALUE));
                break;
            case "DocumentDate":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toLong(strValue, null));
                break;
            case "InArchive":
                mDocument.setValueByFieldName(strName,
                            ValueConverter.toInteger(strValue, 0));
                    break;
            default: mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Casts mDocument to PaymentOrder and fills it only through typed setters, so names not listed
     * in the switch are dropped instead of being set by name. For example, an f with n Amount and
     * v 150.25 reaches setAmount through parseDouble, while an f with n Note changes nothing.
     */
    private void parsePayment(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");
        PaymentOrder paymentOrder = (PaymentOrder) mDocument;

        switch (strName) {
            case "DocumentDate":
                paymentOrder.setDocumentDate(ValueConverter.toLong(strValue, null));
                break;

            case "Status":
                paymentOrder.setStatus(ValueConverter.toInteger(strValue,
                                Integer.MIN_VALUE));
                break;

            case "DocumentNumber":
                paymentOrder.setDocumentNumber(strValue);
                break;

            case "CustomerBankRecordID":
                paymentOrder.setCustomerBankRecordID(strValue);
                break;

            case "BranchBankRecordID":
                paymentOrder.setBranchBankRecordID(strValue);
                break;

            case "BankRecordID":
                paymentOrder.setBankRecordID(strValue);
                break;

            case "PayerAccount":
                paymentOrder.setPayerAccount(strValue);
                break;

            case "ReceiverAccount":
                paymentOrder.setReceiverAccount(strValue);
                break;

            case "Amount":
                paymentOrder.setAmount(
                        ValueConverter.parseDouble(strValue, 0.0d));
                break;

            case "Receiver":
                paymentOrder.setReceiver(strValue);
                break;

            case "Ground":
                paymentOrder.setGround(strValue);
                break;

            // PaymentType passes 2 as the second argument to toInteger, unlike the other integer
            // fields.
            case "PaymentType":
                paymentOrder.setPaymentType(
                        ValueConverter.toInteger(strValue, 2));
                break;

            default:
                break;
        }
    }

    /**
     * OperationDate, PeriodTo and PeriodFrom are converted through parseDate, the same way as
     * DocumentDate.
     */
    private void parseReferencePetition(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toInteger(strValue,
                                Integer.MIN_VALUE));
                break;
            case "DocumentDate":
            case "OperationDate":
            case "PeriodTo":
            case "PeriodFrom":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseDate(strValue, null));
                break;
            case "InArchive":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.toInteger(strValue, 0));
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Status goes through setStatus directly instead of by name; PCKeyType passes -1 and
     * IsWithFingerPrint passes 0 as the second argument to parseInt.
     */
    private void parseReissuePCKeyPetition(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
                mDocument.setStatus(ValueConverter.toInteger(strValue, Integer.MIN_VALUE));
                break;
            case "DocumentDate":
            case "PCKeyExpirationDate":
                    mDocument.setValueByFieldName(strName,
                        ValueConverter.parseDate(strValue,null));
                    break;
            case "PCKeyType":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseInt(strValue, -1));
                break;
            case "IsWithFingerPrint":
                mDocument.setValueByFieldName(strName,
                        ValueConverter.parseInt(strValue, 0));
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Only Amount is converted; Status and DocumentDate are skipped, and any other field stays a
     * string.
     */
    private void parseSbpB2BPayment(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
        case "Status":
        case "DocumentDate":
            break;
        case "Amount":
            Double amount = ValueConverter.parseDouble(strValue, 0.0d);
            mDocument.setValueByFieldName(strName, amount);
            break;
        default:
            mDocument.setValueByFieldName(strName, strValue);
        }

    }

    /**
     * Used for both SystemFastPay and SystemFastPayBack, with the same handling as
     * parseSbpB2BPayment.
     */
    private void parseSbpPayment(Attributes attrs) {
        String strName = attrs.getValue("n");
        String strValue = attrs.getValue("v");

        switch (strName)
        {
            case "Status":
            case "DocumentDate":
                break;
            case "Amount":
                Double amount = ValueConverter.parseDouble(strValue, 0.0d);
                mDocument.setValueByFieldName(strName, amount);
                break;
            default:
                mDocument.setValueByFieldName(strName, strValue);
        }
    }

    /**
     * Lets the base class see the closing tag first, then files the finished document or header;
     * element names are compared ignoring case, as in startElement.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("D")) {
            // Clearing mDocument after attaching it means any f elements before the next D are
            // ignored by parseItem.
            groupHeader.entries.add(mDocument);
            mDocument = null;
        } else if (localName.equalsIgnoreCase("M")) {
            // The list is created on the first closing M.
            if (groupHeaderList == null)
                groupHeaderList = new ArrayList<AmountTotals>();
            groupHeaderList.add(groupHeader);
            groupHeader = null;
        }
    }

    /**
     * Returns the handler's own list, or null if no M element has closed.
     */
    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    /**
     * Lets the base class see each opening tag first, then reacts to M, D and f elements; any
     * other element is left to the base class.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        super.startElement(uri, localName, qName, attrs);
        if (localName.equalsIgnoreCase("M")) {
            Double sumCurr = ValueConverter.toDouble(attrs.getValue("c"), null);
            Double sumNC = ValueConverter.toDouble(attrs.getValue("cNC"), null);
            Double totalDebit = ValueConverter.toDouble(attrs.getValue("d"), null);
            Double totalDebitNC = ValueConverter.toDouble(attrs.getValue("dNC"), null);
            String currName = attrs.getValue("n");
            groupHeader = new AmountTotals(sumCurr, sumNC,
                    totalDebit, totalDebitNC, currName);
        } else if (localName.equalsIgnoreCase("D")) {// body
            String docType = attrs.getValue("type");
            // Picks the document class from the type attribute, ignoring case; for example,
            // OnlineCurConv builds a CurConversion and MinBalance builds an IssueNsoPetition. A
            // missing type matches nothing, because equalsIgnoreCase returns false for a null
            // argument, and an unlisted type leaves mDocument unchanged by this method.
            if ("CancellationRequest".equalsIgnoreCase(docType))
                mDocument = new CancellationRequest();
            else if ("CurTransfer".equalsIgnoreCase(docType))
                mDocument = new CurTransfer();
            else if ("PaymentOrder".equalsIgnoreCase(docType))
                mDocument = new PaymentOrder();
            else if ("OnlineCurConv".equalsIgnoreCase(docType))
                mDocument = new CurConversion();
            else if ("CorpCardNew".equalsIgnoreCase(docType))
                mDocument = new IssueCorpCardPetition();
            else if ("CorpCardBlock".equalsIgnoreCase(docType))
                mDocument = new BlockCorpCardPetition();
            else if ("CorpCardUnblock".equalsIgnoreCase(docType))
                mDocument = new UnblockCorpCardPetition();
            else if ("CorpCardReissue".equalsIgnoreCase(docType))
                mDocument = new ReissueCorpCardPetition();
            else if ("CorpCardAbroadOperReq".equalsIgnoreCase(docType))
                mDocument = new UsingAbroadCorpCardPetition();
            else if ("NewDepositPetition".equalsIgnoreCase(docType))
                mDocument = new IssueDepositPetition();
            else if ("MinBalance".equalsIgnoreCase(docType))
                mDocument = new IssueNsoPetition();
            else if ("CreditApplication".equalsIgnoreCase(docType))
                mDocument = new IssueCreditPetition();
            else if ("CreditTerms".equalsIgnoreCase(docType))
                mDocument = new CreditTerms();
            else if("AdditionalAcc".equalsIgnoreCase(docType))
                mDocument = new IssueAdditionalAccountPetition();
            else if ("DocFromBank".equalsIgnoreCase(docType))
                mDocument = new DocFromBank();
            else if ("ServiceConnection".equalsIgnoreCase(docType))
                mDocument = new EnableServicePetition();
            else if ("SystemFastPayQR".equalsIgnoreCase(docType))
                mDocument = new CreateQRCodePetition();
            else if ("SystemFastPay".equalsIgnoreCase(docType))
                mDocument = new SbpPayment();
            else if ("SystemFastPayBack".equalsIgnoreCase(docType))
                mDocument = new SbpBackPayment();
            else if ("ReferenceRequest".equalsIgnoreCase(docType))
                mDocument = new ReferencePetition();
            else if ("OneTimeService".equalsIgnoreCase(docType))
                mDocument = new OneTimeService();
            else if ("RegenReqPcKey".equalsIgnoreCase(docType))
                mDocument = new ReissuePCKeyPetition();
            else if ("SystemFastPayB2BQR".equalsIgnoreCase(docType))
                mDocument = new CreateQRCodeB2BPetition();
            else if ("SystemFastB2BPay".equalsIgnoreCase(docType))
                mDocument = new SbpB2BPayment();



        }
        else if (localName.equalsIgnoreCase("f")) {
            // Each f element sets a single field of the open document.
            parseItem(attrs);
        }
    }

}
