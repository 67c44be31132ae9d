/*
 * Builds OneTimeService documents from a SAX event stream. Each d element starts a new mDocument,
 * and each f child sets one named field on it. Nested accounts and attachments elements fill
 * temporary lists. Each list is stored on the document when its closing tag arrives, and a closing
 * d moves the finished document into documentList. The nested lists are only filled while their
 * parent element is open, so children found outside their parent are dropped by the null checks.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import android.text.TextUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.ServiceDocsBlock;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OneTimeServiceHandler extends BaseDocumentHandler {

    /**
     * Created at the first closing d, so getDocumentList returns null when the response held no d
     * element.
     */
    private List<OneTimeService> documentList;
    
    //вложения
    private List<ServiceDocsBlock> docsBlocks;
    private List<DocumentAttachment> attachments;
    /**
     * Set while an attachment element is open. It is cleared on that element's end tag, and file
     * children are read only while it is set.
     */
    private ServiceDocsBlock docsBlock;
    
    //счета для отображения передаваемые в документе
    private List<String> accounts;
    

    public OneTimeServiceHandler() {
        super();
    }

    public OneTimeServiceHandler(OneTimeService oneTimeService) {
        super(oneTimeService);
    }
    
    public List<OneTimeService> getDocumentList() {
        return documentList;
    }
    
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Elements are matched by local name, ignoring case, so D and d both open a new document.
        if (localName.equalsIgnoreCase("d")) {
            mDocument = new OneTimeService();
        } else if (localName.equalsIgnoreCase("f")) {
            parseDocument(attributes);
        } else if (localName.equalsIgnoreCase("accounts")) {
            accounts = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("account")) {
            final String acc = attributes.getValue("a");
            // Accounts with a missing or empty a attribute are skipped, as are accounts outside an
            // accounts element.
            if (accounts != null && !TextUtils.isEmpty(acc)) {
                accounts.add(acc);
            }
        } else if (localName.equalsIgnoreCase("attachments")) {
            docsBlocks = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("attachment")) {
            // An attachment outside an attachments element is ignored. Each block gets a fresh
            // file list so its files do not mix with the previous block's files.
            if (docsBlocks != null) {
                this.attachments = new ArrayList<>();
                parseDocsBlock (attributes);
            }
        } else if (localName.equalsIgnoreCase("file") && docsBlock != null) {
            parseAttachment(attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The block receives its files and joins the block list. Both holders are then cleared so
        // the next attachment starts empty.
        if (localName.equalsIgnoreCase("attachment")) {
            if(docsBlock != null) {
                docsBlock.setAttachments (this.attachments);
                docsBlocks.add(docsBlock);
            }
            docsBlock = null;
            attachments = null;
        } else if (localName.equalsIgnoreCase("attachments")){
            // The whole block list, possibly empty, is stored on the document and the holder is
            // reset for the next document.
            mDocument.setValueByFieldName("Attachments", docsBlocks);
            docsBlocks = null;
        } else if (localName.equalsIgnoreCase("accounts")) {
            mDocument.setValueByFieldName("Accounts", accounts);
            accounts = null;
        } else if (localName.equalsIgnoreCase("addparams")){
            // Stores the inherited customFields list under AddParams when addparams closes; this
            // handler does not fill that list itself.
            mDocument.setValueByFieldName("AddParams", customFields);
        }
        else if (localName.equalsIgnoreCase("d")) {
            if (documentList == null) {
                documentList = new ArrayList<>();
            }
            // Only a closing d commits the document; clearing mDocument afterwards separates it
            // from the next d.
            documentList.add((OneTimeService) mDocument);
            mDocument = null;
        }
    }

    /**
     * Reads one n/v pair from an f element. OperationDate becomes a Long and InArchive an int, and
     * names not listed here are ignored.
     */
    private void parseDocument(Attributes attributes) {
        String name = attributes.getValue("n");
        String value = attributes.getValue("v");
        switch (name) {
        case "OperationDate":
            // ValueParser receives null as the fallback, so the stored value can be null rather
            // than a number.
            Long lValue = ValueParser.parseLong(value, null);
            mDocument.setValueByFieldName(name, lValue);
            break;
        case "InArchive":
            // InArchive is passed 0 as its fallback, which the switch stores as an int.
            int intValue = ValueParser.parseInt(value, 0);
            mDocument.setValueByFieldName(name, intValue);
            break;
        case "OneTimeServiceTypeID":
        case "OneTimeServiceTypeName":
        case "ContractID":
        case "ContactPersonPhone":
        case "BranchName":
        case "CustomerBankRecordID":
        case "BranchBankRecordID":
        case "BranchBIC":
        case "ContactPersonName":
        case "ServiceDescription":
            // The listed names keep the raw string; for example, n="BranchName" v="Main" stores
            // "Main" under BranchName.
            mDocument.setValueByFieldName(name, value);
            break;
        }
    }
    
    private void parseDocsBlock(Attributes attributes) {
        final String id = attributes.getValue("id");
        final String name = attributes.getValue("name");
        // Only id and name are read here. The files are attached later, when the attachment
        // element closes.
        docsBlock = new ServiceDocsBlock(id, name);
    }
    
    private void parseAttachment (Attributes attributes) {

        BaseStructure baseStructure = new DocumentAttachment();
        for (int i = 0; i < attributes.getLength(); i++) {
            // Attribute names are lowercased, so NAME and name both match the cases below.
            final String name = attributes.getLocalName(i).toLowerCase();
            final String value = attributes.getValue(i);
            switch (name) {
                case "name":
                    baseStructure.setValueByFieldName("FileName", value);
                    break;
                case "skb":
                    // The skb value is stored as FileSize, with 0.0 passed to ValueParser as the
                    // fallback.
                    Double dValue = ValueParser.parseDouble(value, 0.0);
                    baseStructure.setValueByFieldName("FileSize", dValue);
                    break;
                case "comment":
                    baseStructure.setValueByFieldName("Comment", value);
                    break;
                case "id":
                    baseStructure.setValueByFieldName("AttachmentID", value);
                    break;
            }
        }
        // Adds to the list that the enclosing attachment element created.
        attachments.add((DocumentAttachment) baseStructure);
    }
}
