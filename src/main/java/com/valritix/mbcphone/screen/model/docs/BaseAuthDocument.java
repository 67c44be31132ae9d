package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;

/**
 * Base of the requests that need a signed-in session. DocumentTaskExecutor drops them while the
 * application has no session token. The session id travels in the root's "s" attribute, next to
 * the SID header.
 */
public class BaseAuthDocument extends BaseDocument {

    @Attribute(name = "s", required = false)
    public String userSessionId;
}
