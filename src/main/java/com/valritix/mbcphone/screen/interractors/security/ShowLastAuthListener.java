/*
 * Callbacks for changing show-last-auth: the flag that was requested on success, or the
 * DocumentError on failure.
 */
package com.valritix.mbcphone.screen.interractors.security;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface ShowLastAuthListener {
    public void onChangeShowLastAuthSuccess(boolean show);
    public void onChangeShowLastAuthFailed(DocumentError error);
}
