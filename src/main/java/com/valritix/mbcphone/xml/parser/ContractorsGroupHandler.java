/*
 * Parses a contractor group response. An m element carries requisites shared by the whole group,
 * and r elements inside a requisites element carry each member's banking details. startElement
 * records the shared requisites, tracks through parentTag whether it is inside requisites, and
 * adds each r found there to a lazily created group. getGroup copies the shared name, grounds,
 * remark, legal address, traffic-light data, INN and KPP onto every contractor before returning
 * the group, so it should be called after parsing ends.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContractorsGroupHandler extends ErrorResponseHandler {

    private static final String TAG_REQUISITES = "requisites";

    /**
     * Stays null when no r element appears inside requisites, and getGroup then returns null.
     */
    private ContractorsGroup group;

    private ContractorsGroupRequisites commonRequisites;

    /**
     * Holds TAG_REQUISITES between the opening and closing requisites tags and is null otherwise.
     * It is a flag, not a stack, so r elements at any depth inside requisites are collected.
     */
    private String parentTag;


    /**
     * Each call overwrites the listed fields on every contractor, storing null wherever the shared
     * requisites lack a value. It does nothing when either the requisites or the group is missing.
     */
    private void fillCommonRequisites() {
        if (commonRequisites != null && group != null) {
            for (Contractor contractor : group.getContractors()) {
                contractor.setNameShort(commonRequisites.getNameShort());
                contractor.setGround(commonRequisites.getGround());
                contractor.setRemark(commonRequisites.getRemark());
                contractor.setLegalAddress(commonRequisites.getLegalAddress());
                contractor.setTrafficLightColorCode(commonRequisites.getTrafficLightColorCode());
                contractor.setTrafficLightShortReportText(commonRequisites.getTrafficLightShortReportText());
                contractor.setINN(commonRequisites.getInn());
                contractor.setFiscalReasonCode(commonRequisites.getKpp());
            }
        }
    }

    /**
     * Reads only the per-contractor banking attributes. Name, INN, KPP and the other shared fields
     * are left for fillCommonRequisites.
     */
    private Contractor parseContractor(Attributes attributes) {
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
                case "j":
                    contractor.setBankPlaceType(attr_value);
                    break;
                case "z":
                    contractor.setCorrAccount(attr_value);
                    break;
                case "bu":
                    contractor.setBudget("1".equals(attr_value));
                    break;
                case "si":
                    contractor.setConfirmed("1".equals(attr_value));
                    break;
                case "email":
                    contractor.setEmail(attr_value);
                    break;
                case "phone":
                    contractor.setPhone(attr_value);
                    break;
            }
        }

        return contractor;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if(TAG_REQUISITES.equals(localName)) {
            // Clearing the tag stops r elements that follow the requisites block from joining the
            // group.
            parentTag = null;
        }
    }

    public ContractorsGroup getGroup() {
        fillCommonRequisites();
        return group;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("m".equals(localName)) {
            // parse returns null when reading the attributes throws, which leaves the group
            // without shared requisites. A second m element replaces the first.
            commonRequisites = ContractorsGroupRequisitesHandler.parse(attributes);
        } else if (TAG_REQUISITES.equals(localName)) {
            parentTag = TAG_REQUISITES;
        } else if (TAG_REQUISITES.equals(parentTag) && "r".equals(localName)) {
            if (group == null) {
                group = new ContractorsGroup();
            }
            Contractor contractor = parseContractor(attributes);
            group.addContractor(contractor);
        }
    }
}
