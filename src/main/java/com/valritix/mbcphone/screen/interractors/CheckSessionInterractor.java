/*
 * Contract for sending a check-session request for a given user session id.
 */
package com.valritix.mbcphone.screen.interractors;

public interface CheckSessionInterractor {

	void checkSession(String userSessionId);
}
