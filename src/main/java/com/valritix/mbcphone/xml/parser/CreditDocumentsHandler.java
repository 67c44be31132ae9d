/*
 * Collects credit documents from a response into one list of BaseDocument objects. An opening "t"
 * picks the document class from its "n" attribute and stores a new instance in the inherited
 * mDocument. "f" elements set its fields through parseCreditDocField, and "attribute" or
 * "commission" elements add SimpleDictItem entries to a credit contract. A closing "t" moves the
 * current document into documentsList and clears mDocument, so each "t" contributes at most one
 * document.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.SimpleDictItem;

import converters.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreditDocumentsHandler extends BaseDocumentHandler
{	
	private List<BaseDocument> documentsList;
    
    /**
     * Values are typed by field name. The five money fields become doubles, "Rate" becomes a Float
     * and the four date fields become Longs. "Status" and "DocumentDate" are skipped, and anything
     * else is stored as its string.
     */
    private void parseCreditDocField(Attributes attributes) 
    {
        final String fieldName = attributes.getValue("n");
        final String fieldValue = attributes.getValue("v");

        switch (fieldName) {
            case "NextPaymentAmount":
            case "Amount":
            case "Arrears":
            case "Fine":
            case "Debt":
                double num = ValueConverter.toDouble(fieldValue, 0.00d);
                super.mDocument.setValueByFieldName(fieldName, num);
                break;
            case "Rate":
                final Float fNum = ValueConverter.toFloat(fieldValue, null);
                super.mDocument.setValueByFieldName(fieldName, fNum);
                break;

            case "NextPaymentDate":
            case "DateFrom":
            case "DateTo":
            case "ApplicationDate":
                Long date = ValueConverter.toLong(fieldValue, null);
                super.mDocument.setValueByFieldName(fieldName, date);
                break;
            case "Status":
            case "DocumentDate":
                break;

            default:
                super.mDocument.setValueByFieldName(fieldName, fieldValue);
        }
    }
    
    private SimpleDictItem parseSimpleDictItem(Attributes attributes,
                                                      String codeFieldName,
                                                      String nameFieldName) 
    {
        // Both attributes are read by the given names and are null if absent; the item is built
        // from them as they are.
        String code = attributes.getValue(codeFieldName);
        String name = attributes.getValue(nameFieldName);

        return new SimpleDictItem(code, name);
    }
	
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);

        if (localName.equals("t")) 
		{
            // After a closed "t", mDocument is null, so a following "t" with a missing or unknown
            // name adds nothing here.
            if (super.mDocument != null) {
                this.documentsList.add(super.mDocument);
                super.mDocument = null;
            }
        }
    }

	public List<BaseDocument> getDocumentsList()
    {
        return this.documentsList;
    }
	
	@Override
	public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        switch (localName) {
            case "t": {
                // <t n="ИМЯ ИЛИ КОД ДОКУМЕНТА"> - start of document
                String docName = attributes.getValue("n");
                // Returning here also skips creating documentsList, so a response whose "t"
                // elements all lack "n" leaves getDocumentsList returning null.
                if (docName == null) {
                    return;
                }

                // инициализация списка документов
                if (this.documentsList == null) {
                    this.documentsList = new ArrayList<>();
                }

                // CreditApplication maps to IssueCreditPetition; any other name leaves mDocument
                // as it was.
                switch (docName) {
                    case "CreditContract":
                        super.mDocument = new CreditContract();
                        break;
                    case "CreditApplication":
                        super.mDocument = new IssueCreditPetition();
                        break;
                    case "CreditTerms":
                        super.mDocument = new CreditTerms();
                        break;
                }
                break;
            }
            case "f":
                // <f n="..." v="..."/>
                if (super.mDocument != null) {
                    this.parseCreditDocField(attributes);
                }
                break;
            case "attribute":
            case "commission":
                // Entries are attached only to an open document whose getDocumentType() equals
                // "CreditContract"; for other types these elements are ignored.
                if (super.mDocument == null || 
                            !"CreditContract".equals(super.mDocument.getDocumentType())) {
                    break;
                }

                final String fieldName = localName.equals("commission") ?
                        "Commissions" : "Attributes";

                SimpleDictItem item =
                        this.parseSimpleDictItem(attributes, "f", "v");
                // The list is read from the field's metadata. The first entry finds it null, so a
                // new list is stored under the field name before the item is appended to it.
                List<SimpleDictItem> items = (List<SimpleDictItem>)super.mDocument
                            .getMetaFieldByName(fieldName)
                            .getValue();
                if (items == null) 
				{
                    items = new ArrayList<>();
                    super.mDocument.setValueByFieldName(fieldName, items);
                }
                items.add(item);
                break;
        }
    }

}
