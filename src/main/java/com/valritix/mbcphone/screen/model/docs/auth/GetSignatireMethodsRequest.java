/*
 * Request R asking which signature methods are available; as in the confirmation request, the
 * constructor mirrors name, type and context into the base fields and into the serialized n, t and
 * c attributes.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.widget.action.model.SigningPhase;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class GetSignatireMethodsRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "n")
    private String name;

    @Attribute(name = "t")
    private String documentType;

    @Attribute(name = "c")
    private String context;

    @Element(name = "p", required = false)
    public ConfirmInfo confirmInfo;


    public GetSignatireMethodsRequest(String name, String documentType, String context) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        this.name = name;
        this.documentType = documentType;
        this.context = context;
    }

    @Root(strict = false)
    public static class ConfirmInfo {
        /**
         * These fields are private and this class has no setters, so a p element, written only
         * when confirmInfo is assigned, always carries the AUTH ordinal with empty docType and g.
         */
        @Attribute(name = "operType")
        private int operationType = SigningPhase.AUTH.ordinal();

        @Attribute(name = "docType")
        private String docType = "";

        @Attribute(name = "g")
        private String customerId = "";
    }
}
