package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Second login step: t="auth" n="login" c="" with
 * {@code <p login="..." id="preLoginId" d="deviceId" a="A" m="M1"/>}: the client's public SRP
 * value A and the evidence M1 the server checks, both hexadecimal.
 */
@Root(name = "R", strict = false)
public class SignInRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = "login";

    @Attribute(name = "c")
    private String context = "";

    @Element(name = "p")
    public Credentials credentials = new Credentials();

    public SignInRequest(String login, String preLoginId, String deviceId, String clientProof, String serverProof) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        credentials.login = login;
        credentials.preLoginId = preLoginId;
        credentials.deviceId = deviceId;
        credentials.clientProof = clientProof;
        credentials.serverProof = serverProof;
    }

    @Root(strict = false)
    public static class Credentials {
        @Attribute(name = "login")
        public String login;

        @Attribute(name = "id")
        public String preLoginId;

        @Attribute(name = "d", required = false)
        public String deviceId;

        @Attribute(name = "a")
        public String clientProof;

        @Attribute(name = "m")
        public String serverProof;
    }
}
