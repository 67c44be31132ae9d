package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to SetDefaultSignatureRequest: {@code <R><result v="1|0"/></R>}.
 */
@Root(name = "R", strict = false)
public class SetDefaultSignatureResponse extends BaseDocument {

    @Element(name = "result")
    public Result result;

    @Root(strict = false)
    public static class Result {
        @Attribute(name = "v", required = false)
        public String value;

        public boolean isSuccess() {
            return "1".equals(value);
        }
    }
}
