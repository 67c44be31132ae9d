package ru.ZalteVio.CAdES.exception;

import org.bouncycastle.cms.CMSException;

/**
 * Error while opening an enveloped (encrypted) message for a recipient; a CMSException, as the CMS
 * recipient operations declare.
 */
public class EnvelopedException extends CMSException {

    public EnvelopedException(String message) {
        super(message);
    }

    public EnvelopedException(String message, Exception cause) {
        super(message, cause);
    }
}
