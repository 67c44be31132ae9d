package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to ChangePasswordRequest: {@code <R><nextStep v="0" message="..."/></R>}, v being the
 * code of the next verification step (see StepVerification).
 */
@Root(name = "R", strict = false)
public class ChangePasswordResponse extends BaseDocument {

    /** Required: a refusal ({@code <R><e N="code">text</e></R>}) then fails to parse and goes to onFailed. */
    @Element(name = "nextStep")
    public NextStep nextStep;

    public StepVerification getNextStep() {
        return StepVerification.fromCode(nextStep.value);
    }

    @Root(strict = false)
    public static class NextStep {
        @Attribute(name = "v", required = false)
        public String value;

        @Attribute(name = "message", required = false)
        public String message;
    }
}
