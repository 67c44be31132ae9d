/*
 * Parses one service-type description into a single OneTimeServiceType, whose id is taken from the
 * constructor and not from the XML. The service element creates the object, and its currency,
 * addparam and attachments children are only used once that object exists. Attachment blocks
 * collect file templates while open. They are numbered by a running counter, added to a block list
 * on their end tag, and the whole list is set on the type when attachments closes.
 * getOneTimeServiceType returns the result, or null if no service element appeared.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import android.text.TextUtils;

import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import requisite.CustomFieldParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OneTimeServiceTypeHandler extends ErrorResponseHandler {

    /**
     * The XML does not carry the id, so this value becomes the id of the parsed type.
     */
    private final String oneTimeServiceTypeId;
    private OneTimeServiceType oneTimeServiceType;
    private List<String> accountListCurrencies;

    //список с вложениями
    private List<ServiceDocsBlock> docsBlocks;
    //список файлов вложенных
    private List<ServiceDocsBlock.Template> templates;
    //структура с вложениями и шаблонами
    private ServiceDocsBlock docsBlock;
    //счётчик блоков вложений
    private int docsBlockCount;
    
    public OneTimeServiceTypeHandler(String oneTimeServiceTypeId) {
        super();
        this.oneTimeServiceTypeId = oneTimeServiceTypeId;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A second service element would replace the object built earlier, discarding anything
        // already attached to it.
        if (localName.equalsIgnoreCase("service")) {
            parseOneTimeServiceType(attributes);
        } else if (localName.equalsIgnoreCase("currency")) {
            if (oneTimeServiceType != null) {
                // The list is only created after the service element, so currencies that come
                // before it are not collected.
                accountListCurrencies = new ArrayList<>();
            }
        } else if (localName.equalsIgnoreCase("c")) {
            final String currency = attributes.getValue("isoCode");
            // Codes are taken from the isoCode attribute; entries without it are skipped.
            if (oneTimeServiceType != null && accountListCurrencies != null && currency != null) {
                accountListCurrencies.add(currency);
            }
        } else if (localName.equalsIgnoreCase("addparam")) {
            if (oneTimeServiceType != null) {
                // CustomFieldParser turns the attributes into a CustomField; a null result adds
                // nothing.
                parseOneTimeServiceRequisite(attributes);
            }
        } else if (localName.equalsIgnoreCase("attachments")) {
            docsBlocks = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("attachment")) {
            if (docsBlocks != null) {
                templates = new ArrayList<>();
                // The counter is raised before parsing, so it reflects this block even if the
                // block is then rejected.
                docsBlockCount++;
                parseDocsBlock(attributes);
            }
        } else if (localName.equalsIgnoreCase("file")) {
            // Files are read only while a valid block is open, so a block rejected for an empty id
            // loses its file children.
            if (docsBlock != null) {
                this.parseTemplate(attributes);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("currency")) {
            if (oneTimeServiceType != null) {
                // Stores the collected list, which may be empty, on the type and clears the
                // holder.
                oneTimeServiceType.setAccountListCurrencies(accountListCurrencies);
            }
            accountListCurrencies = null;
        } else if (localName.equalsIgnoreCase("attachment")) {
            if(docsBlock != null) {
                // The templates are bound to their block before the block is added to the list.
                docsBlock.setTemplates(templates);
                docsBlocks.add(docsBlock);
            }
            docsBlock = null;
            templates = null;
        } else if (localName.equalsIgnoreCase("attachments")){
            if(oneTimeServiceType != null) {
                // Attachments are stored only if a service element was parsed; the list is dropped
                // either way.
                oneTimeServiceType.setAttachments(docsBlocks);
            }
            docsBlocks = null;
        }
    }

    /**
     * Creates the type and then applies each known attribute. Attributes that are absent leave the
     * type's own defaults untouched.
     */
    private void parseOneTimeServiceType(Attributes attributes) {
        oneTimeServiceType = new OneTimeServiceType(oneTimeServiceTypeId);
        for (int i = 0; i < attributes.getLength(); i++) {
            // Attribute names are lowercased, so selectAcc and selectacc match the same case.
            final String name = attributes.getLocalName(i).toLowerCase();
            final String value = attributes.getValue(i);
            switch (name) {
                case "name":
                    oneTimeServiceType.setOneTimeServiceTypeName(value);
                    break;
                case "desc":
                    oneTimeServiceType.setOneTimeServiceTypeDescription(value);
                    break;
                case "numberacc":
                    // ValueParser receives null as the fallback for numberacc.
                    Integer iValue = ValueParser.parseInt(value, null);
                    oneTimeServiceType.setAccountListMaxSize(iValue);
                    break;
                case "selectacc":
                    // Only the exact string "1" gives true; "0", "true" and any other value give
                    // false.
                    boolean selectAcc = "1".equals(value);
                    oneTimeServiceType.setAccountListAllowed(selectAcc);
                    break;
                case "closeacc":
                    boolean closeAcc = "1".equals(value);
                    oneTimeServiceType.setInactiveAccountAllowed(closeAcc);
                    break;
                case "context":
                    oneTimeServiceType.setConnectionText(value);
                    break;
                case "attach":
                    boolean attach = "1".equals(value);
                    oneTimeServiceType.setAttachAllowed(attach);
                    break;
            }
        }
    }

    private void parseOneTimeServiceRequisite(final Attributes attributes) {
        CustomField customField = CustomFieldParser.parse(attributes);
        if (customField != null) {
            oneTimeServiceType.addOneTimeServiceRequisite(customField);
        }
    }
    
    private void parseDocsBlock (Attributes attributes) {
        
        final String id = attributes.getValue("id");
        // A block without an id is not created, and docsBlock stays null until the next
        // attachment.
        if(TextUtils.isEmpty(id)) {
            return;
        }
        final String type = attributes.getValue("type");
        final String name = attributes.getValue("name");
        final String comment = attributes.getValue("hint");
        final boolean required = "1".equals(attributes.getValue("req"));

        // The running counter becomes the block's number, so blocks keep their order in the
        // response.
        docsBlock = new ServiceDocsBlock(id, docsBlockCount, name, required, comment);
    }
    
    private void parseTemplate (Attributes attributes) {
        
        final String id = attributes.getValue("id");
        final String fileName = attributes.getValue("name");
        final String fileComment = attributes.getValue("comment");
        
        ServiceDocsBlock.Template file = new ServiceDocsBlock.Template(id, fileName, fileComment);
        // Adds to the list that the enclosing attachment element created.
        templates.add(file);
    }
    
    public OneTimeServiceType getOneTimeServiceType() {
        return oneTimeServiceType;
    }
}
