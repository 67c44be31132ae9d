/*
 * Password callback used during key registration. For errors, type 0 decides between a retryable
 * error and a failed registration, while other types only show the message. For success, it starts
 * key activation when the key is not yet activated and an activation code exists. A CallbackRelay
 * of type 0 routes activation errors back to this callback's controller.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.text.TextUtils;

import app.rennetia.error.BaseError;
import api.PasswordCallback;

import tech.brisavik.sdk.core.KeyOperations;

public final class RegisterKeyRetryCallback implements PasswordCallback {
    public final int type;
    public final RegisterPCKeyController controller;

    public RegisterKeyRetryCallback(RegisterPCKeyController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void onError(BaseError error) {
        switch (this.type) {
            case 0: {
                int code = error.code;
                RegisterPCKeyController controller = this.controller;
                // Code 17 shows the controller's default error message instead of the error's own
                // text. Code 4 keeps the error's text but still counts as retryable below.
                // Example: code 9 shows its own text and sets FAILED.
                RegisterPCKeyController.setMessage(controller, code == 17 ? RegisterPCKeyController.getDefaultErrorMessage(controller) : error.getMessage());
                int errorCode = error.code;
                // коды 4 и 17 допускают повторную попытку
                if (errorCode != 4 && errorCode != 17) {
                    RegisterPCKeyController.setState(controller, RegisterState.FAILED);
                } else {
                    RegisterPCKeyController.onRetryableError(controller);
                }
                RegisterPCKeyController.refreshView(controller);
                return;
            }
            default: {
                String message = error.getMessage();
                RegisterPCKeyController controller = this.controller;
                RegisterPCKeyController.setMessage(controller, message);
                RegisterPCKeyController.refreshView(controller);
                return;
            }
        }
    }

    @Override
    public void success() {
        RegisterPCKeyController controller = this.controller;
        // An already activated key, or an empty activation code, leaves success with nothing to
        // do, and the controller is not updated from here.
        if (!RegisterPCKeyController.getPcKey(controller).isActivated() && !TextUtils.isEmpty(RegisterPCKeyController.getKeyActivationCode(controller))) {
            KeyOperations.activateKeyAsync(RegisterPCKeyController.getPcKey(controller), RegisterPCKeyController.getKeyActivationCode(controller), new CallbackRelay(this, 0));
        }
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    public final void onAbort(BaseError error) {
        onError(error);
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    public final void handleRetryError(BaseError error) {
        onError(error);
    }
}
