package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Validate;

/**
 * Answer to PreLoginRequest:
 * {@code <R><p id="preLoginId" login="..." salt="hex" b="hex" cs="clientSalt"/></R>}. salt and b
 * (the server's public SRP value B) are hexadecimal.
 */
@Root(name = "R", strict = false)
public class PreLoginResponse extends BaseDocument {

    @Path("p")
    @Attribute(name = "id")
    public String preLoginId;

    @Path("p")
    @Attribute(name = "login", required = false)
    public String login;

    @Path("p")
    @Attribute(name = "salt")
    public String salt;

    @Path("p")
    @Attribute(name = "b")
    public String bBytes;

    @Path("p")
    @Attribute(name = "cs", required = false)
    public String clientSalt;

    /** An answer without the "p" challenge (an error answer) is not read as a pre-login answer. */
    @Validate
    public void validate() throws PersistenceException {
        if (preLoginId == null) {
            throw new PersistenceException("No pre-login challenge");
        }
    }
}
