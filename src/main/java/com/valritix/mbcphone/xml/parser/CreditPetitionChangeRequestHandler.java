/*
 * Collects correction remarks for a credit petition into one CreditPetitionChangeRequest as SAX
 * events arrive. Remarks from f and additAttribute elements go straight into the field remark map.
 * An attachments element sets the block type, and each attachment inside it opens a Docs.Block
 * that file elements fill. endElement then files the block by type: 1 into financial documents, 2
 * into common documents, 3 into a Docs group. When a type 3 attachments element closes, its group
 * is stored under its b value. The type, block id, bic and group are state shared by the two
 * callbacks and are cleared as their elements close.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreditPetitionChangeRequestHandler extends ErrorResponseHandler {
    private final CreditPetitionChangeRequest request = new CreditPetitionChangeRequest();
    private CreditPetitionChangeRequest.Docs docs;
    private CreditPetitionChangeRequest.Docs.Block docsBlock;
    private String currentBlockId;
    private String currentBlockType;
    private String currentDocsBic;

    /**
     * Builds a Remark from a flag attribute and a comment attribute. The flag is true only when
     * its value is exactly "1", and a missing comment is null.
     */
    private CreditPetitionChangeRequest.Remark getRemark(Attributes attrs, String toCorrectTag, String commentTag) {
        boolean toCorrect = "1".equals(attrs.getValue(toCorrectTag));
        String correctComment = attrs.getValue(commentTag);
        return new CreditPetitionChangeRequest.Remark(toCorrect, correctComment);
    }

    /**
     * Used for file elements; stores the file's remark in the open block under the file id, so
     * docsBlock must be set.
     */
    private void parseAttachment(Attributes attrs) {
        String id = attrs.getValue("id");
        docsBlock.getAttachmentRemarkMap().put(id, getRemark(attrs, "toCorrect", "correctComment"));
    }

    /**
     * additAttribute ids and f names, in parseField below, key the same field remark map.
     */
    private void parseExtraAttribute(Attributes attrs) {
        String id = attrs.getValue("id");
        request.getFieldRemarkMap().put(id, getRemark(attrs, "toCorrect", "correctComment"));
    }

    private void parseField(Attributes attrs) {
        String name = attrs.getValue("n");
        request.getFieldRemarkMap().put(name, getRemark(attrs, "toCorrect", "correctComment"));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        switch (localName) {
            case "attachment":
                // Nothing is filed unless both a block type and an attachment id are held. Type 3
                // blocks also need an open Docs group.
                if (currentBlockType != null && currentBlockId != null) {
                    switch (currentBlockType) {
                        case "1":
                            request.getFinancialDocsRemarkMap().put(currentBlockId, docsBlock);
                            break;
                        case "2":
                            request.getCommonDocsRemarkMap().put(currentBlockId, docsBlock);
                            break;
                        case "3":
                            if (docs != null && docsBlock != null) {
                                docs.getBlockRemarkMap().put(currentBlockId, docsBlock);
                            }
                            break;
                    }
                    docsBlock = null;
                    currentBlockId = null;
                }
                break;
            case "attachments":
                // A Docs group is stored under its b value only for type 3. The reset runs only
                // when a bic is held, and only the type 3 start branch sets one.
                if (currentBlockType != null && currentDocsBic != null) {
                    if ("3".equals(currentBlockType) && docs != null) {
                        request.getOtherCreditOrgsRemarkMap().put(currentDocsBic, docs);
                    }
                    currentDocsBic = null;
                    currentBlockType = null;
                    docs = null;
                }
                break;
        }
    }

    public CreditPetitionChangeRequest getRequest() {
        return request;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(uri, localName, qName, attrs);
        switch (localName) {
            case "f":
                parseField(attrs);
                break;
            case "additAttribute":
                parseExtraAttribute(attrs);
                break;
            case "attachments":
                String type = attrs.getValue("type");
                if (type == null) {
                    // An attachments element without a type leaves the previous block type in
                    // place.
                    return;
                }
                switch (type) {
                    case "1":
                    case "2":
                        currentBlockType = type;
                        break;
                    case "3":
                        // Type 3 groups carry three separate remarks, read from the b, ac and cr
                        // prefixed attribute pairs.
                        CreditPetitionChangeRequest.Remark bRemark = getRemark(attrs, "bToCorrect", "bCorrectComment");
                        CreditPetitionChangeRequest.Remark acRemark = getRemark(attrs, "acToCorrect", "acCorrectComment");
                        CreditPetitionChangeRequest.Remark crRemark = getRemark(attrs, "crToCorrect", "crCorrectComment");
                        currentDocsBic = attrs.getValue("b");
                        docs = new CreditPetitionChangeRequest.Docs(bRemark, acRemark, crRemark);
                        currentBlockType = type;
                        break;
                    default:
                        // Unknown types clear the block type, so the attachment elements inside
                        // them are skipped.
                        currentBlockType = null;
                        break;
                }
                break;
            case "attachment":
                if (currentBlockType == null) {
                    return;
                }
                String correctComment = attrs.getValue("correctComment");
                currentBlockId = attrs.getValue("id");
                // The block's own remark is built from its correctComment alone.
                docsBlock = new CreditPetitionChangeRequest.Docs.Block(new CreditPetitionChangeRequest.Remark(correctComment));
                break;
            case "file":
                if (docsBlock != null) {
                    parseAttachment(attrs);
                }
                break;
        }
    }
}
