package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to SendDeviceMacRequest: {@code <R><v nextStep="0" pcInternal="0|1"/></R>}.
 */
@Root(name = "R", strict = false)
public class SendDeviceMacResponse extends BaseDocument {

    @Element(name = "v")
    public Verification verification;

    @Root(strict = false)
    public static class Verification {
        /** Code of the next step, see StepVerification. */
        @Attribute(name = "nextStep", required = false)
        public String nextStep;

        /** "1" when PayControl runs with the new licence. */
        @Attribute(name = "pcInternal", required = false)
        public String pcInternal;

        public StepVerification getNextStep() {
            return StepVerification.fromCode(nextStep);
        }
    }
}
