package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sends the code the user typed. In the AUTH stage (t="auth" n="code" c="send") the profile goes
 * into {@code <u>profileUID</u>} and the code into {@code <p c="code"/>}; in the CONFIRM_AUTH stage
 * (t="confirm" n="check" c="user") both go into {@code <p c="code" u="profileUID"/>}.
 */
@Root(name = "R", strict = false)
public class CheckConfirmationCodeRequest extends BaseAuthDocument {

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

    @Element(name = "p")
    public CodeInfo info = new CodeInfo();

    public CheckConfirmationCodeRequest(String name, String documentType, String context) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        this.name = name;
        this.documentType = documentType;
        this.context = context;
    }

    @Root(strict = false)
    public static class CodeInfo {
        @Attribute(name = "c", required = false)
        public String code;

        @Attribute(name = "u", required = false)
        public String profileUID;
    }
}
