package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to ConfirmPushRequest:
 * {@code <R><push text="" code="" pcKeyId="" pcTransactionId="" pcOperationId="" fraudDocId="" fraudDocType=""/></R>};
 * which attributes are there depends on the kind of message (code, PayControl, fraud).
 */
@Root(name = "R", strict = false)
public class ConfirmPushResponse extends BaseDocument {

    @Element(name = "push")
    public PushInfo pushInfo;

    @Root(strict = false)
    public static class PushInfo {
        @Attribute(name = "text", required = false)
        public String text;

        /** Authorization code of a code message. */
        @Attribute(name = "code", required = false)
        public String authCode;

        @Attribute(name = "pcKeyId", required = false)
        public String pcKeyId;

        @Attribute(name = "pcTransactionId", required = false)
        public String pcTransactionId;

        @Attribute(name = "pcOperationId", required = false)
        public String pcOperationId;

        @Attribute(name = "fraudDocId", required = false)
        public String fraudDocId;

        @Attribute(name = "fraudDocType", required = false)
        public String fraudDocType;
    }
}
