package com.valritix.mbcphone.screen.model.common;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Error answer of the server: {@code <R><e L="level" N="code">text</e></R>}, the same "e" element
 * the SAX ErrorResponseHandler reads. Local errors are built from a text alone and have no code.
 */
@Root(name = "R", strict = false)
public class DocumentError {

    @Element(name = "e", required = false)
    public Message message;

    public DocumentError() {
    }

    public DocumentError(String text) {
        message = new Message();
        message.text = text;
    }

    @Root(name = "e", strict = false)
    public static class Message {
        /** Error number with its prefix, e.g. "P302" or "S103". */
        @Attribute(name = "N", required = false)
        public String code;

        @Attribute(name = "L", required = false)
        public String level;

        @Text(required = false)
        public String text;
    }
}
