/*
 * Turns each r element of a contractor dictionary page into a Contractor added to the inherited
 * dictionaryData list. It also reads the last-page flag from the l attribute of a p element.
 * parseContractor maps short attribute names onto contractor fields, converting bu and si to
 * booleans and copying the rest as strings. Names are matched exactly, so a name in different
 * letter case is ignored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Contractor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContractorHandler extends BaseDictsHandler implements LastPageAware {

    /**
     * Starts true, so a response without a p element is treated as the last page. CBCcodesHandler,
     * by contrast, starts its flag at false.
     */
    private boolean isLastPage = true;

    public ContractorHandler(BankDataIndex dataIndex) {
        super(dataIndex);
    }

    /**
     * Builds a fresh Contractor for each r element. Attributes not listed in the switch are
     * skipped, and their fields stay unset.
     */
    private Contractor parseContractor(Attributes attributes){
        Contractor contractor = new Contractor();

        String attr_name, attr_value;
        int attrCount = attributes.getLength();
        for (int i = 0; i < attrCount; i++) {
            attr_name = attributes.getLocalName(i);
            attr_value = attributes.getValue(i);
            switch (attr_name) {
                case "a":
                    contractor.setBankRecordID(attr_value);
                    break;
                case "s":
                    contractor.setAccount(attr_value);
                    break;
                case "f":
                    contractor.setBIC(attr_value);
                    break;
                case "b":
                    contractor.setNameShort(attr_value);
                    break;
                case "g":
                    contractor.setBankName(attr_value);
                    break;
                case "h":
                    contractor.setBankPlace(attr_value);
                    break;
                case "d":
                    contractor.setAddress(attr_value);
                    break;
                case "k":
                    contractor.setBankType(attr_value);
                    break;
                case "c":
                    contractor.setGround(attr_value);
                    break;
                case "j":
                    contractor.setBankPlaceType(attr_value);
                    break;
                case "x":
                    contractor.setFiscalReasonCode(attr_value);
                    break;
                case "z":
                    contractor.setCorrAccount(attr_value);
                    break;
                case "v":
                    contractor.setINN(attr_value);
                    break;
                case "e":
                    contractor.setRemark(attr_value);
                    break;
                case "bu":
                    // Only "1" gives true; "0", "true" or any other text gives false. The si flag
                    // below follows the same rule.
                    contractor.setBudget("1".equals(attr_value));
                    break;
                case "si":
                    contractor.setConfirmed("1".equals(attr_value));
                    break;
                case "svc":
                    contractor.setTrafficLightColorCode(attr_value);
                    break;
                case "svm":
                    contractor.setTrafficLightShortReportText(attr_value);
                    break;

                case "email":
                    contractor.setEmail(attr_value);
                    break;

                case "phone":
                    contractor.setPhone(attr_value);
                    break;

                case "ja":
                    contractor.setLegalAddress(attr_value);
                    break;
            }
        }

        return contractor;
    }

    /**
     * Возвращает признак того что хендлер завершил работу на последней странице данных в XML-ответе сервера
     * @return Признак того что хендлер завершил работу на последней странице данных в XML-ответе сервера
     */
    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if("p".equals(localName)){
            // Only the exact string "1" marks the last page. A p element with l missing or "0"
            // sets the flag to false, and a later p element overrides an earlier one.
            isLastPage = "1".equals(attributes.getValue("l"));
        } else if ("r".equals(localName)) {

            Contractor contractor = parseContractor(attributes);
            // Each r element is appended in document order, with no check for repeated record IDs.
            this.dictionaryData.add(contractor);
        }
    }

}
