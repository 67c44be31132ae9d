package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to ConfirmationCodeRequest, in the shape the SAX AuthSMSHandler and AuthETokenHandler
 * read: {@code <S v="phone" c="token number"/>} names where the code went, and
 * {@code <p a="phone" b="code id" f="token number" h="sign version" i="hash algorithm"
 * j="public key algorithm" k="valid from" l="valid to" u="uid"/>} is present when the code has to
 * be signed. At least one of the two must be there.
 */
@Root(name = "R", strict = false)
public class ConfirmationCodeResponse extends BaseDocument {

    @Element(name = "S", required = false)
    public Info info;

    @Element(name = "p", required = false)
    public ConfiramationInfoDbo confiramationInfoDbo;

    @Root(strict = false)
    public static class Info {
        /** Phone number or profile name the code was sent to. */
        @Attribute(name = "v", required = false)
        public String name;

        /** Token number. */
        @Attribute(name = "c", required = false)
        public String token;
    }

    @Root(strict = false)
    public static class ConfiramationInfoDbo {
        @Attribute(name = "a", required = false)
        public String phoneNumber;

        /** Id of the code (password) that was sent. */
        @Attribute(name = "b", required = false)
        public String passwordNumber;

        /** Token number. */
        @Attribute(name = "f", required = false)
        public String deviceId;

        @Attribute(name = "h", required = false)
        public int signVersion = 1;

        @Attribute(name = "i", required = false)
        public String hashAlgorithm;

        @Attribute(name = "j", required = false)
        public String publicKeyAlgorithm;

        /** Start of validity, milliseconds. */
        @Attribute(name = "k", required = false)
        public long notBefore;

        /** End of validity, milliseconds. */
        @Attribute(name = "l", required = false)
        public long notAfter;

        @Attribute(name = "u", required = false)
        public String uid;
    }
}
