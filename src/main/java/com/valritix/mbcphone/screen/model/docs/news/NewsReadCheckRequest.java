package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.DocumentName;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Marks one news item as read: t="dictionary" n="News" c="read" with {@code <p id="newsId"/>}. The
 * answer is NewsReadCheckResponse.
 */
@Root(name = "R", strict = false)
public class NewsReadCheckRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.NEWS;

    @Attribute(name = "c")
    private String context = "read";

    @Element(name = "p")
    public NewsDetails newsDetails = new NewsDetails();

    public NewsReadCheckRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class NewsDetails {
        @Attribute(name = "id")
        public String id;
    }
}
