/*
 * Turns each "r" element of a legal form dictionary into a LegalForm holding the id, full name and
 * short name, and appends it to dictionaryData.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.LegalForm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LegalFormHandler extends BaseDictsHandler {

    public LegalFormHandler(BankDataIndex toolset) {
        super(toolset);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // An exception while reading a row is caught and dropped, so that row is not added and the
        // method returns normally.
        try {
            if (localName.equals("r")) {
                LegalForm item = new LegalForm();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String attr = attributes.getLocalName(i);
                    // Attribute names are matched exactly and unknown ones are ignored, so a row
                    // with none of them still adds an empty LegalForm.
                    switch (attr) {
                        case "fullName":
                            item.setFullName(attributes.getValue(i));
                            break;
                        case "id":
                            item.setBankRecordID(attributes.getValue(i));
                            break;
                        case "shortName":
                            item.setShortName(attributes.getValue(i));
                            break;
                    }
                }

                dictionaryData.add(item);
            }
        } catch (Exception e) {
        }

    }
}
