package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;

/**
 * Reads an exported or printed document: {@code <f r="1"/>} (1 when the export succeeded) and the
 * file itself as {@code <a n="file name" t="pdf">base64 content</a>}.
 */
public class ExportHandler extends DocumentAttachmentHandler {

    private int exportResult;

    public int getExportResult() {
        return exportResult;
    }

    public String getFileAsBase64() {
        return getAttachmentBase64String();
    }

    /** Extension of the file, e.g. "pdf". */
    public String getFileFormat() {
        return getFileExt();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("f")) {
            exportResult = ValueParser.parseInt(attributes.getValue("r"), 0);
        }
    }
}
