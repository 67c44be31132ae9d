package androidx.camera.core.impl;

import app.rennetia.error.RenneTiaError;
import com.altatro.paycontrol.sdk.LabeledValue;

import tech.brisavik.sdk.core.ApiTask;
import tech.brisavik.sdk.core.ErrorTask;
import tech.brisavik.sdk.core.FailureNotifier;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentProcessor;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultListener;

/**
 * A request of the signing SDK waiting for its user's queue, by kind: 8 declines and 9 confirms a
 * transaction (x the PaymentProcessor, y the PcUser, z the transaction id, A the decline or
 * signature data, B the ApiTask that reports back); 10 checks the server's health for a login
 * (x the PaymentProcessor, y the PcUser, z the ResultListener of the login, A the API client,
 * B the context). Kinds 8 and 9 wait, as a ResultListener, for the user's API client.
 */
public final class PendingUserRequest implements ResultListener {

    public final Object x;
    public final Object y;
    public final Object z;
    public final Object A;
    public final Object B;
    public final int kind;

    public PendingUserRequest(Object x, Object y, Object z, Object A, Object B, int kind) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.A = A;
        this.B = B;
        this.kind = kind;
    }

    /**
     * Kind 10: the health check failed; with no error (the server named no version) the login goes
     * on with the client the check was made with (A).
     */
    public void onHealthCheckFailed(RenneTiaError error) {
        if (error != null) {
            ((ResultListener) z).onResult(error);
        } else {
            ((ResultListener) z).onFailure((ApiTask) A);
        }
    }

    /**
     * Kind 10: the server answered the health check with its protocol version (the answer's code);
     * the version is kept for the user and the login goes on with a client of that version.
     */
    public void onHealthCheckAnswer(LabeledValue answer) {
        if (answer.code < 1 || answer.code > 7) {
            onHealthCheckFailed(null);
            return;
        }
        PcUser user = (PcUser) y;
        ((PaymentProcessor) x).typeOverrides.put(user.sessionToken + "_" + user.userId, answer.code);
        ((PaymentProcessor) x).createOperation(user, (ResultListener) z);
    }

    /**
     * Kinds 8 and 9: the API client is ready; the decline (8) or the confirmation (9) runs on it.
     */
    @Override
    public void onFailure(ApiTask worker) {
        PaymentProcessor.runAsync((PaymentProcessor) x, worker, (PcUser) y,
                new ApiTask(this, kind == 8 ? 10 : 12, worker, false));
    }

    /**
     * Kinds 8 and 9: no API client could be had; the error goes to the ApiTask that reports back.
     */
    @Override
    public void onResult(RenneTiaError error) {
        PCSDK.runCallback(kind == 8 ? new ErrorTask((ApiTask) B, error, 0) : new FailureNotifier((ApiTask) B, error, 0));
    }
}
