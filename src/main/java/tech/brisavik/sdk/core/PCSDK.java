package tech.brisavik.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Process-wide SDK singleton. It holds the context and the sub-components that init() creates. It
 * also observes process lifecycle events to track background time and renew the session id.
 */
public class PCSDK implements DefaultLifecycleObserver {
    // Logging levels
    public static final int PC_NO_LOGGING   = 0x00;
    public static final int PC_LOG_DEBUG    = 0x01;
    public static final int PC_LOG_KEY_VALUES     = 0x02;
    public static final int PC_LOG_VERBOSE  = 0x04;

    // Singleton instance
    @SuppressLint("StaticFieldLeak")
    private static PCSDK instance;

    // Lifecycle state
    private boolean isInBackground = false;

    boolean useFixedApiVersion = false;
    private boolean callbacksInvokedInMainThread;
    private Context context;

    Map<String, String> customHttpHeaders;
    AutoSignState autoSigner;
    DeviceInfoCollector deviceInfo;
    PaymentProcessor interactionManager;
    LicenseStore storageManager;
    protected boolean isFinish;

    private static final String LOG_TAG = "PCSDK-SDK";

    /**
     * Packages listed here are never flagged by the permission-based check in getSpyAppsList().
     * They are still flagged if they also appear in blackAppsList.
     */
    private static final List<String> whiteAppsList = new ResultList() {
        {
            add("com.sec.android.easyMover");
            add("com.google.android.apps.nbu.files");
            add("com.kaspersky.kes");
            add("com.kms.free");
            add("com.huawei.appmarket");
            add("com.huawei.hwid");
        }
    };

    /**
     * Packages listed here are always flagged by getSpyAppsList(), whatever permissions they
     * request.
     */
    private static final List<String> blackAppsList = new ResultList() {
        {
            add("com.teamviewer.quicksupport.market");
            add("com.teamviewer.host.market");
            add("com.teamviewer.pilot");
        }
    };

    /**
     * Call only after init(): it registers the current instance. An observer added before init()
     * belongs to no instance, and a later init() does not move it.
     */
    public static void registerLifecycleObserver() {
        registerObserverLambda();
    }

    /**
     * Determines the type of QR code flow based on its content.
     * This function accepts a QR value (as a String) and determines which type of flow
     * (Transaction, User, Login, etc.) it represents by examining its structure.
     *
     * @param qrValue The content of the QR code as a String.
     * @return The appropriate {@link FlowType} based on the content of the QR value.
     */
    public static FlowType analyzeQRValue(String qrValue) {
        // JSON keys are tested in a fixed order, so the first match wins. For example, a JSON
        // value with both "auth_template" and "transaction_id" yields PCRestoreRequisites.
        FlowType flowType = FlowType.None;
        if (qrValue != null && !qrValue.isEmpty()) {
            boolean isParsed = true;
            try {
                // Attempt to parse the QR value as a JSON object
                JSONObject qrJson = new JSONObject(qrValue);

                // Determine the flow type based on keys in the JSON object
                if (qrJson.has("auth_template")) {
                    flowType = FlowType.PCRestoreRequisites;
                } else if (qrJson.has("transaction_data") || qrJson.has("transaction_id")) {
                    flowType = FlowType.PCTransaction;
                } else if (qrJson.has("user_id")) {
                    flowType = FlowType.PCUser;
                } else if (qrJson.has("type") && qrJson.getString("type").equals("login")) {
                    flowType = FlowType.PCLogin;
                } else if (qrJson.has("pc-kyc-connector-url")) {
                    flowType = FlowType.PCeKYC;
                }
            } catch (Exception e) {
                // If parsing as a JSON object fails, set the flag to false
                isParsed = false;
            }

            // If JSON parsing failed, attempt to parse as multiline text data
            if (!isParsed) {
                // Trailing carriage returns are stripped so that CRLF and LF line endings parse
                // the same way.
                String[] lines = qrValue.split("\\n");
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = lines[i].replaceAll("\\r", "");
                }

                // Determine the flow type based on the structure of the multiline text
                if (lines.length > 0 && lines[0].length() == 3 && lines[0].equals("203")) {
                    flowType = FlowType.PCTransaction;
                } else if ((lines.length >= 6 && lines.length <= 9) && (lines[0].length() == 3)
                        && (lines[0].equals("201")
                        || lines[0].equals("202"))) {
                    flowType = FlowType.PCUser;
                }
            }
        }
        return flowType;
    }

    public static boolean areCallbacksInvokedInMainThread() {
        if (instance == null) {
            return false;
        }
        return instance.callbacksInvokedInMainThread;
    }

    public static void unregisterLifecycleObserver() {
        unregisterObserverLambda();
    }

    /**
     * Returns true as soon as any single check reports root. It returns false when the SDK is not
     * initialized.
     */
    public static boolean checkRoot() {
        if (instance == null) {
            return false;
        }
        RootDetector rootDetector = new RootDetector(instance.context);
        rootDetector.traceEnabled = PaymentCryptoCore.traceEnabled;
        boolean isRooted = false;
        try {
            ArrayList foundRootPaths = new ArrayList<>();
            foundRootPaths.addAll(Arrays.asList(RootDetector.rootPaths));
            if (rootDetector.checkPaths(foundRootPaths)
                    || rootDetector.checkPaths(new ArrayList<>(Arrays.asList(RootDetector.rootPackages)))
                    || RootDetector.hasBinary("su")
                    || RootDetector.hasSuperuserApk()
                    || RootDetector.hasWritableSystem()
                    || (Build.TAGS != null && Build.TAGS.contains("test-keys"))
                    || RootDetector.hasRootBinaryDirs()
                    || rootDetector.checkRootCommand()) {
                isRooted = true;
            }
        } catch (Error e) {
        }
        return isRooted;
    }

    /**
     * Deletes only files ending in ".tbd" directly inside the cache directory. list() returns null
     * when the directory cannot be read, and then nothing is deleted.
     */
    public static synchronized void clearCaches() {
        if (instance == null) {
            return;
        }
        String[] cacheFiles = instance.context.getCacheDir().list();
        if (cacheFiles == null) {
            return;
        }
        for (String file : cacheFiles) {
            if (file.endsWith(".tbd")) {
                File rotate = new File(instance.context.getCacheDir(), file);
                rotate.delete();
            }
        }
    }

    public static Context getContext() {
        synchronized (PCSDK.class) {
            return instance != null ? instance.context : null;
        }
    }

    public static Map<String, String> getCustomHttpHeaders() {
        synchronized (PCSDK.class) {
            return instance != null ? instance.customHttpHeaders : null;
        }
    }

    public static PCSDK getInstance() {
        return instance;
    }

    public static synchronized long getRealTime() {
        return PaymentCryptoCore.totpClock.currentTimeMillis();
    }

    /**
     * Returns package name mapped to app label. Keying by package name means a package that
     * matches both rules appears once. The result is empty when the SDK is not initialized.
     */
    public static HashMap<String,String> getSpyAppsList() {
        HashMap<String, String> spyAppList = new HashMap<>();
        if (instance == null) {
            return spyAppList;
        }

        final PackageManager packageManager = instance.context.getPackageManager();

        final List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);

        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo == null) {
                continue;
            }
            if (packageInfo.packageName == null) {
                continue;
            }
            // The SDK's own package is skipped only in this permission check, not in the blacklist
            // check below.
            if (packageInfo.requestedPermissions != null) {
                if(packageInfo.packageName.equals(instance.context.getPackageName())) {
                    continue;
                }
                List<String> requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
                // An app is flagged only if it requests both usage-stats and overlay permissions,
                // is not whitelisted and is not a system app.
                if (requestedPermissions.contains("android.permission.PACKAGE_USAGE_STATS")
                        && requestedPermissions.contains("android.permission.SYSTEM_ALERT_WINDOW")
                        && !whiteAppsList.contains(packageInfo.packageName)
                        && !isSystemPackage(packageInfo)) {
                    final String label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    spyAppList.put(packageInfo.packageName, label);
                }
            }
            if (blackAppsList.contains(packageInfo.packageName)) {
                final String label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                spyAppList.put(packageInfo.packageName, label);
            }
        }
        return spyAppList;
    }

    public static String getVersion() {
        return "6.0.407";
    }

    /**
     * Replaces any previous instance, so components from an earlier init() are not reused. The
     * clock is installed before the other components are built.
     */
    public static synchronized void init(final Context appContext) {
        instance = new PCSDK();
        instance.context = appContext;
        instance.isFinish = false;
        final TOTPClock timeProvider = new TOTPClock(appContext);
        PaymentCryptoCore.totpClock = timeProvider;
        final PaymentTaskHandler timeThread = new PaymentTaskHandler(timeProvider);
        timeThread.start2();
        instance.interactionManager = new PaymentProcessor();
        instance.storageManager = new LicenseStore(appContext);
        final DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
        deviceInfoCollector.cache = new HashSet<>();
        deviceInfoCollector.locationInfo = new DeviceInfo.LocationInfo();
        deviceInfoCollector.sessionId = UUID.randomUUID().toString();
        deviceInfoCollector.instanceId = UUID.randomUUID().toString();
        instance.deviceInfo = deviceInfoCollector;
        instance.autoSigner = new AutoSignState();
        // Runs before the threat checks below, which send requests through the key operations.
        PaymentCryptoCore.getDefaultInstance().prepare();
        instance.callbacksInvokedInMainThread = true;
        instance.customHttpHeaders = null;
        (new Handler(appContext.getMainLooper())).post(new androidx.camera.camera2.internal.SdkNoticeTask(13));
        // Root and high-risk-app reports are sent only for keys whose flags have bit two set. Keys
        // without it are never told.
        if (checkRoot()) {
            final ArrayList<PcUser> keys = KeyOperations.getKeys();
            if (keys.size() > 0) {
                for (final PcUser key : keys) {
                    if (PaymentCryptoCore.isBitTwoSet(key.flags)) {
                        instance.interactionManager.verifyRequest(key, new ApiTask(ThreatVector.RootDetected, 5), new ResponseParser(key, 5));
                    }
                }
            }
        }
        // Scans installed packages on the calling thread. On Application.onCreate this is the main
        // thread.
        HashMap<String,String> spyAppsList = getSpyAppsList();
        if (!spyAppsList.isEmpty()) {
            final ArrayList<PcUser> keys2 = KeyOperations.getKeys();
            if (keys2.size() > 0) {
                for (final PcUser key2 : keys2) {
                    if (PaymentCryptoCore.isBitTwoSet(key2.flags)) {
                        instance.interactionManager.verifyRequest(key2, new ApiTask(5, ThreatVector.HighRiskAppsDetected, spyAppsList), new ResponseParser(key2, 6));
                    }
                }
            }
        }
    }

    /**
     * Goes false after reset() even though the instance object remains, because reset() sets
     * isFinish.
     */
    public static boolean isInitialized() {
        return instance != null
                && !instance.isFinish
                && instance.context != null
                && instance.interactionManager != null
                && instance.storageManager != null
                && instance.deviceInfo != null
                && instance.autoSigner != null;
    }

    private static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static void registerObserverLambda() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
    }

    private static void unregisterObserverLambda() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(instance);
    }

    /* Public Methods */

    /**
     * Removes all users from storage.
     */
    public static synchronized void removeAllUsers() {
        // Does nothing before init() or after reset().
        if (!isInitialized()) {
            return;
        }
        final ArrayList<PcUser> keys = KeyOperations.getKeys();
        for (final PcUser user : keys) {
            user.clearCache();
            KeyOperations.removeKey(user);
        }
        // The keystore entry and the stored IV are removed together. Any failure here is
        // swallowed, and reset() still runs.
        final KeyStoreCipher provider = (KeyStoreCipher) PaymentCryptoCore.getDefaultInstance();
        if (provider.loadKeyStore()) {
            try {
                provider.keyStore.deleteEntry("PCSDKv56-KEY");
                final SharedPreferences sharedPreferences = getContext().getSharedPreferences("tech.brisavik.sdk.v5", Context.MODE_PRIVATE);
                sharedPreferences.edit().remove("pcsdk_iv").apply();
            } catch (Exception ex) {
            }
        }
        // Leaves the SDK finished. init() must be called again before further use.
        reset();
    }

    /**
     * Resets the SDK instance and clears sensitive data.
     */
    public static synchronized void reset() {
        if (instance == null) {
            return;
        }

        final ArrayList<PcUser> keys = KeyOperations.getKeys();
        for (final PcUser key : keys) {
            key.clearCache();
        }

        // isFinish is set after the post, so lifecycle callbacks stop updating state from this
        // point on.
        new Handler(instance.context.getMainLooper()).post(new androidx.camera.camera2.internal.SdkNoticeTask(12));
        instance.isFinish = true;
    }

    /**
     * Executes a callback runnable on the appropriate thread based on settings.
     * This is used to ensure callbacks can be dispatched on the main thread if enabled,
     * otherwise on the same thread that initiated the operation.
     *
     * @param callback The runnable containing the callback code to execute.
     */
    public static void runCallback(Runnable callback) {
        // Ensure the callback is dispatched correctly based on settings and current thread
        if (instance != null && instance.context != null && PCSDK.areCallbacksInvokedInMainThread()) {
            Looper mainThread = instance.context.getMainLooper();
            // With no main looper or main thread available, the callback runs inline and is not
            // dropped.
            if (mainThread == null || mainThread.getThread() == null || mainThread.getThread().equals(Thread.currentThread())) {
                // Execute directly if already on the main thread
                callback.run();
            } else {
                // Dispatch the callback to the main thread
                new Handler(instance.context.getMainLooper()).post(callback);
            }
        } else {
            // Execute directly if callback should be invoked on the same thread
            callback.run();
        }
    }

    /**
     * Accepts an alternative logger; the given logger is not used.
     *
     * @param messageListener The listener for log messages.
     */
    public static synchronized void setAlternativeLogger(final PaymentListener messageListener) {
    }

    /**
     * Sets whether callbacks should be invoked in the main thread.
     *
     * @param useMainThread True to invoke callbacks in the main thread, false otherwise.
     */
    public static synchronized void setCallbacksInvokedInMainThread(boolean useMainThread) {
        if (instance == null) {
            return;
        }
        instance.callbacksInvokedInMainThread = useMainThread;
    }

    /**
     * Sets custom HTTP headers for network requests.
     *
     * @param headers The custom HTTP headers to set.
     */
    public static synchronized void setCustomHttpHeaders(final Map<String, String> headers) {
        if (instance == null) {
            return;
        }
        instance.customHttpHeaders = headers;
    }

    /**
     * Enables or disables the use of a fixed API version.
     *
     * @param useFixedVersion True to use a fixed API version, false otherwise.
     */
    public static void setFixedApiVersion(final boolean useFixedVersion) {
        if (instance == null) {
            return;
        }
        instance.useFixedApiVersion = useFixedVersion;
    }

    /**
     * Sets how long the app may stay in background before a new session id is generated.
     * Negative values are ignored.
     *
     * @param timeoutMillis The timeout duration in milliseconds.
     */
    public static void setHandlesBackgroundTimeout(final int timeoutMillis) {
        if (timeoutMillis >= 0) {
            PaymentCryptoCore.timeoutMillis = timeoutMillis;
        }
    }

    /**
     * Sets the logging level for the SDK.
     *
     * @param logLevel The logging level to set. Must be a bitwise combination of the following values:
     *                 - {@link #PC_NO_LOGGING} to disable logging.
     *                 - {@link #PC_LOG_DEBUG} to enable debug logging.
     *                 - {@link #PC_LOG_KEY_VALUES} to enable logging of key values.
     *                 - {@link #PC_LOG_VERBOSE} to enable verbose logging.
     */
    public static void setLogLevel(final int logLevel) {
        // Enable or disable tracing based on the logging level
        PaymentCryptoCore.traceEnabled = (logLevel & (PC_LOG_DEBUG | PC_LOG_VERBOSE)) != 0;

        // Enable or disable dumping of key material based on the logging level
        PaymentCryptoCore.dumpKeyMaterial = (logLevel & PC_LOG_KEY_VALUES) != 0;

        // Enable or disable dumping of payload chunks based on the logging level
        PaymentCryptoCore.dumpPayloadChunks = (logLevel & PC_LOG_VERBOSE) != 0;
    }

    public boolean appIsInBackground() {
        return isInBackground;
    }

    /**
     * Records the time of entering the background. onEnterForeground() compares against it to
     * decide whether to renew the session.
     */
    public void onEnterBackground() {
        synchronized (this) {
            try {
                if (!this.isFinish)
                {
                    isInBackground = true;
                    long curTime = System.currentTimeMillis();
                    ResponseCache.refreshTimestamps(curTime);
                    if (deviceInfo.locationManager != null && deviceInfo.locationInfo != null) {
                        deviceInfo.locationManager.removeUpdates(deviceInfo.locationInfo);
                    }
                    deviceInfo.timestamp = curTime;
                }
            }
            catch (Exception ex)
            {
                // ignore
            }
        }
    }

    public void onEnterForeground() {
        synchronized (this) {
            try {
                if (!this.isFinish)
                {
                    isInBackground = false;
                    long curTime = System.currentTimeMillis();
                    ResponseCache.evictExpired(curTime);
                    // The session is renewed when the time spent in the background is greater than
                    // or equal to the timeout. For example, 30000 ms away with a 30000 ms timeout
                    // gives a new id.
                    if (curTime - deviceInfo.timestamp >= PaymentCryptoCore.timeoutMillis) {
                        deviceInfo.sessionId = UUID.randomUUID().toString();
                    }
                }
            }
            catch (Exception ex)
            {
                // ignore
            }
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    /**
     * Under ProcessLifecycleOwner, start and stop fire for the whole app, not for each activity.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        onEnterForeground();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        onEnterBackground();
    }
}
