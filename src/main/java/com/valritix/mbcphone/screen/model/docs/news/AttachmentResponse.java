package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Answer to AttachmentRequest: {@code <R><a n="file name" t="extension">base64 content</a></R>},
 * the same "a" element DocumentAttachmentHandler reads for the data workers.
 */
@Root(name = "R", strict = false)
public class AttachmentResponse extends BaseDocument {

    @Element(name = "a")
    public Attachment attachment;

    @Root(strict = false)
    public static class Attachment {
        @Attribute(name = "n", required = false)
        public String fileName;

        @Attribute(name = "t", required = false)
        public String type;

        @Text(required = false)
        public String base64File;
    }
}
