/*
 * Reads a paged SAX response in which a "p" element carries the last-page flag and each "r"
 * element becomes one Conversation appended to the inherited dictionaryData. Every element reaches
 * the base handler first. Attributes are then matched by lowercased local name and copied as
 * strings into the Conversation setters. isLastPage reports the flag from the most recent "p"
 * element, so it only means something once parsing has passed that element.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Conversation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConversationHandler extends BaseDictsHandler implements LastPageAware {

    /**
     * Defaults to false, so a response with no "p" element, or a "p" without an "l" attribute,
     * reads as not the last page.
     */
    private boolean isLastPage;
    @Override
    public boolean isLastPage() {
        return this.isLastPage;
    }

    /**
     * Создает парсер ответов типа BankData по структуре BankDataIndex
     *
     * @param indexBD
     */
    public ConversationHandler(BankDataIndex indexBD) {
        super(indexBD);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            String attrLowName;
            if (localName.equalsIgnoreCase("p")) {
                for (int i = 0; i < attributes.getLength(); i++) {
                    attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName) {
                        case "l":
                            // Only the exact string "1" marks the last page; "true", "01" or an
                            // empty value all give false.
                            this.isLastPage = ("1".equals(attributes.getValue(i)));
                            break;
                    }
                }
            } else if (localName.equalsIgnoreCase("r")) {
                Conversation conversation = new Conversation();
                // Attributes not listed in the switch are ignored. If a name repeats, the later
                // value wins, because setters run in attribute order.
                for (int i = 0; i < attributes.getLength(); i++) {
                    attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName) {
                        case "d":
                            conversation.setMessageDate(attributes.getValue(i));
                            break;
                        case "t":
                            conversation.setMessageText(attributes.getValue(i));
                            break;
                        case "s":
                            conversation.setMessageStatus(attributes.getValue(i));
                            break;
                        case "i":
                            conversation.setBankRecordID(attributes.getValue(i));
                            break;
                        case "a":
                            conversation.setMessageAttachments(attributes.getValue(i));
                            break;
                        case "ty":
                            conversation.setMessageConversationType(attributes.getValue(i));
                            break;
                        case "tm":
                            conversation.setMessageType(attributes.getValue(i));
                            break;
                        case "ci":
                            conversation.setMessageConversationId(attributes.getValue(i));
                            break;
                        case "r":
                            conversation.setMessageCanReply(attributes.getValue(i));
                            break;
                        case "ti":
                            conversation.setMessageTitle(attributes.getValue(i));
                            break;
                        case "f":
                            conversation.setMessageBranchBankRecordId(attributes.getValue(i));
                            break;
                        case "o":
                            conversation.setCustomerId(String.valueOf(attributes.getValue(i)));
                            break;
                    }
                }
                // The record is appended only after every attribute is copied. An exception from
                // any setter jumps to the empty catch, so that record is dropped and nothing is
                // reported to the parser.
                dictionaryData.add(conversation);
            }
        } catch (Exception ex) {
        }
    }
}
