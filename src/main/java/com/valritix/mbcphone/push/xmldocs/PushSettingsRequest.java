package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Push settings of the user: t="push" n="settings" c="get" with {@code <p u="push token"/>}. The
 * answer is PushSettingsResponse.
 */
@Root(name = "R", strict = false)
public class PushSettingsRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "push";

    @Attribute(name = "n")
    private String name = "settings";

    @Attribute(name = "c")
    private String context = "get";

    @Path("p")
    @Attribute(name = "u", required = false)
    public String pushUID;

    public PushSettingsRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
