package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Turns the message about the last sign-in on or off: t="dictionary" n="lastauth" c="save" with
 * {@code <p v="1|0"/>}. The answer is ShowLastAuthResponse.
 */
@Root(name = "R", strict = false)
public class ShowLastAuthRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "lastauth";

    @Attribute(name = "c")
    private String context = "save";

    @Element(name = "p")
    public Show show = new Show();

    public ShowLastAuthRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class Show {
        @Attribute(name = "v")
        public String value;
    }
}
