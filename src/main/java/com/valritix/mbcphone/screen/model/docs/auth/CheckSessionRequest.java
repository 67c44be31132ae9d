package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Asks whether the session in the "s" attribute is still alive: t="auth" n="checksession" c="".
 */
@Root(name = "R", strict = false)
public class CheckSessionRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = "checksession";

    @Attribute(name = "c")
    private String context = "";

    public CheckSessionRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
