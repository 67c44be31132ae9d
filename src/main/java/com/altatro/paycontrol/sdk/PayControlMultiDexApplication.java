package com.altatro.paycontrol.sdk;

import androidx.multidex.MultiDexApplication;

/**
 * Base class for extending {@link MultiDexApplication} and utilizing the SDK features.
 */
public abstract class PayControlMultiDexApplication extends MultiDexApplication {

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
        // The MultiDex setup in the base class happens before the SDK object is created.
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
        // onTerminate is not called on real devices, so destroy may never run there.
        payControl.destroy();

        super.onTerminate();
    }
}
