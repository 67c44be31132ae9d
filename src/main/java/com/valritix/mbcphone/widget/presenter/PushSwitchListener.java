/*
 * Routes a switch's checked change to PushSettingsSwitches.handlePushToggle, with the auth-code
 * flag chosen by mode.
 */
package com.valritix.mbcphone.widget.presenter;

import android.widget.CompoundButton;

/** Слушатель переключателя push: 0 — информационные push, иначе — push с кодами подтверждения. */
public final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final PushSettingsSwitches owner;

    public PushSwitchListener(PushSettingsSwitches owner,
                              int switchType) {

        this.mode = switchType;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
        // Mode 0 is the info switch; any other value, not only 1, is treated as the auth-code
        // switch.
        switch(mode) {
            case 0:
                owner.handlePushToggle(newState, false);
                break;
            default:
                owner.handlePushToggle(newState, true);
                break;
        }
    }
}
