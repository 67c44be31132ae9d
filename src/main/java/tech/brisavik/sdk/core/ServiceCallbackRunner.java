package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

import com.google.android.gms.gcm.MultiRoleHolder;

/**
 * Dispatches an outcome to a MultiRoleHolder service by mode.
 */
public final class ServiceCallbackRunner implements Runnable {

    public final MultiRoleHolder service;
    public final int mode;

    public ServiceCallbackRunner(MultiRoleHolder service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    /**
     * The result argument is not stored; only service and mode are kept.
     */
    public ServiceCallbackRunner(MultiRoleHolder service, ThreadWrapper result, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        // Modes 0, 3, 4 and 6 pass error code 3, mode 5 passes code 4; modes 1, 2 and others call
        // only getClass, which throws if service is null.
        switch (mode) {
            case 0: {
                RenneTiaError err = new RenneTiaError(3);
                service.onTransactionIdsError(err);
            }
            break;
            case 1: service.getClass();
            break;
            case 2: service.getClass();
            break;
            case 3: {
                RenneTiaError err13 = new RenneTiaError(3);
                service.onTransactionIdsError(err13);
            }
            break;
            case 4: {
                RenneTiaError err16 = new RenneTiaError(3);
                service.onTransactionIdsError(err16);
            }
            break;
            case 5: {
                RenneTiaError err17 = new RenneTiaError(4);
                service.onTransactionIdsError(err17);
            }
            break;
            case 6: {
                RenneTiaError error = new RenneTiaError(3);
                service.onTransactionIdsError(error);
            }
            break;
            default: service.getClass();
            break;
        }
    }
}
