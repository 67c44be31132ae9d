package tech.brisavik.sdk.core;

import android.app.Application;

///
/// The abstract class for your application. It takes care of PCSDK initialization.
///
/// Sample code:
/// ```
///     public class MyApp extends PCSDKApplication {
///     }
/// ```
///

public abstract class PCSDKApplication extends Application {

// MARK: - Public Methods

    /// Access to application level SDK instance.
    public PCSDK getPCSDK() {
        return PCSDK.getInstance();
    }

    /**
     * super.onCreate() runs first so the application context is fully set up before init() uses
     * it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PCSDK.init(this);
    }

    /**
     * Android calls onTerminate() only in emulated processes, so reset() here does not run on real
     * devices.
     */
    @Override
    public void onTerminate() {
        PCSDK.reset();
        super.onTerminate();
    }
}
