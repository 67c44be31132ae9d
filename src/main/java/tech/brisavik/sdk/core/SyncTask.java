/*
 * Runnable that reports to a LicenseSync by discriminator. Kind 0 sends RenneTiaError(7) to
 * onResult, kinds 1 and 2 only check that target is non-null, and every other kind sends
 * RenneTiaError(3) to onResult.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

/**
 * Runnable that reports to a LicenseSync; only kind 0 (error 7) and unknown kinds (error 3) call
 * onError.
 */
public final class SyncTask implements Runnable {
    public final LicenseSync target;
    public final int discriminator;

    public SyncTask(LicenseSync target, ThreadWrapper worker) {
        // Fixes the kind at 1, so this form never calls onResult.
        discriminator = 1;

        this.target = target;
    }

    public SyncTask(LicenseSync target, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
    }

    @Override
    public void run() {
        RenneTiaError error;
        LicenseSync cb;
        switch (discriminator) {
            case 0:
                error = new RenneTiaError(7);
                target.onResult(error);
                return;
            case 1:
                cb = target;
                // getClass serves only to throw NullPointerException when target is null.
                cb.getClass();
                return;
            case 2:
                cb = target;
                cb.getClass();
                return;
            default:
                error = new RenneTiaError(3);
                target.onResult(error);
        }
    }
}
