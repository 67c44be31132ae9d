package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.DocumentName;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * News of the bank: t="dictionary" n="News" c="getdict". The answer is NewsResponse.
 */
@Root(name = "R", strict = false)
public class NewsRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.NEWS;

    @Attribute(name = "c")
    private String context = "getdict";

    public NewsRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
