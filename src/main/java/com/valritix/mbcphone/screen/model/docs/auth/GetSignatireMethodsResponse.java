package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Validate;

/**
 * Crypto profiles the user can confirm with, in the shape the SAX AuthProfilesHandler reads:
 * {@code <S u="uid" p="name" t="1|3|4" k="pcKeyId" o="pcKeyImportType"/>} for the sign-in
 * (t="auth" n="code" c="cryptoprofiles") and {@code <K .../>} with the same attributes for the
 * confirmation of the sign-in (t="dictionary" n="confirmcryptoprofile" c="getdict").
 */
@Root(name = "R", strict = false)
public class GetSignatireMethodsResponse extends BaseDocument {

    @ElementList(entry = "S", inline = true, required = false)
    public List<SignatureConfirmation> authMethods;

    @ElementList(entry = "K", inline = true, required = false)
    public List<SignatureConfirmation> confirmAuthMethods;

    /** An answer with neither list (an error answer) is not read as a list of methods. */
    @Validate
    public void validate() throws PersistenceException {
        if (authMethods == null && confirmAuthMethods == null) {
            throw new PersistenceException("No confirmation methods");
        }
    }

    public enum SignatureType {
        SMS,
        ETOKEN_PASS,
        PAY_CONTROL
    }

    @Root(strict = false)
    public static class SignatureConfirmation {
        @Attribute(name = "u", required = false)
        public String id;

        @Attribute(name = "p", required = false)
        public String name;

        /** "1" SMS, "3" token, "4" PayControl; empty means SMS. */
        @Attribute(name = "t", required = false)
        public String type;

        @Attribute(name = "k", required = false)
        public String pcKeyId;

        @Attribute(name = "o", required = false)
        public int pcKeyImportType = -1;

        /**
         * Returns null for a type code it does not know.
         */
        public SignatureType getSignatureType() {
            if (type == null || type.isEmpty()) {
                return SignatureType.SMS;
            }
            switch (type) {
                case "1":
                    return SignatureType.SMS;
                case "3":
                    return SignatureType.ETOKEN_PASS;
                case "4":
                    return SignatureType.PAY_CONTROL;
                default:
                    return null;
            }
        }

        /** The list sheet shows the profile name. */
        @Override
        public String toString() {
            return name != null ? name : "";
        }
    }
}
