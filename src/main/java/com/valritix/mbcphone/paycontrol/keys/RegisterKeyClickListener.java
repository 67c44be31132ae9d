/*
 * Click listener for the registration screen: type 0 calls the primary-button handler, and any
 * other type calls the secondary-button handler.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.view.View;

public final class RegisterKeyClickListener implements View.OnClickListener {

    public RegisterKeyClickListener(RegisterPCKeyController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                RegisterPCKeyController.onPrimaryButtonClick(this.controller, view);
                return;
            default:
                RegisterPCKeyController.onSecondaryButtonClick(this.controller, view);
                return;
        }
    }

    public final int type;
    public final RegisterPCKeyController controller;
}
