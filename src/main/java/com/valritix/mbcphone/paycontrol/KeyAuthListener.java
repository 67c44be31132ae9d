/*
 * Callback pair reporting a key authentication's failure, or its success with a locator.
 */
package com.valritix.mbcphone.paycontrol;

public interface KeyAuthListener {

    void onKeyAuthFailed();

    void onKeyAuthSucceeded(String pcKeyLocator);
}
