package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to CreatePinCodeRequest: {@code <R><result v="1|0"/></R>}; "1" also means the server lets
 * this user sign in by fingerprint.
 */
@Root(name = "R", strict = false)
public class CreatePinCodeResponse extends BaseDocument {

    @Element(name = "result")
    public Result result;

    @Root(strict = false)
    public static class Result {
        @Attribute(name = "v", required = false)
        public String value;

        public boolean isResultSuccess() {
            return "1".equals(value);
        }
    }
}
