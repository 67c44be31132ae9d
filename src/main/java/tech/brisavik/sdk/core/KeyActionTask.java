/*
 * Runs one step of key registration on a RegisterKeyRetryCallback, chosen by an action code. Codes
 * 0 and 2 report a CryptoError through handleRetryError, and code 1 advances the controller to its
 * next step. Any other code does not advance directly; it posts a new code-1 task through
 * PCSDK.runCallback.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import com.valritix.mbcphone.paycontrol.keys.KeyProtectionType;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback;
import com.valritix.mbcphone.paycontrol.keys.RegisterPCKeyController;

public final class KeyActionTask implements Runnable {

    public final int action;
    public final RegisterKeyRetryCallback owner;

    public KeyActionTask(RegisterKeyRetryCallback owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.handleRetryError(new CryptoError(13));
                break;
            case 1:
                RegisterPCKeyController c = owner.controller;
                KeyProtectionType t = RegisterPCKeyController.getKeyProtectionType(c);
                KeyProtectionType f = KeyProtectionType.FINGERPRINT;
                // With fingerprint protection, the key's userId is saved in the controller's
                // preferences before the step advances. Other protection types skip this.
                if (t == f) {
                    RegisterPCKeyController.getPcSharedPreferences(c)
                            .saveKeyWithFingerprintProtection(RegisterPCKeyController.getPcKey(c).userId);
                }
                RegisterPCKeyController.advanceStep(c);
                break;
            case 2:
                owner.handleRetryError(new CryptoError(17));
                break;
            default:
                RegisterKeyRetryCallback retryCallback = owner;
                PCSDK.runCallback(new KeyActionTask(retryCallback, 1));
                break;
        }
    }
}
