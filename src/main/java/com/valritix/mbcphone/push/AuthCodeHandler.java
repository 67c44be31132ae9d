/*
 * Callback contract for a receiver of authorization codes, with readiness and page-creation-time
 * queries.
 */
package com.valritix.mbcphone.push;

public interface AuthCodeHandler {
    void onReceiveAuthCode(String authCode);

    boolean isReadyForHandlingAuthCode();

    long getPageCreationTime();
}
