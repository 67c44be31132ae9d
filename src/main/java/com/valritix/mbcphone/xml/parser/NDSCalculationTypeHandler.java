/*
 * Builds NDSCalculationType dictionary records from SAX events: each r element becomes one record
 * whose attributes a, s, d, f, sn and g fill its fields, and the record is appended to the
 * inherited dictionaryData list. The constructor hands the BankDataIndex to the base dictionary
 * handler.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.NDSCalculationType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NDSCalculationTypeHandler extends BaseDictsHandler {

    public NDSCalculationTypeHandler(BankDataIndex idx)
	{
        super(idx);
	}
	
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
        try {
            if (localName.equalsIgnoreCase("r")) {
                NDSCalculationType r = new NDSCalculationType();
                int len = attrs.getLength();
                for (int i = 0; i < len; ++i) {
                    String attName = attrs.getLocalName(i);
                    String value = attrs.getValue(i);
                    // Attribute names are matched ignoring case; any other attribute is skipped.
                    if (attName.equalsIgnoreCase("a")) {
                        r.setBankRecordID(value);
                    } else if (attName.equalsIgnoreCase("s")) {
                        r.setDescription(value);
                    } else if (attName.equalsIgnoreCase("d")) {
                        r.setNDSHint(value);
                    } else if (attName.equalsIgnoreCase("f")) {
                        r.setTemplate(value);
                    } else if (attName.equalsIgnoreCase("sn")) {
                        r.setSystemName(value);
                    } else if (attName.equalsIgnoreCase("g")) {
                        // g must be an integer; Integer.parseInt throws on anything else, the
                        // catch below then ends this element's handling without rethrowing, and
                        // the record is never added.
                        r.setType(Integer.parseInt(value));
                    }
                }
                dictionaryData.add(r);
            }
        } catch (Exception ioe) {
        }
	}
}
