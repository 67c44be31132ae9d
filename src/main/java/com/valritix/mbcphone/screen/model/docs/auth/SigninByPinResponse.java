package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to SigninByPinRequest; the "v" element has the same attributes as in SignInResponse.
 */
@Root(name = "R", strict = false)
public class SigninByPinResponse extends BaseDocument {

    @Element(name = "v")
    public Verification verification;

    @Root(strict = false)
    public static class Verification extends SignInResponse.Verification {
    }
}
