package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Turns informational push messages on or off: t="push" n="settings" c="put" with
 * {@code <p u="push token" v="1|0"/>}. The answer is SetInfoPushResponse.
 */
@Root(name = "R", strict = false)
public class SetInfoPushRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "push";

    @Attribute(name = "n")
    private String name = "settings";

    @Attribute(name = "c")
    private String context = "put";

    @Element(name = "p")
    public SettingInfo settingInfo = new SettingInfo();

    public SetInfoPushRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class SettingInfo {
        @Attribute(name = "u", required = false)
        public String pushUID;

        @Attribute(name = "v")
        public String settingValue;
    }
}
