/*
 * Contract for changing the show-last-auth setting for a user session.
 */
package com.valritix.mbcphone.screen.interractors.security;

public interface ShowLastAuthInteractor {
    public void changeShowLastAuth(String userSessionId, boolean show);
}
