package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Makes a crypto profile the default one for documents of a customer: t="dictionary"
 * n="cryptoprofile" c="setdefault" with {@code <p u="profile uid" g="customerId"/>}. The answer is
 * SetDefaultSignatureResponse.
 */
@Root(name = "R", strict = false)
public class SetDefaultSignatureRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "cryptoprofile";

    @Attribute(name = "c")
    private String context = "setdefault";

    @Element(name = "p")
    public Params params = new Params();

    public SetDefaultSignatureRequest(String signatureId, String customerId) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        params.signatureId = signatureId;
        params.customerId = customerId;
    }

    @Root(strict = false)
    public static class Params {
        @Attribute(name = "u")
        public String signatureId;

        @Attribute(name = "g", required = false)
        public String customerId;
    }
}
