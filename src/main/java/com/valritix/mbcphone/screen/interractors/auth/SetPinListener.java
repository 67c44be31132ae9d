/*
 * Receives setPin's outcome: the entered pin with the server's success flag, or a DocumentError.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface SetPinListener {
    void onSetPinSuccess(String pin, boolean result);
    void onSetPinFailed(DocumentError error);
}
