package androidx.camera.core.impl;

import app.rennetia.error.RenneTiaError;

import tech.brisavik.sdk.core.ResultListener;

/**
 * A request of the signing SDK waiting for its user's queue, by kind: 8 declines and 9 confirms a
 * transaction (x the PaymentProcessor, y the PcUser, z the transaction id, A the decline or
 * signature data, B the ApiTask that reports back); 10 checks the server's health for a login
 * (x the PaymentProcessor, y the PcUser, z the ResultListener of the login, A the API client,
 * B the context).
 */
public final class e_2 {

    public final Object x;
    public final Object y;
    public final Object z;
    public final Object A;
    public final Object B;
    public final int kind;

    public e_2(Object x, Object y, Object z, Object A, Object B, int kind) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.A = A;
        this.B = B;
        this.kind = kind;
    }

    /**
     * Kind 10: the outcome of the health check reaches the login; null means the server answered.
     */
    public void b(RenneTiaError error) {
        ((ResultListener) z).onResult(error);
    }
}
