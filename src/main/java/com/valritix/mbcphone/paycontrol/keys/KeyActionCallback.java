/*
 * Reports the outcome of a key action: plain success, or an error carrying a message.
 */
package com.valritix.mbcphone.paycontrol.keys;

public interface KeyActionCallback {

    void onSuccess();

    void onError(final String errorMessage);

}
