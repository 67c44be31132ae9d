/*
 * Request R that signs in with a PIN hash; it extends BaseDocument directly and sets the fixed
 * name pinsalt, type auth and an empty context in both the base fields and the serialized
 * attributes.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict =  false)
public class SigninByPinRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "n")
    private String name = "pinsalt";

    @Attribute(name = "c")
    private String context = "";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Element(name = "p")
    public Pin pin;

    public SigninByPinRequest() {
        super.name = "pinsalt";
        super.documentType = "auth";
        super.context = "";
        pin = new Pin();
    }

    @Root(strict = false)
    public static class Pin {
        /**
         * pin and d are required attributes, while salt and t may be left null and are then
         * omitted from the output.
         */
        @Attribute(name = "pin")
        public String hash;

        @Attribute(name = "salt", required = false)
        public String saltHash;

        @Attribute(name = "d")
        public String deviceId;

        @Attribute(name = "t", required = false)
        public String authType;
    }
}
