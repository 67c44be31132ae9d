package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to a sign-in by password or demo:
 * {@code <R><v sessionId="..." nextStep="0" confirmAuth="0|1" allowTouchIdForUser="0|1" changePassword="0|1"/></R>}.
 */
@Root(name = "R", strict = false)
public class SignInResponse extends BaseDocument {

    @Element(name = "v")
    public Verification verification;

    @Root(strict = false)
    public static class Verification {
        @Attribute(name = "sessionId", required = false)
        public String sessionId;

        /** Code of the next step, see StepVerification. */
        @Attribute(name = "nextStep", required = false)
        public String nextStep;

        /** "1" when the sign-in must be confirmed (CONFIRM_AUTH stage). */
        @Attribute(name = "confirmAuth", required = false)
        public String confirmAuth;

        /** "1" when the server allows sign-in by fingerprint for this user. */
        @Attribute(name = "allowTouchIdForUser", required = false)
        public String allowTouchIdForUser;

        /** "1" when the user has to change the password before going on. */
        @Attribute(name = "changePassword", required = false)
        public String changePassword;

        public StepVerification getNextStep() {
            return StepVerification.fromCode(nextStep);
        }
    }
}
