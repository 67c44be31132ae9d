package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

import com.google.android.gms.gcm.g_2;

/**
 * Dispatches an outcome to a g_2 service by mode.
 */
public final class ServiceCallbackRunner implements Runnable {

    public final g_2 service;
    public final int mode;

    public ServiceCallbackRunner(g_2 service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    /**
     * The result argument is not stored; only service and mode are kept.
     */
    public ServiceCallbackRunner(g_2 service, ThreadWrapper result, int mode) {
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
                service.b(err);
            }
            break;
            case 1: service.getClass();
            break;
            case 2: service.getClass();
            break;
            case 3: {
                RenneTiaError err13 = new RenneTiaError(3);
                service.b(err13);
            }
            break;
            case 4: {
                RenneTiaError err16 = new RenneTiaError(3);
                service.b(err16);
            }
            break;
            case 5: {
                RenneTiaError err17 = new RenneTiaError(4);
                service.b(err17);
            }
            break;
            case 6: {
                RenneTiaError error = new RenneTiaError(3);
                service.b(error);
            }
            break;
            default: service.getClass();
            break;
        }
    }
}
