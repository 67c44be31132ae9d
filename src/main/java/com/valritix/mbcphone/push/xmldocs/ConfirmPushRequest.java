package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Confirms that a push message was received and asks for its data: t="push" n="confirm" c="" with
 * {@code <p u="push message id"/>}. The answer is ConfirmPushResponse. It is sent without a
 * session, since an authorization-code push comes before sign-in ends.
 */
@Root(name = "R", strict = false)
public class ConfirmPushRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "push";

    @Attribute(name = "n")
    private String name = "confirm";

    @Attribute(name = "c")
    private String context = "";

    @Path("p")
    @Attribute(name = "u")
    public String pushUID;

    public ConfirmPushRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
