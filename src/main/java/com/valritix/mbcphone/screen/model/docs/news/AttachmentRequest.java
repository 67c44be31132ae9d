package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.DocumentName;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One attachment of a news item: t="document" n="News" c="attachment" with
 * {@code <p a="attachmentId" c="newsId"/>}, as the document attachment request of the data workers.
 * The answer is AttachmentResponse.
 */
@Root(name = "R", strict = false)
public class AttachmentRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "document";

    @Attribute(name = "n")
    private String name = DocumentName.NEWS;

    @Attribute(name = "c")
    private String context = "attachment";

    @Element(name = "p", required = false)
    public Attachment attachment;

    public AttachmentRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class Attachment {
        @Attribute(name = "a")
        public String attachmentId;

        @Attribute(name = "c", required = false)
        public String docId;
    }
}
