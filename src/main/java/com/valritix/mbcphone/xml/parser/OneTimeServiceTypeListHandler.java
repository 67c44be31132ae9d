/*
 * Collects a page of OneTimeServiceType entries from r elements, keeping only entries that have
 * both an id and a name. The l attribute of a p element sets whether this page is the last one.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.OneTimeServiceType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OneTimeServiceTypeListHandler extends ErrorResponseHandler {

    private List<OneTimeServiceType> oneTimeServiceTypeList;
    /**
     * Starts as true, so a response with no p element or no l attribute counts as the last page.
     */
    private boolean isLastPage = true;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("p")) {
            int lastPageIndex = attributes.getIndex("l");
            if(lastPageIndex >= 0) {
                // Only "1" means last; any other present value, such as "0", marks more pages.
                isLastPage = "1".equals(attributes.getValue(lastPageIndex));
            }
        } else if (localName.equalsIgnoreCase("r")) {
            parseOneTimeServiceType(attributes);
        }
    }

    private void parseOneTimeServiceType(Attributes attributes) {
        final String id = attributes.getValue("id");
        final String name = attributes.getValue("name");
        // Rows missing either id or name are dropped silently.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return;
        }
        final OneTimeServiceType oneTimeServiceType = new OneTimeServiceType(id, name);
        // The list is created on the first accepted row, so getOneTimeServiceTypeList returns null
        // when no row qualifies.
        List<OneTimeServiceType> list = oneTimeServiceTypeList != null ? oneTimeServiceTypeList : new ArrayList<OneTimeServiceType>();
        list.add(oneTimeServiceType);
        oneTimeServiceTypeList = list;
    }

    public List<OneTimeServiceType> getOneTimeServiceTypeList() {
        return oneTimeServiceTypeList;
    }
    
    public boolean isLastPage() {
        return isLastPage;
    }
}
