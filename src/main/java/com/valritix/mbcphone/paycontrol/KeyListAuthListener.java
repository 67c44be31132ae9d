/*
 * Callback pair reporting the outcome of authenticating several keys; both outcomes receive the
 * same map.
 */
package com.valritix.mbcphone.paycontrol;

import java.util.Map;

public abstract interface KeyListAuthListener {

    public abstract void onKeyListAuthFailed(Map<String, String> keys);

    public abstract void onKeyListAuthSucceeded(Map<String, String> keys);
}
