package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Application styles: t="dictionary" n="style" c="getdict" with {@code <p hash="md5"/>}, the hash of
 * the styles already stored (absent when none are). The answer is StyleResponse.
 */
@Root(name = "R", strict = false)
public class StyleRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "style";

    @Attribute(name = "c")
    private String context = "getdict";

    @Element(name = "p")
    public Params params = new Params();

    public StyleRequest(String md5) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        params.hash = md5;
    }

    @Root(strict = false)
    public static class Params {
        @Attribute(name = "hash", required = false)
        public String hash;
    }
}
