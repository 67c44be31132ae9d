package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.ReferenceParams;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects reference types from "r" elements, with paging from "p".
 */
public class ReferenceListHandler extends ErrorResponseHandler {
    /**
     * status of current page: false - is not last page, true - last page.
     */
    private boolean isLastPage = true;
    /**
     * list of basic parameters of order petition
     */
    private List<ReferenceParams> referenceList;

    /**
     * Null when no "r" element had a non-empty id.
     */
    public List<ReferenceParams> getReferenceList(){
       return referenceList;
    }

    /**
     * Возвращает true, если это была последняя страница ответа
     * @return true, если это была последняя страница ответа
     */
    public boolean isLastPage(){
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("p")) {
            int idx = attributes.getIndex("l");
            // Without "l", isLastPage stays at its default true.
            if(idx >= 0){
                isLastPage = "1".equals(attributes.getValue("l"));
            }
        } else if (localName.equalsIgnoreCase("r")) {
            parseReferenceType(attributes);
        }
    }

    private void parseReferenceType(Attributes attributes){
        String idReftype    = attributes.getValue("id");
        String nameReftype  = attributes.getValue("name");

        // Entries with a missing or empty id are skipped. Entries with the same id are all kept.
        if(!TextUtils.isEmpty(idReftype)) {
            ReferenceParams refParam = new ReferenceParams(idReftype);
            refParam.setReferenceTypeName(nameReftype);

            if(referenceList == null){
                referenceList = new ArrayList<ReferenceParams>();
            }
            referenceList.add(refParam);
        }

    }

}
