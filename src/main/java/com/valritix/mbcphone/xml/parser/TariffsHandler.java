/*
 * Builds a list of tariff groups from a SAX stream. Each "servicetype" element starts a
 * TariffGroup that is appended to the result, and each "service" element creates a Tariff that is
 * added to the latest group. "branch" and "doc" elements add branch ids and connection documents
 * to the latest tariff. When an "addparams" element closes, the custom fields gathered by
 * BaseDocumentHandler are set on the current tariff. Start tags and attribute names are matched
 * case-sensitively, while the addparams closing check ignores case.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.structures.TariffGroup;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TariffsHandler extends BaseDocumentHandler {

    private final List<TariffGroup> tariffGroups;
    /**
     * Hold the latest tariff and group; they are never cleared, so later children attach to the
     * most recent ones.
     */
    private Tariff tariff;
    private TariffGroup tariffGroup;

    public TariffsHandler() {
        super();
        tariffGroups = new ArrayList<>();
    }

    /**
     * Every attribute whose local name is exactly "id" adds a branch id to the latest tariff.
     */
    private void parseBranch(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("id".equals(attributes.getLocalName(i))) {
                tariff.getBranches().add(attributes.getValue(i));
            }
        }
    }

    /**
     * status is parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException
     * out of startElement.
     */
    private void parseDoc(Attributes attributes) {
        TariffConnectionDocument doc = new TariffConnectionDocument();
        for (int i = 0; i < attributes.getLength(); i++) {
            String value = attributes.getValue(i);
            String paramName = attributes.getLocalName(i);
            switch (paramName) {
                case "contractId":
                    doc.setContractId(value);
                    break;
                case "docId":
                    doc.setBankRecordId(value);
                    break;
                case "status":
                    doc.setStatus(Integer.parseInt(value));
                    break;
            }
        }
        tariff.getDocs().add(doc);
    }

    /**
     * Requires a servicetype element to have appeared first, because the tariff is added to the
     * latest group.
     */
    private void parseTariff(Attributes attributes) {
        tariff = new Tariff();
        for (int i = 0; i < attributes.getLength(); i++) {
            String value = attributes.getValue(i);
            String paramName = attributes.getLocalName(i);
            switch (paramName) {
                case "url":
                    tariff.setUrl(value);
                    break;
                case "id":
                    tariff.setId(value);
                    break;
                case "name":
                    tariff.setName(value);
                    break;
                case "descript":
                    tariff.setDescription(value);
                    break;
                case "priority":
                    // priority also goes through Integer.parseInt, so it must be an integer string
                    // such as "3".
                    tariff.setPriority(Integer.parseInt(value));
                    break;
                case "conText":
                    tariff.setConnectText(value);
                    break;
                case "disconText":
                    tariff.setDisconnectText(value);
                    break;
            }
        }
        tariffGroup.getTariffs().add(tariff);
    }

    private void parseTariffGroup(Attributes attributes) {
        tariffGroup = new TariffGroup();
        for (int i = 0; i < attributes.getLength(); i++) {
            String value = attributes.getValue(i);
            String paramName = attributes.getLocalName(i);
            switch (paramName) {
                case "id":
                    tariffGroup.setId(value);
                    break;
                case "name":
                    tariffGroup.setName(value);
                    break;
                case "descript":
                    tariffGroup.setDescription(value);
                    break;
                case "paramText":
                    tariffGroup.setParamText(value);
                    break;
                case "param":
                    // Only "1" marks the group as parameterized.
                    tariffGroup.setParameterized("1".equals(value));
                    break;
                case "priority":
                    tariffGroup.setPriority(Integer.parseInt(value));
                    break;
                case "color":
                    tariffGroup.setColor(value);
                    break;
            }
        }
        tariffGroups.add(tariffGroup);
    }

    @Override
    public void endElement(String uri, String localName, String containerTag)
            throws SAXException {
        super.endElement(uri, localName, containerTag);
        // The fields collected by the base handler are handed to the latest tariff when addparams
        // closes.
        if (localName.equalsIgnoreCase("addparams")) {
            tariff.setParams(customFields);
        }
    }

    public List<TariffGroup> getTariffGroups() {
        return tariffGroups;
    }

    @Override
    public void startElement(String uri, String localName, String containerTag, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, containerTag, attributes);
        // A switch on String compares exactly, so "Service" would not match "service".
        switch (localName) {
            case "service":
                parseTariff(attributes);
                break;
            case "servicetype":
                parseTariffGroup(attributes);
                break;
            case "branch":
                parseBranch(attributes);
                break;
            case "doc":
                parseDoc(attributes);
                break;
        }
    }

}
