package com.google.mlkit.common.sdkinternal;

import api.PasswordCallback;

import app.rennetia.error.BaseError;

/**
 * Password check callback for refreshing a key before it is handed out: a correct password is
 * kept by the SDK itself, so neither outcome needs further action here.
 */
public final class KeyRefreshPasswordCallback implements PasswordCallback {

    /**
     * The password was accepted; the SDK has cached it for the key.
     */
    @Override
    public void success() {
    }

    /**
     * The password was refused; the key is handed out as it is and asks again when used.
     */
    @Override
    public void onError(BaseError error) {
    }
}
