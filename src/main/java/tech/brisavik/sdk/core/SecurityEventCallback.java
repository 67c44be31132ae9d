/*
 * Reacts to an operation outcome for an ApiTask whose target is a PaymentTaskHandler with a PcUser
 * context. Both callbacks read the user id, and onResult also reads an error message, but neither
 * passes these values anywhere.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;

public final class SecurityEventCallback
implements OperationCallback {
    public final int selector;
    public final ApiTask owner;

    public SecurityEventCallback(ApiTask apiTask, int selector) {
        this.selector = selector;
        this.owner = apiTask;
    }

    @Override
    public final void onResult(CryptoError literal, RenneTiaError netError) {
        // When both errors are present, the CryptoError's message is read in preference to the
        // network error.
        BaseError error = literal;
        switch (this.selector) {
            default: {
                // The cast chain requires owner.target to be a PaymentTaskHandler whose context is
                // a PcUser, otherwise ClassCastException is thrown; both selector branches behave
                // the same.
                String userId = ((PcUser)((PaymentTaskHandler)this.owner.target).context).userId;
                if (literal != null || netError != null) {
                    (literal == null ? netError : error).getMessage();
                }
                break;
            }
            case 0: {
                String userId = ((PcUser)((PaymentTaskHandler)this.owner.target).context).userId;
                if (literal != null || netError != null) {
                    (literal == null ? netError : error).getMessage();
                }
            }
        }
    }

    @Override
    public final void success() {
        switch (this.selector) {
            default: {
                String userId = ((PcUser)((PaymentTaskHandler)this.owner.target).context).userId;
                break;
            }
            case 0: {
                String userId = ((PcUser)((PaymentTaskHandler)this.owner.target).context).userId;
            }
        }
    }
}
