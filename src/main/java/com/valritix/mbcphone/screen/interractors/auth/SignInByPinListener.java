/*
 * Receives PIN or hash sign-in results: the verification block with the hash that was sent, or a
 * DocumentError.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinResponse;

public interface SignInByPinListener {
    void onSignInSuccess(SigninByPinResponse.Verification response, String hash);
    void onSignInFailed(DocumentError error);
}
