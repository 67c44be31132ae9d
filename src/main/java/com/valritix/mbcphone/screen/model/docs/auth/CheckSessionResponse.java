package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * {@code <R><result code="1|0" message="..."/></R>}: code "0" means the session has expired.
 */
@Root(name = "R", strict = false)
public class CheckSessionResponse extends BaseDocument {

    @Element(name = "result")
    public Result result;

    @Root(strict = false)
    public static class Result {
        @Attribute(name = "code")
        public String code;

        @Attribute(name = "message", required = false)
        public String message;
    }
}
