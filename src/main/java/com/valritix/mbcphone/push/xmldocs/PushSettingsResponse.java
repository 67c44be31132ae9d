package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to PushSettingsRequest:
 * {@code <R><settings pushOn="1" registered="1" infoPushOn="1" codePushOn="1" infoPushText="" codePushWarning=""/></R>};
 * the flags are "1" or "0", codePushOn may be absent (unknown).
 */
@Root(name = "R", strict = false)
public class PushSettingsResponse extends BaseDocument {

    @Element(name = "settings")
    public PushSettingsInfo pushSettingsInfo;

    @Root(strict = false)
    public static class PushSettingsInfo {
        @Attribute(name = "pushOn", required = false)
        public String pushOn;

        /** "1" when this device is registered for push messages. */
        @Attribute(name = "registered", required = false)
        public String registrationState;

        @Attribute(name = "infoPushOn", required = false)
        public String infoPushOn;

        @Attribute(name = "codePushOn", required = false)
        public String authCodePushOn;

        @Attribute(name = "infoPushText", required = false)
        public String infoPushActivatedText;

        @Attribute(name = "codePushWarning", required = false)
        public String authCodePushDisabledWarningText;
    }
}
