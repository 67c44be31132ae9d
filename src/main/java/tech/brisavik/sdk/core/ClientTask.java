/*
 * Runnable that sends one fixed error to a CallbackRelay's onError, chosen by discriminator.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

public final class ClientTask implements Runnable {
    public final CallbackRelay target;
    public final int discriminator;

    public ClientTask(CallbackRelay callback, int type) {
        discriminator = type;
        target = callback;
    }

    @Override
    public void run() {
        CryptoError error;
        // 0 sends RenneTiaError(7), 1 sends RenneTiaError(4), 2 sends CryptoError(7), and any
        // other value sends CryptoError(16).
        switch (this.discriminator) {
            case 0:
                RenneTiaError error2 = new RenneTiaError(7);
                this.target.onError(error2);
                break;
            case 1:
                error2 = new RenneTiaError(4);
                this.target.onError(error2);
                break;
            case 2:
                error = new CryptoError(7);
                this.target.onError(error);
                break;
            default:
                error = new CryptoError(16);
                this.target.onError(error);
        }
    }
}
