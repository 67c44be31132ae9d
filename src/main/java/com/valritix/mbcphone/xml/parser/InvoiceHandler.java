/*
 * Abstract SAX handler that assembles invoice documents, leaving the concrete Invoice type to
 * createDocument. A "D" element delimits one document, and its fields arrive as "F" elements whose
 * n/v attributes are copied onto the current document. The "Products" field carries "ROW" elements
 * of "FIELD" entries that become InvoiceGoods, and a "sumNdsSize" block of "sumNds" elements
 * becomes the NdsList. Goods and tax rows are buffered in lists and attached to the document only
 * when their enclosing element closes. Each finished document is appended to documentsList when
 * "D" closes, and all element names are compared case-insensitively.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.structures.InvoiceNds;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public abstract class InvoiceHandler extends BaseDocumentHandler {
    /**
     * The goods row currently being filled; a new one replaces it at each "ROW" start.
     */
    protected InvoiceGoods goods;
    /**
     * Holds the rows of the current "Products" field; it is null inside any other field, so rows
     * closed there are dropped.
     */
    protected ArrayList<InvoiceGoods> goodsList;
    protected ArrayList<Invoice> documentsList;
    /**
     * Exists only between the start and end of sumNdsSize, so sumNds elements must be nested
     * inside that block.
     */
    protected ArrayList<InvoiceNds> ndsList;

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("D"))  {
            // A "D" with no "F" inside never creates a document, so nothing is added. mDocument is
            // cleared either way, so the next "D" starts a new document.
            if (mDocument != null)
                documentsList.add((Invoice) mDocument);
            mDocument = null;
        } else
            if (localName.equalsIgnoreCase("ROW"))  {
                // Only rows under a "Products" field are kept.
                if (goodsList != null)
                    goodsList.add(goods);
            }  else
                if (localName.equalsIgnoreCase("F"))  {
                    // Appends the buffered rows to the list already held by the document's
                    // Products meta field, which must therefore hold a list.
                    if (goodsList != null) {
                        @SuppressWarnings("unchecked")
                        final ArrayList<InvoiceGoods> products = (ArrayList<InvoiceGoods>) mDocument.getMetaFieldByName("Products").getValue();
                        products.addAll(goodsList);
                    }
                    goodsList = null;
                }  else
                    if (localName.equalsIgnoreCase("sumNdsSize")) {
                        // The whole list is stored under NdsList when the block closes; an empty
                        // block stores an empty list.
                        if (ndsList != null)
                            mDocument.setValueByFieldName("NdsList", ndsList);
                        ndsList = null;
                    }
    }

    /**
     * Supplies the concrete invoice instance and is called lazily on the first "F" of each
     * document.
     */
    public abstract Invoice createDocument();

    public ArrayList<Invoice> getDocumentsList() {
        // Null until the first "D" element has been seen.
        return documentsList;
    }

    /**
     * Copies only the listed fields from an F element's n/v pair onto the current document as
     * strings. DocSum is the exception and is parsed as a double with 0.0 as fallback; any other
     * name is ignored.
     */
    public void parseDocument(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String value = attributes.getValue("v");
        switch (fieldName) {
            case "TemplateName":
            case "ReceiverName":
            case "ReceiverINN":
            case "ReceiverKPP":
            case "CustomerBankRecordID":
            case "MessageForPayer":
            case "BranchBankRecordID":
            case "ReceiverJurAddress":
            case "PayerINN":
            case "PayerKPP":
            case "PayerName":
            case "PayerJurAddress":
                mDocument.setValueByFieldName(fieldName, value);
                break;
            case "DocSum":
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseDouble(value, 0.0));
                break;
        }
    }

    /**
     * Fills the current row from a FIELD element: text fields stay strings, and numeric ones are
     * parsed as doubles with 0.0 as fallback. A preceding ROW start is required so that goods is
     * set.
     */
    public void parseGoods(Attributes attributes) {
        final String fieldName = attributes.getValue("n");
        final String value = attributes.getValue("v");

        switch (fieldName) {
            case "TableRecordID":
            case "Name":
            case "Units":
                goods.setValueByFieldName(fieldName, value);
                break;
            case "Price":
            case "Amount":
            case "Sum":
                goods.setValueByFieldName(fieldName, ValueConverter.parseDouble(value, 0.0));
                break;
            case "Nds":
                // The tax percent is stored together with the tax type that
                // Goods.getNDSTypeByPercent derives from it, so both come from the same value.
                final Double ndsPercent = ValueConverter.parseDouble(value, 0.0);
                goods.setValueByFieldName(fieldName, ndsPercent);
                goods.setValueByFieldName("NdsType", Goods.getNDSTypeByPercent(ndsPercent));
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("D")) {
            if (documentsList == null)
                documentsList = new ArrayList<>();
        } else
            if (localName.equalsIgnoreCase("F")) {
                final String fieldName = attributes.getValue("n");
                // Any other field name sets goodsList to null, so rows are collected only while
                // the Products field is open.
                if ("Products".equals(fieldName))
                    goodsList = new ArrayList<>();
                else
                    goodsList = null;
                // The document is created on the first field of each "D", not on "D" itself.
                if (mDocument == null)
                    mDocument = createDocument();
                super.startElement(uri, localName, qName, attributes);
                parseDocument(attributes);
            }  else
                if (localName.equalsIgnoreCase("ROW")) {
                    goods = new InvoiceGoods();
                }  else
                    if (localName.equalsIgnoreCase("FIELD")) {
                        parseGoods(attributes);
                    }  else
                        if (localName.equalsIgnoreCase("sumNdsSize")) {
                            ndsList = new ArrayList<>();
                        }  else
                            if (localName.equalsIgnoreCase("sumNds")) {
                                InvoiceNds nds = new InvoiceNds();
                                // Each entry reads its nds and ndsSum attributes, and each falls
                                // back to 0.0.
                                nds.setValueByFieldName("Nds", ValueConverter.parseDouble(attributes.getValue("nds"), 0.0));
                                nds.setValueByFieldName("NdsSum", ValueConverter.parseDouble(attributes.getValue("ndsSum"), 0.0));
                                ndsList.add(nds);
                            }
    }
}
