package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.rennetia.error.RenneTiaError;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

import tech.brisavik.sdk.core.ResultListener;

/**
 * Completion of a signing SDK call on the callback thread, by kind: 13 reports success to a
 * CallbackRelay, 14 and 15 end a transaction fix whose transaction already reported its own
 * outcome, 16 tells a login that there is no key to work with (error 3, as for other calls
 * without a user).
 */
public final class SdkCompletionCallbackRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public SdkCompletionCallbackRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                ((CallbackRelay) target).success();
                return;
            case 16:
                ((ResultListener) target).onResult(new RenneTiaError(3));
                return;
            default:
                target.getClass();
        }
    }
}
