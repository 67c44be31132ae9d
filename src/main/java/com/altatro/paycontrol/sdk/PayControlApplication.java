package com.altatro.paycontrol.sdk;

import android.app.Application;

/**
 * Base class for extending {@link Application} and utilizing the SDK features.
 */
public abstract class PayControlApplication extends Application {

    private PayControl payControl;

    /**
     * Returns the {@link PayControl} instance created in {@link #onCreate()}.
     *
     * @see com.altatro.paycontrol.sdk.PayControl
     */
    public PayControl getPayControl() {
        // This is null until onCreate has run.
        return payControl;
    }

    /**
     * Creates the {@link PayControl} instance for this application.
     *
     * @see com.altatro.paycontrol.sdk.PayControl
     */
    @Override
    public void onCreate() {
        super.onCreate();

        payControl = new PayControl(this);
    }

    /**
     * Destroys the {@link PayControl} instance on process termination.
     *
     * @see com.altatro.paycontrol.sdk.PayControl
     */
    @Override
    public void onTerminate() {
        // onTerminate is only called on emulated processes and not on real devices, so this
        // cleanup cannot be relied on in production.
        payControl.destroy();

        super.onTerminate();
    }
}
