package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * First login step: t="auth" n="prelogin" c="" with {@code <p login="..." d="deviceId"/>}. The
 * answer (PreLoginResponse) carries the SRP salt and the server's public value.
 */
@Root(name = "R", strict = false)
public class PreLoginRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = "prelogin";

    @Attribute(name = "c")
    private String context = "";

    @Element(name = "p")
    public LoginInfo loginInfo = new LoginInfo();

    public PreLoginRequest(String login, String deviceId) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        loginInfo.login = login;
        loginInfo.deviceId = deviceId;
    }

    @Root(strict = false)
    public static class LoginInfo {
        @Attribute(name = "login")
        public String login;

        @Attribute(name = "d", required = false)
        public String deviceId;
    }
}
