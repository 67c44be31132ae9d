package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.DocumentName;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Asks for the access rights and settings of the signed-in user: t="auth" n="access" c="". The
 * answer is GetAvailableAccessResponse (root "A").
 */
@Root(name = "R", strict = false)
public class GetAvailableAccessRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = DocumentName.ACCESS;

    @Attribute(name = "c")
    private String context = "";

    public GetAvailableAccessRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
