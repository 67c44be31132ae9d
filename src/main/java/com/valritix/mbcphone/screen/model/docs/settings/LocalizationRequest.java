package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Languages and the strings of one language: t="dictionary" n="localization" c="getdict" with
 * {@code <p hash="..." id="languageId"/>}. An empty hash asks for the strings even when they have
 * not changed. The answer is LocalizationResponse.
 */
@Root(name = "R", strict = false)
public class LocalizationRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "localization";

    @Attribute(name = "c")
    private String context = "getdict";

    @Element(name = "p")
    public Params params = new Params();

    public LocalizationRequest(String hash, String id) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        params.hash = hash;
        params.id = id;
    }

    @Root(strict = false)
    public static class Params {
        @Attribute(name = "hash", required = false)
        public String hash;

        @Attribute(name = "id", required = false)
        public String id;
    }
}
