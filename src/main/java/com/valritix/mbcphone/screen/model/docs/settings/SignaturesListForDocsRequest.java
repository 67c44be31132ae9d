package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Crypto profiles the user can sign documents of a customer with: t="dictionary" n="cryptoprofile"
 * c="getdict" with {@code <p g="customerId"/>}. The answer is SignaturesListForDocsResponse.
 */
@Root(name = "R", strict = false)
public class SignaturesListForDocsRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "cryptoprofile";

    @Attribute(name = "c")
    private String context = "getdict";

    @Element(name = "p")
    public Params params = new Params();

    public SignaturesListForDocsRequest(String customerId) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        params.customerId = customerId;
    }

    @Root(strict = false)
    public static class Params {
        @Attribute(name = "g", required = false)
        public String customerId;
    }
}
