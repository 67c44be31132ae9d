/*
 * Reads shared requisites for contractor groups. Each m element becomes a
 * ContractorsGroupRequisites added to the inherited dictionaryData list, and a p element's l
 * attribute sets the last-page flag. The static parse method does the attribute mapping, and
 * ContractorsGroupHandler also uses it for the m element of a single group response.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContractorsGroupRequisitesHandler extends BaseDictsHandler implements LastPageAware {

    /**
     * Starts true, so a response without a p element is treated as the last page.
     */
    private boolean isLastPage = true;

    public ContractorsGroupRequisitesHandler(BankDataIndex dataIndex) {
        super(dataIndex);
    }

    /**
     * Maps idReq, b, c, e, ja, svc, svm, v and x onto the requisites and ignores other names. Any
     * exception during the loop makes it return null instead of a partly filled object.
     */
    public static ContractorsGroupRequisites parse(Attributes attributes) {
        try {
            ContractorsGroupRequisites requisites = new ContractorsGroupRequisites();
            for (int i = 0; i < attributes.getLength(); i++) {
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                switch (attrName) {
                    case "idReq":
                        requisites.setBankRecordID(attrValue);
                        break;
                    case "b":
                        requisites.setNameShort(attrValue);
                        break;
                    case "c":
                        requisites.setGround(attrValue);
                        break;
                    case "e":
                        requisites.setRemark(attrValue);
                        break;
                    case "ja":
                        requisites.setLegalAddress(attrValue);
                        break;
                    case "svc":
                        requisites.setTrafficLightColorCode(attrValue);
                        break;
                    case "svm":
                        requisites.setTrafficLightShortReportText(attrValue);
                        break;
                    case "v":
                        requisites.setInn(attrValue);
                        break;
                    case "x":
                        requisites.setKpp(attrValue);
                        break;
                    default:
                        break;
                }
            }

            return requisites;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Возвращает признак того что хендлер завершил работу на последней странице данных в XML-ответе сервера
     *
     * @return Признак того что хендлер завершил работу на последней странице данных в XML-ответе сервера
     */
    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("m".equals(localName)) {
            ContractorsGroupRequisites requisites = parse(attributes);
            // A null result from parse is dropped, so an unreadable m element adds nothing rather
            // than an empty entry.
            if (requisites != null) {
                this.dictionaryData.add(requisites);
            }
        } else if ("p".equals(localName)){
            // Only the exact string "1" marks the last page, and a missing l attribute yields
            // false.
            isLastPage = "1".equals(attributes.getValue("l"));
        }
    }

}
