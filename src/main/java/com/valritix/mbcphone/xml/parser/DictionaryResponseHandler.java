package com.valritix.mbcphone.xml.parser;

/**
 * Result of a change of a dictionary entry (save, add), read from {@code <f r="1" m="message"/>}.
 */
public interface DictionaryResponseHandler {

    boolean isSuccess();

    /** Message of the server about the result. */
    String getMessage();
}
