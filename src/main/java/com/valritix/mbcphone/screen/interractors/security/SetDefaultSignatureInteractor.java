/*
 * Contract for asking the server to make one signature the default for a session.
 */
package com.valritix.mbcphone.screen.interractors.security;

public interface SetDefaultSignatureInteractor {
    public void sendData(final String signatureId, String userSessionId, String signatureType);
}
