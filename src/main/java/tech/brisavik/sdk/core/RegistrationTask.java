/*
 * Starts key registration on a new thread. It builds a KeyRegistrationListener from its fields and
 * hands it to a KeyPairTask for the user. run returns as soon as the thread starts.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

public final class RegistrationTask implements Runnable {

    public final TransactionApiV3 context;
    public final ResponseParser service;
    public final PcUser user;
    public final Bundle extras;
    public final boolean forceRegister;
    public final boolean forceSync;
    public final boolean notifyUser;
    public final CallbackRelay callback;

    public RegistrationTask(TransactionApiV3 context, ResponseParser service, PcUser user, Bundle extras, boolean forceRegister, boolean forceSync, boolean notifyUser, CallbackRelay callback) {
        this.context = context;
        this.service = service;
        this.user = user;
        this.extras = extras;
        this.forceRegister = forceRegister;
        this.forceSync = forceSync;
        this.notifyUser = notifyUser;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The flags are passed by position: forceRegister becomes saveKey, forceSync becomes
        // notifyUser and notifyUser becomes notifyResult.
        KeyRegistrationListener l = new KeyRegistrationListener(context, extras, forceRegister, user, forceSync, notifyUser, callback);

        service.getClass();
        KeyPairTask t = new KeyPairTask(user, l);
        Thread thread = new Thread(t);
        thread.start();
    }
}
