package tech.brisavik.sdk.core;

import androidx.multidex.MultiDexApplication;

///
/// The abstract class for your application.
/// This custom `MultiDexApplication` ensures that multi-dex is initialized as soon
/// as possible. The `PCSDKMultiDexApplication` ensures that PCSDK is initialized
/// as soon as possible as well.
///
/// Sample code:
/// ```
///     public class MyApp extends PCSDKMultiDexApplication {
///     }
/// ```
///

public abstract class PCSDKMultiDexApplication extends MultiDexApplication {

// MARK: - Public Methods

    /// Access to application level SDK instance.
    public PCSDK getPCSDK() {
        return PCSDK.getInstance();
    }

    /**
     * super.onCreate() of MultiDexApplication runs first, so classes in secondary dex files are
     * loadable before init() touches them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PCSDK.init(this);
    }

    /**
     * Android calls onTerminate() only in emulated processes, so this reset() is not reached on
     * real devices.
     */
    @Override
    public void onTerminate() {
        PCSDK.reset();
        super.onTerminate();
    }
}
