package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Demo sign-in without login and password: t="auth" n="demo" c="" with
 * {@code <p d="deviceId" ver="appVersion" os="osVendor"/>}. Answered like SignInRequest.
 */
@Root(name = "R", strict = false)
public class SignInAsDemoRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = "demo";

    @Attribute(name = "c")
    private String context = "";

    @Element(name = "p")
    public DeviceInfo deviceInfo = new DeviceInfo();

    public SignInAsDemoRequest(String deviceId, String appVersion, String osVendor) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        deviceInfo.deviceId = deviceId;
        deviceInfo.appVersion = appVersion;
        deviceInfo.osVendor = osVendor;
    }

    @Root(strict = false)
    public static class DeviceInfo {
        @Attribute(name = "d", required = false)
        public String deviceId;

        @Attribute(name = "ver", required = false)
        public String appVersion;

        @Attribute(name = "os", required = false)
        public String osVendor;
    }
}
