/*
 * Request document R asking for a confirmation code; the constructor copies name, type and context
 * both into the base document fields and into private attributes that Simple XML writes as n, t
 * and c, alongside the fixed version v.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.widget.action.model.SigningPhase;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class ConfirmationCodeRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "n")
    private String name;

    @Attribute(name = "t")
    private String documentType;

    @Attribute(name = "c")
    private String context;

    @Element(name = "u", required = false)
    public String profileUID;

    @Element(name = "p", required = false)
    public ConfirmInfo confirmInfo;

    public ConfirmationCodeRequest(String name, String documentType, String context) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        this.name = name;
        this.documentType = documentType;
        this.context = context;
    }

    @Root(strict = false)
    public static class ConfirmInfo {
        @Attribute(name = "operType")
        private int operationType;
        {
            operationType = SigningPhase.AUTH.ordinal();
        }

        @Attribute(name = "u")
        public String profileUID;
    }
}
