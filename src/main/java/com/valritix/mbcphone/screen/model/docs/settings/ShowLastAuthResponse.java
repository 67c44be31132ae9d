package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Root;

/**
 * Answer to ShowLastAuthRequest: an empty {@code <R/>}; errors come as DocumentError.
 */
@Root(name = "R", strict = false)
public class ShowLastAuthResponse extends BaseDocument {
}
