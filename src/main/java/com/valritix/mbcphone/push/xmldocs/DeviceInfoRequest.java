package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Registers this device for push messages: t="managepush" n="bind" c="push" (the document whose
 * version PushManager.isDeviceInfoRequestSupported looks for) with
 * {@code <p d="deviceId" name="model" ns="notifications state" pushId="" pcPushId="" os="" osVersion="" appVersion=""/>}.
 * The answer is DeviceInfoResponse.
 */
@Root(name = "R", strict = false)
public class DeviceInfoRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "managepush";

    @Attribute(name = "n")
    private String name = "bind";

    @Attribute(name = "c")
    private String context = "push";

    @Element(name = "p")
    public DeviceInfo deviceInfo = new DeviceInfo();

    public DeviceInfoRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class DeviceInfo {
        @Attribute(name = "d")
        public String deviceId;

        @Attribute(name = "name", required = false)
        public String deviceName;

        /** Whether the user lets the application show notifications. */
        @Attribute(name = "ns", required = false)
        public int notificationsState;

        /** Token for ordinary push messages. */
        @Attribute(name = "pushId", required = false)
        public String pushId;

        /** Token for PayControl push messages. */
        @Attribute(name = "pcPushId", required = false)
        public String pcpushId;

        @Attribute(name = "os", required = false)
        public String osName;

        @Attribute(name = "osVersion", required = false)
        public String osVersion;

        @Attribute(name = "appVersion", required = false)
        public String appVersion;
    }
}
