/*
 * Contract for loading the signatures that may be used on one payment within a session.
 */
package com.valritix.mbcphone.screen.interractors.security;

public interface SignaturesListInteractor {
    public void loadData(String paymentId, String userSessionId);
}
