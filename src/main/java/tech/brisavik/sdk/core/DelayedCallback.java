/*
 * Stores a kind, a target and an int so that the work can be posted to a Handler and run later.
 * run switches on kind to choose the type that target is cast to. A target of the wrong type
 * throws ClassCastException only when the task runs.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;
import api.PasswordCallback;
import app.rennetia.error.ResponseHandler;
import app.rennetia.error.ErrorCallback;

/**
 * Runnable that delivers an int to a target whose type depends on kind. Kind 0 applies a time
 * offset; kinds 1 to 3 and any other value report an CryptoError built from value.
 */
public final class DelayedCallback implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Arguments come in the order value, kind, target. For example, new DelayedCallback(delta, 0,
     * sync) sets kind to 0 and value to delta.
     */
    public DelayedCallback(final int value, final int watchdogToken, final Object target) {
        this.kind = watchdogToken;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PaymentTaskHandler paymentTaskHandler = (PaymentTaskHandler) this.target;
                // A task in any other state is left untouched, so the offset is dropped.
                if (paymentTaskHandler.state == TaskState.IN_PROGRESS) {
                    final TOTPClock totpClock = (TOTPClock) paymentTaskHandler.context;
                    final long timeCorrectionSeconds = totpClock.getTimeCorrectionSeconds();
                    final long seconds = this.value;
                    // value is widened to long and compared with the stored correction. A stored
                    // 12 with a value of 12 completes with TIME_ALREADY_CORRECT and writes
                    // nothing.
                    if (seconds == timeCorrectionSeconds) {
                        paymentTaskHandler.complete(TimeCorrectionResult.TIME_ALREADY_CORRECT);
                    } else {
                        // The new offset is written before complete runs, so the clock already
                        // holds it when the task finishes.
                        totpClock.setTimeCorrectionSeconds(this.value);
                        paymentTaskHandler.complete(TimeCorrectionResult.TIME_CORRECTED);
                    }
                }
                break;
            }

            // Kinds 1 to 3 and the default differ only in the type the target is cast to before
            // onError is called.
            case 1: {
                final CryptoError errorResult = new CryptoError(this.value);
                ((ResponseHandler) this.target).onError(errorResult);
                break;
            }

            case 2: {
                final CryptoError errorResult = new CryptoError(this.value);
                ((com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback) this.target).onError(errorResult);
                break;
            }

            case 3: {
                final CryptoError errorResult = new CryptoError(this.value);
                ((PasswordCallback) this.target).onError(errorResult);
                break;
            }

            default: {
                final CryptoError errorResult = new CryptoError(this.value);
                ((ErrorCallback) this.target).onError(errorResult);
                break;
            }
        }
    }
}
