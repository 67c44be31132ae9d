/*
 * Runnable that delivers a stored BaseError to a CallbackRelay's onError when it runs. All four
 * switch branches make the identical call, so mode is kept as a field but never changes what is
 * called. The result is passed through as given, null included.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

public final class ResultNotifier implements Runnable {
        public final int mode;
        public final CallbackRelay callback;
        public final BaseError result;

        public ResultNotifier(CallbackRelay callback, BaseError result, int mode) {
            this.mode = mode;
            this.callback = callback;
            this.result = result;
        }

        @Override
        public final void run() {
            switch (this.mode) {
                case 0:
                    this.callback.onError(this.result);
                    break;
                case 1:
                    this.callback.onError(this.result);
                    break;
                case 2:
                    this.callback.onError(this.result);
                    break;
                default:
                    this.callback.onError(this.result);
            }
        }
    }
