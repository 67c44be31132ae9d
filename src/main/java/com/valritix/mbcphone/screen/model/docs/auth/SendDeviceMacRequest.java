package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.DocumentName;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Device details sent after sign-in when the server asks for the MAC step: t="auth" n="macip"
 * c="" with {@code <p id ip mac apv osv osvk pn apc model termsDate/>}.
 */
@Root(name = "R", strict = false)
public class SendDeviceMacRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = DocumentName.MAC_IP;

    @Attribute(name = "c")
    private String context = "";

    @Element(name = "p")
    public DeviceInfo deviceInfo = new DeviceInfo();

    public SendDeviceMacRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class DeviceInfo {
        /** Device id. */
        @Attribute(name = "id", required = false)
        public String id;

        @Attribute(name = "ip", required = false)
        public String ip;

        @Attribute(name = "mac", required = false)
        public String mac;

        /** Application channel. */
        @Attribute(name = "apv", required = false)
        public String apv;

        /** OS name and version. */
        @Attribute(name = "osv", required = false)
        public String osv;

        /** Kernel version and build. */
        @Attribute(name = "osvk", required = false)
        public String osvk;

        /** Package name. */
        @Attribute(name = "pn", required = false)
        public String pn;

        /** Application version code. */
        @Attribute(name = "apc", required = false)
        public String apc;

        @Attribute(name = "model", required = false)
        public String model;

        /** Time the terms were accepted, Unix time, or "". */
        @Attribute(name = "termsDate", required = false)
        public String termsDate;
    }
}
