/*
 * Reads one service's parameters from a SAX stream into a single ServiceParams, created when the
 * "service" element starts; every other element is ignored until then. "attachment" elements add
 * document blocks, and their "file" children are gathered as templates that are handed to the
 * block when it closes. "currency" elements gather "c" codes into a list that is assigned when the
 * element closes, and "addparam" elements become custom fields. The id passed to the constructor
 * is the one given to ServiceParams.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.CustomFieldParser;

public class ServiceParamsHandler extends ErrorResponseHandler {

    private final String serviceId;
    /**
     * Stays null until a service element is seen, so getServiceParams returns null for a response
     * without one.
     */
    private ServiceParams serviceParams;
    /**
     * Holds the current attachment block, and stays null when the attachment had no id, so that
     * attachment's file children are skipped.
     */
    private ServiceDocsBlock docsBlock;
    private List<ServiceDocsBlock.Template> templates;
    private List<String> accountListCurrencies;
    /**
     * Incremented before each attachment is parsed, which gives blocks 1-based order values;
     * attachments without an id still advance it.
     */
    private int docsBlockCount;

    public ServiceParamsHandler(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Requires a non-empty id attribute. The block is registered on serviceParams at once with its
     * type, and its templates are attached later in endElement.
     */
    private void parseDocsBlock(Attributes attributes) {
        String id = attributes.getValue("id");
        if (!TextUtils.isEmpty(id)) {
            String type = attributes.getValue("type");
            String name = attributes.getValue("name");
            String comment = attributes.getValue("hint");
            // Only an exact "1" marks the block as required.
            boolean required = "1".equals(attributes.getValue("req"));
            docsBlock =
                    new ServiceDocsBlock(id, docsBlockCount, name, required, comment);
            serviceParams.addDocsBlock(docsBlock, type);
        }
    }

    /**
     * A second service element replaces serviceParams and discards everything gathered before it.
     */
    private void parseService(Attributes attributes) {
        serviceParams = new ServiceParams(serviceId);
        // Attribute local names are lowercased, so "numberAcc" matches the "numberacc" case.
        for (int i = 0; i < attributes.getLength(); i++) {
            String paramName = attributes.getLocalName(i).toLowerCase();
            String paramValue = attributes.getValue(i);
            switch (paramName) {
                case "name":
                    serviceParams.setServiceName(paramValue);
                    break;
                case "desc":
                    serviceParams.setServiceDescription(paramValue);
                    break;
                case "context":
                    serviceParams.setActivationTermsText(paramValue);
                    break;
                case "discontext":
                    serviceParams.setDeactivationTermsText(paramValue);
                    break;
                case "numberacc":
                    // A missing or unreadable "numberAcc" value becomes 0 through CommonCalls.parseIntOr.
                    serviceParams.setAccountListMaxSize(CommonCalls.parseIntOr(0, paramValue));
                    break;
                // Each of these flags turns on only for "1"; any other value gives false.
                case "selectacc":
                    serviceParams.setAccountListAllowed("1".equals(paramValue));
                    break;
                case "closeacc":
                    serviceParams.setInactiveAccountAllowed("1".equals(paramValue));
                    break;
                case "allowstmt":
                    serviceParams.setAllowStmt("1".equals(paramValue));
                    break;
                case "attach":
                    serviceParams.setAttachmentListAllowed("1".equals(paramValue));
                    break;
            }
        }
    }

    /**
     * The type is read here and passed alongside the field, which CustomFieldParser builds from
     * the same attributes; a null field is dropped.
     */
    private void parseServiceCustomField(Attributes attributes) {
        String type = attributes.getValue("type");
        CustomField customField = CustomFieldParser.parseField(attributes);
        if (customField != null) {
            serviceParams.addCustomField(customField, type);
        }
    }

    /**
     * Templates go into the list opened by the enclosing attachment; startElement calls this only
     * while a block exists.
     */
    private void parseTemplate(Attributes attributes) {
        String id = attributes.getValue("id");
        String name = attributes.getValue("name");
        String comment = attributes.getValue("comment");
        ServiceDocsBlock.Template template =
                new ServiceDocsBlock.Template(id, name, comment);
        templates.add(template);
    }

    @Override
    public void endElement(String uri, String localName, String containerTag)
            throws SAXException {
        super.endElement(uri, localName, containerTag);
        // The collected list is handed over, and both references are cleared so that a file
        // element after this attachment cannot add to it.
        if (localName.equalsIgnoreCase("attachment")) {
            if (docsBlock != null) {
                docsBlock.setTemplates(templates);
            }
            docsBlock = null;
            templates = null;
        } else if (localName.equalsIgnoreCase("currency")) {
            if (serviceParams != null) {
                serviceParams.setAccountListCurrencies(accountListCurrencies);
            }
            accountListCurrencies = null;
        }
    }

    public ServiceParams getServiceParams() {
        return serviceParams;
    }

    @Override
    public void startElement(String uri, String localName, String containerTag, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, containerTag, attributes);
        if (localName.equalsIgnoreCase("service")) {
            parseService(attributes);
        } else if (localName.equalsIgnoreCase("attachment")) {
            if (serviceParams != null) {
                docsBlockCount++;
                // Creating a fresh list for each attachment keeps templates from carrying over
                // between blocks.
                templates = new ArrayList<>();
                parseDocsBlock(attributes);
            }
        } else if (localName.equalsIgnoreCase("file")) {
            if (serviceParams != null && docsBlock != null) {
                parseTemplate(attributes);
            }
        } else if (localName.equalsIgnoreCase("currency")) {
            if (serviceParams != null) {
                accountListCurrencies = new ArrayList<>();
            }
        } else if (localName.equalsIgnoreCase("c")) {
            // A c element counts only inside an open currency element and only with an isoCode.
            // For example, children "USD" then "EUR" give the list [USD, EUR].
            String isoCode = attributes.getValue("isoCode");
            if (serviceParams != null && accountListCurrencies != null && isoCode != null) {
                accountListCurrencies.add(isoCode);
            }
        } else if (localName.equalsIgnoreCase("addparam")) {
            if (serviceParams != null) {
                parseServiceCustomField(attributes);
            }
        }
    }

}
