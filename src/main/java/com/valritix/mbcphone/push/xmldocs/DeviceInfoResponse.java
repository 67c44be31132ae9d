package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to DeviceInfoRequest: {@code <R><registration result="code" warning="text"/></R>}.
 */
@Root(name = "R", strict = false)
public class DeviceInfoResponse extends BaseDocument {

    @Element(name = "registration")
    public RegistrationInfo registrationInfo;

    @Root(strict = false)
    public static class RegistrationInfo {
        @Attribute(name = "result", required = false)
        public String registrationResult;

        @Attribute(name = "warning", required = false)
        public String warningText;
    }
}
