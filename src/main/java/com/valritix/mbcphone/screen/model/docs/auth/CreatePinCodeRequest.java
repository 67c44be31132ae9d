/*
 * Request R that registers a PIN hash with its salt, using the fixed name pinsalt, context create
 * and type auth.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class CreatePinCodeRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "n")
    private String name = "pinsalt";

    @Attribute(name = "c")
    private String context = "create";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Element(name = "p")
    public Pin pin;

    public CreatePinCodeRequest() {
        // Field initializers run before this body, so these lines copy the fixed values into the
        // base fields; pin is created empty, leaving its pin and salt attributes for the caller to
        // fill.
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        pin = new Pin();
    }

    @Root(strict = false)
    public static class Pin {
        @Attribute(name = "pin")
        public String pinHash;

        @Attribute(name = "salt")
        public String saltHash;
    }
}
