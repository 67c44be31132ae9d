package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a file sent by the server: {@code <a n="file name" t="extension">base64 content</a>}.
 */
public class DocumentAttachmentHandler extends ErrorResponseHandler {

    private String fileName;
    private String fileExt;
    private String attachmentBase64String;

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getAttachmentBase64String() {
        return attachmentBase64String;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("a")) {
            fileName = attributes.getValue("n");
            fileExt = attributes.getValue("t");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("a")) {
            attachmentBase64String = elementContent.toString().trim();
        }
    }
}
