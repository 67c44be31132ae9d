/*
 * Describes the XML request for a password change: an R root with fixed attributes and a p element
 * whose pass and newpass attributes carry the current and the new password.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class ChangePasswordRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "auth";

    @Attribute(name = "n")
    private String name = "passchange";

    @Attribute(name = "c")
    private String context = "";

    @Element(name = "p")
    public PasswordInfo passwordInfo;

    /**
     * Java resolves field reads by static type, so a BaseDocument reference, as the version lookup
     * in DocumentTaskRunnable uses, sees the inherited fields set here rather than this class's
     * private ones.
     */
    public ChangePasswordRequest() {
        super();
        super.name = "passchange";
        super.documentType = "auth";
        super.context = "";

        passwordInfo = new PasswordInfo();
    }

    @Root(strict = false)
    public static class PasswordInfo {
        @Attribute(name = "pass")
        public String currentPassword;

        @Attribute(name = "newpass")
        public String newPassword;
    }
}
