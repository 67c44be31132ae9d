/*
 * Runnable that reports to a LicenseSync by discriminator. Kinds 0, 1 and 3 call onResult with
 * RenneTiaError 7, 3 and 4, and any unlisted kind also sends error 3. Kind 2 is the only one that
 * calls syncLicenses instead.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;
import java.util.ArrayList;

public final class ReportTask implements Runnable {
    public final LicenseSync target;
    public final int discriminator;

    /**
     * Creates a new ReportTask instance.
     *
     * @param callback the callback to notify
     * @param type the type of the report task
     */
    public ReportTask(LicenseSync callback, int type) {
        this.discriminator = type;
        this.target = callback;
    }

    @Override
    public void run() {
        RenneTiaError error;
        switch (this.discriminator) {
            case 0:
                error = new RenneTiaError(7);
                this.target.onResult(error);
                return;
            case 1:
                error = new RenneTiaError(3);
                this.target.onResult(error);
                return;
            case 2:
                // Each run builds a new, empty raw list, so the sync call gets no keys and shares
                // no list with earlier runs.
                ArrayList keys = new ArrayList<>();
                this.target.syncLicenses(keys);
                return;
            case 3:
                error = new RenneTiaError(4);
                this.target.onResult(error);
                return;
            default:
                error = new RenneTiaError(3);
                this.target.onResult(error);
        }
    }
}
