/*
 * Collects one page of code records from a dictionary response into the inherited dictionaryData
 * list and notes whether it is the last page. A p element sets the last-page flag from its l
 * attribute. Each r element becomes one CBCCodes entry built from its a, s, d and enp attributes.
 * Every start element also resets a text buffer that characters appends to. Element and attribute
 * names are compared ignoring case.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CBCCodes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CBCcodesHandler extends BaseDictsHandler implements LastPageAware {

    private StringBuilder sElementContent;

    /**
     * Stays false until a p element with l equal to "1" arrives, so a response without one reports
     * that it is not the last page.
     */
    private boolean mIsLastPage;

    public CBCcodesHandler(BankDataIndex dataIndex) {
        super(dataIndex);
    }

    /**
     * Возвращает признак того что хендлер завершил работу на последней странице данных в XML-ответе сервера
     * @return Признак того что хендлер завершил работу на последней странице данных в XML-ответе сервера
     */
    @Override
    public boolean isLastPage() {
        return mIsLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The buffer is replaced on every start element, so it holds only the text after the
        // latest opening tag.
        sElementContent = new StringBuilder();
        // Any exception raised while reading attributes is swallowed. An r element that fails
        // before being added contributes no entry, and parsing continues with the next element.
        try {
              if (localName.equalsIgnoreCase("p")) {
                String attr_name, attr_value;
                int attrCount = attributes.getLength();
                for (int i = 0; i < attrCount; i++) {
                    attr_name = attributes.getLocalName(i);
                    attr_value = attributes.getValue(i);
                    if (attr_name.equalsIgnoreCase("l")) {
                        // Only the exact string "1" counts. "0", "true" or an empty value give
                        // false, and a later p element overwrites an earlier one.
                        mIsLastPage = "1".equals(attr_value);
                    }
                }
            } else if (localName.equalsIgnoreCase("r")) {
                CBCCodes codes = new CBCCodes();

                String attr_name, attr_value;
                int attrCount = attributes.getLength();
                for (int i = 0; i < attrCount; i++) {
                    attr_name = attributes.getLocalName(i);
                    attr_value = attributes.getValue(i);
                    if (attr_name.equalsIgnoreCase("a")) {
                        codes.setBankRecordID(attr_value);
                    } else if (attr_name.equalsIgnoreCase("s")) {
                        codes.setCBCComment(attr_value);
                    } else if (attr_name.equalsIgnoreCase("d")) {
                        codes.setCBCcode(attr_value);
                    } else if(attr_name.equalsIgnoreCase("enp")){
                        codes.setEnp(attr_value);
                    }
                }
                // The entry is added even when none of the four attributes is present, leaving its
                // fields unset.
                this.dictionaryData.add(codes);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Text can arrive in several calls, so chunks are appended rather than assigned.
        sElementContent.append(ch, start, length);
    }
}
