package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Root;

/**
 * Answer to ResetPinCodeRequest: an empty {@code <R/>}; errors come as DocumentError.
 */
@Root(name = "R", strict = false)
public class ResetPinCodeResponse extends BaseDocument {
}
