/*
 * For each d element, maps its type attribute to a Pair of the raw o and count attribute strings,
 * after the base error-response handler has seen the element.
 */
package com.valritix.mbcphone.xml.parser;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObligatoryToReadHandler extends ErrorResponseHandler {

    /**
     * Keyed by document type; a repeated type keeps only the pair from its last d element, and a
     * missing type attribute becomes a null key, which HashMap accepts.
     */
    private Map<String, Pair<String, String>> docTypesObligatoryFlagsCountMap =
            new HashMap<String, Pair<String, String>>();

    /**
     * Returns the handler's own map, not a copy.
     */
    public Map<String, Pair<String, String>> getDocTypesObligatoryFlagsCountMap()
    {
        return docTypesObligatoryFlagsCountMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attrs) throws SAXException
    {
        super.startElement(uri, localName, qName, attrs);
        if (localName.equalsIgnoreCase("d"))
        {
            String docType = attrs.getValue("type");
            String obligatory = attrs.getValue("o");
            String obligatoryCount = attrs.getValue("count");
            Pair<String, String> flagsCount = new Pair<String, String>(obligatory, obligatoryCount);
            docTypesObligatoryFlagsCountMap.put(docType, flagsCount);
        }
    }
}
