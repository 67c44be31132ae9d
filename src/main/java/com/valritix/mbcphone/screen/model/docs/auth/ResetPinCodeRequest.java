package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Removes the PIN of a device: t="auth" n="pinsalt" c="delete" with {@code <p d="deviceId"/>}.
 */
@Root(name = "R", strict = false)
public class ResetPinCodeRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = "pinsalt";

    @Attribute(name = "c")
    private String context = "delete";

    @Element(name = "p")
    public Data data = new Data();

    public ResetPinCodeRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class Data {
        @Attribute(name = "d")
        public String deviceId;
    }
}
