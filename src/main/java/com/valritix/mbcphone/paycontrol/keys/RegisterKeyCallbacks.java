/*
 * Reports registration steps back to RegisterPCKeyController. For an error, type 1 only shows the
 * message and leaves the state unchanged, while other types also mark the registration FAILED. For
 * success, type 1 calls onRegistrationCompleted and other types call onOperationCompleted. Network
 * errors, whatever the type, set a combined message and FAILED. Each path ends with refreshView,
 * so the view reflects the change.
 */
package com.valritix.mbcphone.paycontrol.keys;

import app.rennetia.error.BaseError;
import app.rennetia.error.ErrorCallback;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.SimpleCallback;
import app.resources.StringIds;

import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public final class RegisterKeyCallbacks implements SimpleCallback, ErrorCallback {

    public RegisterKeyCallbacks(RegisterPCKeyController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    /**
     * The type 1 branch shows the message only and leaves the state unchanged, so the controller
     * keeps its current state; other types also fail the registration.
     */
    @Override
    public void onError(BaseError error) {
        switch (this.type) {
            case 1: {
                String message = error.getMessage();
                RegisterPCKeyController controller = this.controller;
                RegisterPCKeyController.setMessage(controller, message);
                RegisterPCKeyController.refreshView(controller);
                return;
            }
            default: {
                String message = error.getMessage();
                RegisterPCKeyController controller = this.controller;
                RegisterPCKeyController.setMessage(controller, message);
                RegisterPCKeyController.setState(controller, RegisterState.FAILED);
                RegisterPCKeyController.refreshView(controller);
                return;
            }
        }
    }

    /**
     * The message is the localized failure text, a newline, then describeError's result, such as
     * failure text followed by "\n" and "timeout". If describeError returns an empty string, the
     * message ends in a bare newline.
     */
    public void onNetError(final RenneTiaError error) {
        RegisterPCKeyController.setMessage(this.controller, LocalizationUtils.getLocalizedString(RegisterPCKeyController.getActivity(this.controller), StringIds.pckeyRegisterKeyFailed).concat("\n").concat(PayControlManager.describeError(error)));
        RegisterPCKeyController.setState(this.controller, RegisterState.FAILED);
        RegisterPCKeyController.refreshView(this.controller);
    }

    @Override
    public void success() {
        switch (this.type) {
            case 1:
                RegisterPCKeyController.onRegistrationCompleted(this.controller);
                return;
            default:
                RegisterPCKeyController.onOperationCompleted(this.controller);
                return;
        }
    }

    public final int type;
    public final RegisterPCKeyController controller;

    /**
     * See {@link #onNetError(RenneTiaError)}.
     */
    public void handleError(final RenneTiaError error) {
        onNetError(error);
    }

    /**
     * See {@link #onNetError(RenneTiaError)}.
     */
    public void handleRegisterError(final RenneTiaError error) {
        onNetError(error);
    }
}
