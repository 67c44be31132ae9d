package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to CheckConfirmationCodeRequest: {@code <R><S v="1|0" p="attemptsLeft" z="deviceState"/></R>},
 * the same "S" element the SAX AuthCommonHandler reads.
 */
@Root(name = "R", strict = false)
public class CheckConfirmationCodeResponse extends BaseDocument {

    @Element(name = "S")
    public ConfirmationInfo info;

    @Root(strict = false)
    public static class ConfirmationInfo {
        /** "1" when the code was right. */
        @Attribute(name = "v", required = false)
        public String confirmed;

        /** Attempts left after a wrong code. */
        @Attribute(name = "p", required = false)
        public int attempts;

        /** State of the device binding. */
        @Attribute(name = "z", required = false)
        public String deviceState;

        public boolean isConfirmed() {
            return "1".equals(confirmed);
        }

        public int getAttempts() {
            return attempts;
        }
    }
}
