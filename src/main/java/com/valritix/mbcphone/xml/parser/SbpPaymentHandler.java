/*
 * Builds SBP payment documents from a SAX stream and groups them under headers. Each "m" element
 * opens a group with a fresh AmountTotals and an empty list. Each "d" starts a new document, a
 * return or an ordinary payment depending on the constructor's type, and "f" elements fill its
 * fields. Closing "d" files the document into the open group's list. Closing "m" attaches that
 * list to the header and appends the header to groupHeaderList, which getGroupHeaderList exposes,
 * while getDocument returns the last document built.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpPayment;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SbpPaymentHandler extends BaseDocumentHandler {

    private final String documentType; // Тип документа (обычный/возврат)
    private AmountTotals groupHeader;
    /**
     * Stays null until the first m element closes, so getGroupHeaderList returns null for input
     * that has no groups.
     */
    private List<AmountTotals> groupHeaderList;
    /**
     * Non-null only between the start and end of an m element, so a document closed outside any m
     * is not collected.
     */
    private List<BaseDocument> documentsList;

    public SbpPaymentHandler(String documentType) {
        this.documentType = documentType;
    }

    /**
     * Парсит одно поле xml-файла и сохраняет его во временном документе!
     *
     * @param attrs тэг, содержащий данные поля
     */
    private void parseDocField(Attributes attrs) {
        String name = attrs.getValue("n");
        String value = attrs.getValue("v");

        switch (name) {
            case "Amount" -> {
                // Amount is the only field stored as a Double, with 0d passed as the parser's
                // fallback. Every other field not skipped below keeps its raw string.
                Double amount = ValueParser.parseDouble(value, 0d);
                mDocument.setValueByFieldName(name, amount);
            }
            // дата и статус документа из xml не переносятся
            case "DocumentDate", "Status" -> {
            }
            default -> mDocument.setValueByFieldName(name, value);
        }
    }

    /**
     * Создает новый документ нужного типа
     */
    private void setupNewDocument() {
        // Comparing from the literal means a null documentType gives an ordinary SbpPayment
        // instead of throwing. Any type other than SystemFastPayBack gives SbpPayment.
        mDocument = "SystemFastPayBack".equals(documentType) ? new SbpBackPayment() : new SbpPayment();
    }


    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, localName, qName, attrs);
        switch (localName) {
            case "d" -> setupNewDocument();
            case "f" -> {
                // An f that arrives before any d still gets a document to write into.
                if (mDocument == null) setupNewDocument();
                parseDocField(attrs);
            }
            case "m" -> {
                String headerName = attrs.getValue("n");
                groupHeader = new AmountTotals(null,
                        null,
                        null,
                        null, headerName);
                documentsList = new ArrayList<>();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("d")) {
            if (mDocument != null && documentsList != null) {
                documentsList.add((SbpPayment) mDocument);
            }
        } else if (localName.equals("m")) {
            groupHeader.entries = documentsList;
            if (groupHeaderList == null) groupHeaderList = new ArrayList<>();

            groupHeaderList.add(groupHeader);
            // Cleared so that d elements after this group and before the next m are not collected
            // into the finished group.
            documentsList = null;
        }
    }

    /**
     * @return список документов распознанных парсером и сгруппированных по заголовкам
     */
    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    /**
     * Возвращаяет созданный документ.
     *
     * @return Документ
     */
    @Override
    public SbpPayment getDocument() {
        return (SbpPayment) mDocument;
    }
}
