/*
 * Provides an SDK facade for managing stored payment keys. It computes confirmation codes, decline
 * codes and signatures locally, and sends them and registration data to a server through
 * ServerApiClient. The constructor publishes the object as a static singleton, seeds preference
 * flags, starts time synchronisation, builds one shared DeviceInfoCollector and subscribes to
 * process lifecycle events. Most network methods follow one shape: build an ApiResponseListener,
 * check key.hasValidHandle(), fill a Bundle and call sendAsync, or else feed a failure ApiResponse
 * to the same listener so callers get the error through one path. The lifecycle handlers stamp
 * cached handle blobs when the app goes to the background and evict stale ones when it returns,
 * unless scanQR has cleared the APP_PAUSED flag.
 */
package com.altatro.paycontrol.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.internal.mlkit_common.SntpTimeSource;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import tech.brisavik.sdk.core.RootDetector;

import app.errors.CompletionCallback;
import app.errors.DoneCallback;
import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;
import app.errors.ErrorStringCallback;
import app.errors.FinishCallback;
import app.errors.KeysCallback;
import app.errors.LocalizedError;
import app.errors.ProgressCallback;
import app.errors.QRScanCallback;
import app.errors.QrCallback;
import app.errors.ResultCallback;
import app.errors.TransactionDataCallback;
import app.errors.TransactionsListCallback;

/*
 * @brief PayControl SDK Class
 */
@SuppressWarnings({"unused", "ResultOfMethodCallIgnored", "WeakerAccess"})
public class PayControl implements LifecycleObserver {

    // Preference key for a flag in the private preferences file opened by the constructor, scanQR
    // and the lifecycle handlers. Reads default to true. scanQR writes false, which makes the next
    // background/foreground pair skip blob stamping and eviction; onEnterForeground then writes it
    // back to true.
    private static String APP_PAUSED = "app_pause";
    // Bit values for setLogging, tested as flags: PC_LOG_DEBUG | PC_LOG_KEY_VALUES (3) turns on
    // both kinds of logging, and PC_NO_LOGGING (0) turns off both.
    public static final int PC_NO_LOGGING = 0;

    public static final int PC_LOG_DEBUG = 1;

    public static final int PC_LOG_KEY_VALUES = 2;

    public static int KEYS_MAX_COUNT = 64;

    static {
        // Runs once when the class loads, so the BouncyCastle provider (spongycastle package) is
        // registered with JCA before any instance is built or any key does crypto work.
        Security.addProvider(new BouncyCastleProvider());
    }

    // Context supplied by the caller; used for preferences, the package manager, the cache
    // directory and for every ServerApiClient this class creates.
    private Context context;

    // Request code passed to startActivityForResult in scanQR; processActivityResult rejects any
    // other code with error 19.
    protected static final int QR_CODE_REQUEST = 15001;
    // Holds the most recently constructed PayControl; it stays null until a constructor runs, and
    // building a second object replaces what getInstance returns.
    private static PayControl instance;

    // Time sync controller started by the constructor; it shares PayKeyUtils.timeCorrection, which
    // supplies the timestamps for every auth code and generated code here.
    private TimeSyncController mController;

    // Package names skipped by getSpyAppsList even when they request both flagged permissions.
    private List<String> whiteAppsList = new ArrayList<>(Arrays.asList("com.sec.android.easyMover"));

    protected QRScanCallback pcProcessQRScanResultCallback;
    // Number of trailing hex characters getFingerPrint keeps from the SHA-256 digest: 8 hex
    // characters, that is 32 bits.
    private static int FINGERPRINT_LEN_DEFAULT = 8;

    // Key list persistence. Several methods read it through getInstance().dataProvider rather than
    // this field, so they act on the singleton's storage.
    protected KeyStorage dataProvider;

    protected static final int INTERVAL_DEFAULT = 180;

    // One collector shared by all network calls via getDeviceInfo. onEnterBackground writes its
    // timestamp, and onEnterForeground compares against it to decide whether to replace
    // deviceName.
    protected DeviceInfoCollector deviceInfo;

    // Set to true by destroy.
    protected boolean isFinish = false;

    // Needs a Context. Because the constructor registers a lifecycle observer on
    // ProcessLifecycleOwner, it is expected to run on the main thread, as Lifecycle.addObserver
    // requires.
    public PayControl(@NonNull Context context){

        this.context = context;
        // Published as the singleton before any other step, so getInstance returns this object
        // even if a later step throws.
        instance = this;

        // Resets the pause flag to true on every construction, so the first foreground event after
        // start-up takes the normal eviction path.
        context.getSharedPreferences("p1c2o3n4t5r6o7l8", Context.MODE_PRIVATE).edit().putBoolean(APP_PAUSED, true).apply();

        KeyStorage storage = new KeyStorage();
        storage.context = context;

        // The first-launch flag reads as true when absent. SdkHelper.initialize therefore runs
        // only once per installation (until app data is cleared), after which the flag is stored
        // as false.
        if (context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE)
                .getBoolean("PayControlFirstLaunch", true))
        {
            SdkHelper.getInstance().initialize(context);
            SharedPreferences.Editor editor = storage.context
                    .getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE).edit();
            editor.putBoolean("PayControlFirstLaunch", false);
            editor.apply();
        }

        // Stores fingerprint_version 3 only when neither a random value nor a version is saved. An
        // install that already has version 1 or 2, or a saved random value, keeps its existing
        // value, so getFingerPrint keeps taking its older Build-based branch for it.
        if (storage.context
                .getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE)
                .getString("fingerprint_random", "").isEmpty() &&
                storage.context.getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE)
                        .getInt("fingerprint_version", 0) == 0)
        {
            SharedPreferences.Editor editor = storage.context
                    .getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE).edit();
            editor.putInt("fingerprint_version", 3);
            editor.apply();
        }

        dataProvider = storage;
        SdkHelper.getInstance().load(context);

        // Static time correction shared through PayKeyUtils; getCorrectedTimeSeconds from it feeds
        // every timestamp this class passes to keys and auth-code builders.
        PayKeyUtils.timeCorrection = new TimeCorrection(context);

        mController = new TimeSyncController(PayKeyUtils.timeCorrection, new SntpTimeSource());
        // The callback is PayKeyUtils.logger, which may be null, hence the null checks in each
        // branch below.
        mController.callback = PayKeyUtils.logger;
        // NOT_STARTED marks the sync in progress, notifies onComplete and queues a TimeSyncTask
        // with argument 0 on the controller's executor. IN_PROGRESS only notifies. DONE hands over
        // the stored result. Any other state throws IllegalStateException out of the constructor.
        switch (mController.state) {
            case NOT_STARTED:
                mController.state = TimeSyncState.IN_PROGRESS;
                if (mController.callback != null) mController.callback.onComplete();
                mController.executor.execute(new TimeSyncTask(mController, 0));
                break;
            case IN_PROGRESS:
                if (mController.callback != null) mController.callback.onComplete();
                break;
            case DONE:
                if (mController.callback != null) mController.callback.onResult(mController.result);
                break;
            default:
                throw new IllegalStateException(String.valueOf(mController.state));
        }

        // The device name and model start as random UUID strings. onEnterForeground later replaces
        // deviceName after a long enough background period.
        DeviceInfoCollector collector = new DeviceInfoCollector();
        collector.context = context;
        // LocationTracker is an inner class, so it must be created through an existing collector
        // instance.
        collector.locationInfo = collector.new LocationTracker();
        collector.deviceName = UUID.randomUUID().toString();
        collector.deviceModel = UUID.randomUUID().toString();

        this.deviceInfo = collector;

        // Hooks startApp and stopApp to the whole process's ON_START and ON_STOP, not to
        // individual activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Removes leftover transaction files from the cache directory at start-up; the same
        // cleanup runs after each successful confirm or decline send.
        clearCaches();

    }

    // Returns the uppercase-or-lowercase hex (as ByteUtils.toHex produces) of the SHA-1 digest
    // ("SHA" is the JCA alias) of the first signing certificate. API 28+ reads
    // signingInfo.getApkContentsSigners, older levels read the legacy signatures array. Any
    // exception, or an empty signer list, yields "". getFingerPrint uses this for fingerprint
    // version 3.
    private String generateFingerPrint() {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            ? PackageManager.GET_SIGNING_CERTIFICATES
                            : PackageManager.GET_SIGNATURES);
            Signature[] signatures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? packageInfo.signingInfo.getApkContentsSigners()
                    : packageInfo.signatures;
            if (signatures.length > 0) {
                Signature sign = signatures[0];
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(sign.toByteArray());
                return ByteUtils.toHex(digest.digest());
            }
        }
        catch (Exception ignored) {}
        return "";
    }

    // Returns null until a constructor has run; methods that call getInstance().dataProvider
    // depend on that order.
    public static PayControl getInstance() {
        return instance;
    }

    // True when the FLAG_SYSTEM bit is set in the package's application flags; getSpyAppsList uses
    // it to drop preinstalled system apps.
    private boolean isSystemPackage(PackageInfo pi) {
        return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // Refreshes deviceInfo via collect, then puts the user hash, device hash, device and app
    // details and provider id into a JSON object. A null pushSecurityHash becomes "". The result
    // is the Base64 of the JSON text; any exception during collection or encoding makes it return
    // "".
    public String buildMFMSecurityToken(@NonNull String pushSecurityHash, @NonNull String userHash, @NonNull String deviceHash, @NonNull String providerUID) {

        String result = "";
        try {
            deviceInfo.collect();

            JSONObject json = new JSONObject();
            json.put("userSecurityHash", userHash);
            json.put("deviceUid", deviceHash);
            json.put("deviceSerialNumber", deviceInfo.deviceInfo.serial);
            json.put("pushAddress", pushSecurityHash == null ? "" : pushSecurityHash);
            json.put("osName", "Android");
            json.put("osVersion", deviceInfo.deviceInfo.osVersion);
            json.put("deviceModel", deviceInfo.deviceInfo.model);
            json.put("deviceName", deviceInfo.deviceInfo.device);
            json.put("locale", deviceInfo.deviceInfo.locale);
            json.put("timeZoneUTCOffset", deviceInfo.deviceInfo.uptimeMillis + "ms");
            json.put("appVersion", deviceInfo.appInfo.versionName);
            json.put("appPackage", deviceInfo.appInfo.packageName);
            json.put("providerUid", providerUID);

            json.toString();

            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            result = ByteUtils.toBase64(json.toString().getBytes());
        } catch (Exception e) {}

        return result;
    }

    // The outcome is reported only as a signal: onStart for an expired key, an empty payload or a
    // null code, and success otherwise. The code string is not passed to the callback.
    public void calculateConfirmationCode(@NonNull PCKey key,
                                          @NonNull BinaryPayload data,
                                          int maxUse,
                                          @NonNull final DoneCallback resultCallback) {
        // Any nonzero expiration status counts as unusable; the key is not touched further.
        if (PayKeyUtils.getExpirationStatus(key) != 0) {
            resultCallback.onStart();
            return;
        }
        // A payload needs text or binaryData; if both are null nothing is computed.
        if (data.text == null && data.binaryData == null) {
            resultCallback.onStart();
            return;
        }
        // Blank type and name are filled from the key's user and system ids. This writes into the
        // caller's payload object, so the caller sees the filled values afterwards.
        String type = data.type;
        if (type == null || type.isEmpty()) {
            data.type = key.getUserId();
        }
        String name = data.name;
        if (name == null || name.isEmpty()) {
            data.name = key.getSystemId();
        }
        // A device fingerprint is mixed in only when the key was set up with one. Time comes from
        // the corrected clock, and the last argument is 0.
        String confirmationCode = key.generateConfirmationCode(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), 0);
        // The last argument is data.codeLen when it is 0 or more, else maxUse: codeLen -1 with
        // maxUse 3 passes 3, and codeLen 6 passes 6.
        key.generateConfirmationCode(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), data.codeLen < 0 ? maxUse : data.codeLen);
        if (confirmationCode != null)
            resultCallback.success();
        else
            resultCallback.onStart();
    }

    // Works like calculateConfirmationCode but uses the decline variant with the fixed reason "not
    // authorized", the same reason that doSendDeclineCodeByPush and doSendDeclineCodeByUrl send to
    // the server.
    public void calculateDeclineCode(final @NonNull PCKey key,
                                     @NonNull BinaryPayload data,
                                     int maxUse,
                                     @NonNull final CompletionCallback resultCallback) {
        if (PayKeyUtils.getExpirationStatus(key) != 0) {
            resultCallback.onStart();
            return;
        }

        if (data.text == null && data.binaryData == null) {
            resultCallback.onStart();
            return;
        }

        String type = data.type;
        if (type == null || type.isEmpty()) {
            data.type = key.getUserId();
        }
        String name = data.name;
        if (name == null || name.isEmpty()) {
            data.name = key.getSystemId();
        }
        // A null result here drives onStart below; a non-null one drives success.
        String confirmationCode = key.calculateConfirmationCodeForDeclineTransaction(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, "not authorized", PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), 0);
        key.calculateConfirmationCodeForDeclineTransaction(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, "not authorized", PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), data.codeLen < 0 ? maxUse : data.codeLen);
        if (confirmationCode != null) resultCallback.success(); else resultCallback.onStart();
    }

    // Uses the same expiry, payload and fill-in rules as the code methods. It also requires a
    // valid signing handle on the key before anything is signed.
    public void calculateSignature(@NonNull final PCKey key,
                                   @NonNull final BinaryPayload data,
                                   @NonNull final FinishCallback resultCallback) {
        if (PayKeyUtils.getExpirationStatus(key) != 0) {
            resultCallback.onStart();
            return;
        }
        if (data.text == null && data.binaryData == null) {
            resultCallback.onStart();
            return;
        }
        if (!key.hasValidSignHandle()) {
            resultCallback.onStart();
            return;
        }

        String type = data.type;
        if (type == null || type.isEmpty()) {
            data.type = key.getUserId();
        }
        String name = data.name;
        if (name == null || name.isEmpty()) {
            data.name = key.getSystemId();
        }
        String sign = key.generateSignature(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, PayKeyUtils.timeCorrection.getCorrectedTimeSeconds());
        if (sign != null) resultCallback.success(); else resultCallback.onStart();
    }

    // Kept as a no-op for API compatibility; pausing is handled by the lifecycle observer through
    // stopApp and startApp.
    @Deprecated
    public void pause() {}

    @Deprecated
    public void resume() {}

    // Scans only the top level of the cache directory and deletes entries whose name contains
    // "transaction". list() returns null when the directory cannot be read, which ends the method,
    // and any other exception is ignored.
    public void clearCaches() {
        try {
            String[] cachedFiles = context.getCacheDir().list();
            if (cachedFiles == null) return;
            for (String str : cachedFiles) {
                if (str.contains("transaction")) {
                    new File(context.getCacheDir(), str).delete();
                }
            }
        } catch (Exception ignored) {}
    }

    // Delegates to the scanner activity's static method and passes its boolean result straight
    // through.
    public boolean closeQRScanner() {
        return PCQRScannerActivity.closeQRScanner();
    }

    // Loads the full record list from the singleton's storage, removes the matching entry and
    // saves the list. Storage is written only when a match exists; otherwise the callback gets
    // error 14.
    public void deleteKey(final @NonNull String keyId,
                          @NonNull final ErrorOnlyCallback resultCallback) {
        KeyStorage storage = PayControl.getInstance().dataProvider;
        ArrayList<KeyRecord> records = storage.loadKeys(true);
        int index = KeyStorage.findKeyIndex(keyId, records);
        if (index != -1) {
            records.remove(index);
            storage.saveKeys(records);
        }

        if (index != -1)
            resultCallback.success();
        else
            resultCallback.error(new ErrorMessage(14));
    }

    // Marks the instance finished and frees native handles for every stored key through listKeys.
    public void destroy() {
        isFinish = true;
        freeAllKeysHandles();
    }

    // An empty or null transaction id fails synchronously with onFailure. On a successful response
    // the body is cast to BinaryPayload; on RequestFail it is cast to LocalizedError.
    public void doGetTransactionData(final @NonNull PCKey key,
                                     final @NonNull String transactionId,
                                     @NonNull final TransactionDataCallback resultCallback) {
        if (transactionId == null || transactionId.isEmpty()) {
            resultCallback.onFailure();
            return;
        }

        ServerApiClient client = new ServerApiClient(context);
        // Read once, before the request is built, so the auth code is computed with this
        // timestamp.
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                resultCallback.success((BinaryPayload)response.getBody());
            }
        };

        // Without a valid handle no request is sent: a failure response with error 7 is passed to
        // the same listener synchronously, on the caller's thread.
        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("transaction_id", transactionId);
            params.putString("auth_code", key.calculateAuthCodeForGetTransactionData(transactionId, timestamp));
            params.putInt("Kflags", key.getKeyFlags());
            client.sendAsync(key.getInteractionExternalURL(),
                    RequestMethod.METHOD_GET_TRANSACTION_DATA,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }

    }

    // Requests transactions still in the three listed states. The success body is cast to
    // String[], and failures follow the same error-7 path as the other methods when the key has no
    // valid handle.
    public void doGetTransactionsList(final @NonNull PCKey key,
                                      @NonNull final TransactionsListCallback resultCallback) {
        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                resultCallback.success((String[])response.getBody());
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("user_id", key.getUserId());
            // The same comma-separated status string is both sent and fed into the auth code, so
            // the two must stay identical.
            String status = "initialized,pushSent,dataSent";
            params.putString("transaction_status", status);
            params.putString("auth_code", key.calculateAuthCodeForGetTransactions(status, timestamp));
            params.putInt("Kflags", key.getKeyFlags());
            client.sendAsync(key.getInteractionExternalURL(),
                    RequestMethod.METHOD_GET_TRANSACTIONS,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }


    // Checks run in this order: a missing token gives onStart; a token equal, ignoring case, to
    // the one already registered gives error 4; an invalid handle gives error 7; an empty
    // interaction URL gives error 6. Only then is the request sent.
    public void doRegisterDevice(final @NonNull PCKey key,
                                 final @NonNull PushRegistration data,
                                 @NonNull final ResultCallback resultCallback) {
        if (data == null ||  data.token == null || data.token.isEmpty()) {
            resultCallback.onStart();
            return;
        }
        final String deviceId = data.token;

        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                // The token is recorded on the key only after a successful response, so calling
                // again with the same token later ends at the error-4 check.
                key.setRegisteredPushToken(data.token);
                resultCallback.success();
            }
        };

        if (key.getRegisteredPushToken() != null &&
                key.getRegisteredPushToken().equalsIgnoreCase(deviceId)) {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(4);
            listener.onResponse(response);
            return;
        }

        if (key.hasValidHandle()) {
            if (key.getInteractionExternalURL() != null && !key.getInteractionExternalURL().isEmpty()) {
                Bundle params = new Bundle();
                params.putString("system_id", key.getSystemId());
                params.putString("user_id", key.getUserId());
                // device_type depends on data.provider: PushProvider.HMS sends one fixed string
                // and every other provider sends "Android".
                params.putString("device_type", data.provider == PushProvider.HMS ? "Huawei" : "Android");
                params.putString("device_id", deviceId);
                params.putInt("Kflags", key.getKeyFlags());
                params.putString("auth_code", key.calculateAuthCodeForRegistrationDevice(data, timestamp));

                client.sendAsync(key.getInteractionExternalURL(),
                        RequestMethod.METHOD_REGISTER_DEVICE,
                        params,
                        collector,
                        key,
                        listener);
            }
            else {
                ApiResponse response = ApiResponse.failure();
                response.body = new LocalizedError(6);
                listener.onResponse(response);
            }
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // Returns success at once, with no request, when the key already has a fingerprint set.
    // Otherwise it derives the device fingerprint locally and registers it; on success it sets
    // both the with-fingerprint and fingerprint-set flags on the key.
    public void doRegisterFingerprint(final @NonNull PCKey key, @NonNull String password, @NonNull final ResultCallback resultCallback) {
        if (key.isFingerPrintSet()) {
            resultCallback.success();
            return;
        }

        // A null or empty password ends the call with onStart before any fingerprint is computed.
        if (password == null || password.isEmpty()) {
            resultCallback.onStart();
            return;
        }

        String fingerPrint = getFingerPrint(FINGERPRINT_LEN_DEFAULT);
        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                key.setWithFingerPrint(true);
                key.setFingerPrintSet(true);
                resultCallback.success();
            }
        };

        client.registerFingerprint(key, fingerPrint, timestamp, collector, listener);
    }

    // Same flow as doRegisterFingerprint, but the fingerprint string comes from the caller instead
    // of getFingerPrint, and no password is involved.
    @SuppressWarnings("unused")
    public void doRegisterFingerprintForTest(final @NonNull PCKey key, final @NonNull String fingerPrint, @NonNull final ResultCallback resultCallback) {

        if (key.isFingerPrintSet()) {
            resultCallback.success();
            return;
        }
        if (fingerPrint == null || fingerPrint.isEmpty()) {
            resultCallback.onStart();
            return;
        }

        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                key.setWithFingerPrint(true);
                key.setFingerPrintSet(true);
                resultCallback.success();
            }
        };
        client.registerFingerprint(key, fingerPrint, timestamp, collector, listener);
    }

    // Sends the push security token with an auth code built from that token. On success the key
    // records it through setRegisteredMFMSecurityToken; an invalid handle gives error 7 without a
    // request.
    public void doRegisterMFMSecurityToken(final @NonNull PCKey key,
                                           final @NonNull String pushSecurityToken,
                                           @NonNull final ResultCallback resultCallback) {
        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                key.setRegisteredMFMSecurityToken(pushSecurityToken);
                resultCallback.success();
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("system_id", key.getSystemId());
            params.putString("user_id", key.getUserId());
            params.putString("device_type", "Android");
            params.putString("push_security_token", pushSecurityToken);
            params.putString("auth_code", key.calculateAuthCodeForRegPushSecurityToken(pushSecurityToken, timestamp));
            params.putInt("Kflags", key.getKeyFlags());

            client.sendAsync(key.getInteractionExternalURL(),
                    RequestMethod.METHOD_REG_PUSH_SECURITY_TOKEN,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // If the key has no public key, a key pair is generated first, and any nonzero generation
    // result ends the call with onStart. The public key is sent as hex, with an auth code computed
    // over that same hex string.
    public void doRegisterPublicKey(final @NonNull PCKey key, @NonNull final ResultCallback resultCallback) {
        boolean hadPublicKey = true;
        if (key.getPublicKey() == null) {
            int result = key.generateKeyPair();
            String.format("    Done with result %d", result);
            if (result != 0) {
                if (25 == result) {
                    resultCallback.onStart();
                }
                else {
                    resultCallback.onStart();
                }
                return;
            }
            hadPublicKey = false;
        }
        // The anonymous listener can capture only effectively final locals, and hadPublicKey is
        // reassigned above, hence this final copy.
        final boolean isGeneratedKey = !hadPublicKey;

        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    // The pair is cleared on failure only if this call generated it, so a public
                    // key that existed before the call is never discarded here.
                    if (isGeneratedKey) {
                        key.clearKeyPair();
                    }
                    // When the error code is nonzero, both server URLs are cleared on the key and
                    // the key is stored again through PayKeyUtils.insertKey before the error is
                    // reported.
                    if (((LocalizedError) response.getBody()).code != 0) {
                        key.setInteractionExternalURL(null);
                        key.setOnlineConfirmURL(null);
                        PayKeyUtils.insertKey(key);
                    }
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                resultCallback.success();
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            String keyHex = ByteUtils.toHex(key.getPublicKey());
            params.putString("public_key", keyHex);
            params.putString("system_id", key.getSystemId());
            params.putString("user_id", key.getUserId());

            params.putString("auth_code", key.calculateAuthCodeForPublicKey(keyHex, timestamp));
            params.putInt("Kflags", key.getKeyFlags());

            client.sendAsync(key.getInteractionExternalURL(),
                    RequestMethod.METHOD_REGISTER_PUBLIC_KEY,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // Sends to the key's interaction URL. The confirmation code and signature are each added only
    // when non-null, so either can be sent alone. This request carries no timestamp or auth code,
    // and on success the transaction cache files are cleared.
    public void doSendConfirmationCodeByPush(final @NonNull PCKey key, final @NonNull String transactionId, final @Nullable String confirmationCode, final @Nullable String signature, @NonNull final ResultCallback resultCallback) {
        ServerApiClient client = new ServerApiClient(context);
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                clearCaches();
                resultCallback.success();
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("transaction_id", transactionId);
            if (confirmationCode != null) params.putString("confirm_code", confirmationCode);
            if (signature != null) params.putString("signature", signature);
            params.putInt("Kflags", key.getKeyFlags());

            client.sendAsync(key.getInteractionExternalURL(),
                    RequestMethod.METHOD_CONFIRM_TRANSACTION,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // Identical to doSendConfirmationCodeByPush except the request goes to the key's online
    // confirm URL.
    public void doSendConfirmationCodeByUrl(final @NonNull PCKey key, final @NonNull String transactionId, final @Nullable String confirmationCode, final @Nullable String signature, @NonNull final ResultCallback resultCallback) {
        ServerApiClient client = new ServerApiClient(context);
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                clearCaches();
                resultCallback.success();
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("transaction_id", transactionId);
            if (confirmationCode != null) params.putString("confirm_code", confirmationCode);
            if (signature != null) params.putString("signature", signature);
            params.putInt("Kflags", key.getKeyFlags());

            client.sendAsync(key.getOnlineConfirmURL(),
                    RequestMethod.METHOD_CONFIRM_TRANSACTION,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // Sends the decline code with the fixed reason "not authorized" to the interaction URL; on
    // success the transaction cache files are cleared.
    public void doSendDeclineCodeByPush(final @NonNull PCKey key, final @NonNull String transactionId, final @NonNull String declineCode, @NonNull final ResultCallback resultCallback) {
        ServerApiClient client = new ServerApiClient(context);
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                clearCaches();
                resultCallback.success();
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("transaction_id", transactionId);
            params.putString("decline_reason", "not authorized");
            params.putString("decline_code", declineCode);
            params.putInt("Kflags", key.getKeyFlags());

            client.sendAsync(key.getInteractionExternalURL(),
                    RequestMethod.METHOD_DECLINE_TRANSACTION,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // Identical to doSendDeclineCodeByPush except the request goes to the key's online confirm
    // URL.
    public void doSendDeclineCodeByUrl(final @NonNull PCKey key, final @NonNull String transactionId, final @NonNull String declineCode, @NonNull final ResultCallback resultCallback) {
        ServerApiClient client = new ServerApiClient(context);
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                clearCaches();
                resultCallback.success();
            }
        };

        if (key.hasValidHandle()) {
            Bundle params = new Bundle();
            params.putString("transaction_id", transactionId);
            params.putString("decline_reason", "not authorized");
            params.putString("decline_code", declineCode);
            params.putInt("Kflags", key.getKeyFlags());

            client.sendAsync(key.getOnlineConfirmURL(),
                    RequestMethod.METHOD_DECLINE_TRANSACTION,
                    params,
                    collector,
                    key,
                    listener);
        }
        else {
            ApiResponse response = ApiResponse.failure();
            response.body = new LocalizedError(7);
            listener.onResponse(response);
        }
    }

    // A null key ends with onStart. This method sends the request without the hasValidHandle check
    // the other network calls use.
    public void doSendPasswordInvalid(final @NonNull PCKey key, @NonNull final ResultCallback resultCallback) {

        if (key == null) {
            resultCallback.onStart();
            return;
        }

        ServerApiClient client = new ServerApiClient(context);
        long timestamp = PayKeyUtils.timeCorrection.getCorrectedTimeSeconds();
        DeviceInfoCollector collector = getDeviceInfo();
        ApiResponseListener listener = new ApiResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.status == ResponseStatus.RequestFail) {
                    resultCallback.error((LocalizedError) response.getBody());
                    return;
                }
                resultCallback.success();
            }
        };

        Bundle params = new Bundle();
        params.putString("user_id", key.getUserId());
        params.putString("system_id", key.getSystemId());
        params.putInt("Kflags", key.getKeyFlags());
        client.sendAsync(key.getInteractionExternalURL(),
                RequestMethod.METHOD_INVALID_PASSWORD,
                params,
                collector,
                key,
                listener);


    }

    // Looks up the stored key (error 14 if absent). It decrypts the stored key value through
    // SdkHelper and checks it against the stored checksum (error 26 on mismatch). It then hands
    // the caller an XML document whose encryptedKey element holds the Base64 of the bytes returned
    // by decrypt.
    public void exportKey(@NonNull final String keyId, @NonNull final ErrorStringCallback resultCallback) {
        PCKey key = PayKeyUtils.findKeyById(keyId, true);

        if (key == null) {
            resultCallback.error(new ErrorMessage(14));
            return;
        }

        byte[] protectedKey = key.getEncryptedKeyValue();
        byte[] clearKey = SdkHelper.getInstance().decrypt(protectedKey);
        String clearKeyChecksum = key.getChecksumKeyValue();
        byte[] receivedChecksum = clearKey;

        if (!key.validateCheckSum(clearKeyChecksum, receivedChecksum)) {
            resultCallback.error(new ErrorMessage(26));
            return;
        }

        // Values are concatenated as is, with no XML escaping. storeType is "BKS" for ordinal 0
        // and "DSS" otherwise, matching the storeType test in importFromXML.
        String genString = "<keyData>\n" +
                "            <systemId>" +
                key.getSystemId() +
                "</systemId>\n" +
                "            <userId>" +
                key.getUserId() +
                "</userId>\n" +
                "            <expDate>" +
                key.getExpirationDate() +
                "</expDate>\n" +
                "            <storeType>" +
                (key.getType().ordinal() == 0 ? "BKS" : "DSS") +
                "</storeType>\n" +
                "            <withFingerPrint>" +
                key.isWithFingerPrint() +
                "</withFingerPrint>\n" +
                "            <collectDeviceInfoParams>\n" +
                "                        <collectEvent>" +
                key.isCollectEvents() +
                "</collectEvent>\n" +
                "                        <collectDeviceInfo>" +
                key.isCollectDeviceInfo() +
                "</collectDeviceInfo>\n" +
                "                        <collectDeviceSIMInfo>" +
                key.isCollectSIMInfo() +
                "</collectDeviceSIMInfo>\n" +
                "                        <collectDeviceLocation>" +
                key.isCollectLocation() +
                "</collectDeviceLocation>\n" +
                "            </collectDeviceInfoParams>\n" +
                "            <denyRenewPublicKey>" +
                key.isDenyRenewPubKey() +
                "</denyRenewPublicKey>\n" +
                "            <passPolicy>" +
                key.getPasswordPolicy() +
                "</passPolicy>\n" +
                "            <denyStoreWithOSProtection>" +
                key.isDenyStoreWithOSProtection() +
                "</denyStoreWithOSProtection>\n" +
                "            <onlineConfirmURL>" +
                key.getOnlineConfirmURL() +
                "</onlineConfirmURL>\n" +
                "            <interactionExternalURL>" +
                key.getInteractionExternalURL() +
                "</interactionExternalURL>\n" +
                "            <encryptedKey>" +
                ByteUtils.toBase64(clearKey) +
                "</encryptedKey>\n" +
                "</keyData>";

        resultCallback.success(genString);
    }

    // Depends on listKeys calling back synchronously with the stored records. Each record is
    // resolved to a key with the false flag, and its handle is freed.
    public void freeAllKeysHandles() {
        this.listKeys(new KeysCallback() {
            @Override
            public void success(KeyRecord[] keys) {
                for (KeyRecord rec : keys) {
                    PCKey key = PayKeyUtils.findKeyById(rec.keyId, false);
                    key.freeHandle();
                }
            }

            @Override
            public void error(ErrorMessage error) {}
        });
    }

    public DeviceInfoCollector getDeviceInfo() {
        return this.deviceInfo;
    }

    // Version 3 hashes the signing-certificate digest followed by ANDROID_ID. Any other version
    // hashes BRAND/DEVICE/MODEL/SERIAL/HARDWARE joined with "/", and version 2 also appends "/"
    // plus the stored random value. The SHA-256 hex digest is then cut to its tail.
    public String getFingerPrint(int requestedLength) {
        // The default length is always used
        int length = FINGERPRINT_LEN_DEFAULT;
        String deviceIMEI;

        if (dataProvider.context
                .getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE)
                .getInt("fingerprint_version", 0) != 3) {
            StringBuilder builder = new StringBuilder().append(Build.BRAND).append("/")
                    .append(Build.DEVICE).append("/")
                    .append(Build.MODEL).append("/")
                    .append(Build.SERIAL).append("/")
                    .append(Build.HARDWARE);
            KeyStorage storage = dataProvider;
            deviceIMEI = builder.append(storage.context
                    .getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE)
                    .getInt("fingerprint_version", 0) == 2
                    ? "/" + storage.context
                    .getSharedPreferences("com.altatro.paycontrol.sdk", Context.MODE_PRIVATE)
                    .getString("fingerprint_random", "")
                    : "").toString();
        } else {
            deviceIMEI = generateFingerPrint() + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ignored) {
        }
        digester.reset();
        String fp = ByteUtils.toHex(digester.digest(deviceIMEI.getBytes()));
        // A SHA-256 hex string has 64 characters, so with length 8 this is substring(56), the last
        // 8 characters.
        return fp.substring(fp.length() - length);
    }

    // Returns 0 when storage is empty; otherwise it returns the length of the singleton's key
    // array.
    public int getKeysCount() {
        return isEmpty() ? 0 : PayControl.getInstance().dataProvider.getKeyArray().length;
    }

    // Maps package name to label for each installed non-system package, other than this app and
    // the skip list, that requests both PACKAGE_USAGE_STATS and SYSTEM_ALERT_WINDOW. The
    // installed-package query is limited by the platform's package visibility rules.
    public HashMap<String, String> getSpyAppsList() {
        HashMap<String, String> appsList = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageList = packageManager
                .getInstalledPackages(PackageManager.GET_PERMISSIONS
                | PackageManager.GET_PROVIDERS);
        for (PackageInfo packageInfo : packageList){
            // Packages that request no permissions at all leave requestedPermissions null and
            // cannot match, so they are skipped.
            if (packageInfo == null || packageInfo.requestedPermissions == null){
                continue;
            }
            if (packageInfo.packageName.equals(context.getPackageName())){
                continue;
            }
            List<String> permissions = Arrays
                    .asList(packageInfo.requestedPermissions);
            if (permissions.contains(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    && permissions.contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW)
                    && !whiteAppsList.contains(packageInfo.packageName)){
                String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                if (!isSystemPackage(packageInfo)){
                    appsList.put(packageInfo.packageName, appName);

                }
            }
        }
        return appsList;
    }

    // Checks only whether the string parses; the callback gets success or onStart and no parsed
    // values.
    public void getTransactionInfo(@NonNull String inString, @NonNull ProgressCallback progressCallback) {
        int errorCode = ErrorCode.ERR_OK.id;
        if (inString == null || inString.isEmpty()) {
            errorCode = ErrorCode.ERR_NO_DATA.id;
        } else {
            try {
                // The limit of 7 leaves any further newlines inside the last section, so the data
                // part may span several lines.
                String[] sections = inString.split("\n", 7);
                int sectionCounter = 0;
                for (String section : sections) {
                    switch (sectionCounter) {
                        case 0:
                            break;
                        case 1:
                            String systemID = section.trim();
                            break;
                        case 2:
                            String userID = section.trim();
                            break;
                        case 3:
                            break;
                        case 4:
                            // The number is a 1-based index: "1" picks values()[0], while "0"
                            // indexes -1 and throws. That exception is caught below and turns into
                            // ERR_NO_DATA and onStart.
                            OnlineMode onlineMode = OnlineMode.values()[SdkHelper.parseInt(section.trim()) - 1];
                            break;
                        case 5:
                            int counter = SdkHelper.parseInt(section.trim());
                            break;
                    }
                    sectionCounter++;
                }
                EncodingType encodingType = EncodingType.Text;
                String data = sections[sections.length - 1];
            } catch (Exception e) {
                errorCode = ErrorCode.ERR_NO_DATA.id;
            }
        }
        if (errorCode == ErrorCode.ERR_OK.id) {
            progressCallback.success();
        } else {
            progressCallback.onStart();
        }
    }

    // Returns null unless the text has 6 to 9 lines, its first line is exactly 3 characters, line
    // index 3 picks a key engine and the chosen key accepts the full text. Carriage returns are
    // stripped only for these checks; the key parses the original string.
    public PCKey importFromQRValue(String inString) {
        PCKey result = null;
        if (inString != null && !inString.isEmpty()) {
            String[] params = inString.split("\\n");
            for (int i = 0; i < params.length; i++) {
                params[i] = params[i].replaceAll("\\r", "");
            }
            if (params.length >= 6 && params.length <= 9 && params[0].length() == 3) {
                try {
                // The engine number is 1-based: "1" gives values()[0] (Regular, EcdsaPCKey) and
                // "2" gives Dss (DssPCKey). A non-numeric or out-of-range value throws and is
                // caught, leaving null.
                switch (KeyEngineType.values()[SdkHelper.parseInt(params[3]) - 1]) {
                    case Regular:
                        result = new EcdsaPCKey();
                        break;
                    case Dss:
                        result = new DssPCKey();
                        break;
                }
                } catch (RuntimeException ignored) {
                    result = null;
                }
                if (result != null) {
                    // Any nonzero return from the key's own parser discards the key.
                    if (result.importFromQRValue(inString) != 0) {
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    // Thin wrapper over PayKeyUtils.findKeyById with the true flag, the same lookup exportKey
    // uses.
    public PCKey importFromStorage(final @NonNull String keyId) {
        return PayKeyUtils.findKeyById(keyId, true);
    }

    // The first pass only reads the storeType text to pick the key class: "BKS", ignoring case,
    // selects Regular and any other text selects Dss. The key then parses the whole document. No
    // storeType, a parser error or a nonzero parse result gives null.
    public PCKey importFromXML(@NonNull String keyData) {
        XmlPullParser xmlPullParser;
        String parserEvent = "";
        PCKey result = null;
        if (keyData != null && !keyData.isEmpty()) {
            try {

                // Every space, newline and carriage return is removed, including any inside
                // element values, before both the type scan and the key's own parse.
                keyData = keyData.trim().replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "");

                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                xmlPullParser = parserFactory.newPullParser();
                xmlPullParser.setInput(new StringReader(keyData));

                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            parserEvent = xmlPullParser.getName();
                            break;
                        case XmlPullParser.TEXT:
                            // parserEvent keeps the name of the most recent start tag, so a TEXT
                            // event is matched against the element it sits in.
                            if (!parserEvent.equalsIgnoreCase("storeType")) break;
                            switch (KeyEngineType.values()[xmlPullParser.getText().equalsIgnoreCase("BKS") ? 0 : 1  ]) {
                                case Regular:
                                    result = new EcdsaPCKey();
                                    break;
                                case Dss:
                                    result = new DssPCKey();
                                    break;
                            }
                            break;
                    }
                    xmlPullParser.next();
                    eventType = xmlPullParser.getEventType();
                }
                if (result != null && result.importFromXML(keyData) != 0) result = null;
            } catch (XmlPullParserException | IOException ignored) {
                result = null;
            }
        }
        return result;
    }

    // Reads this instance's storage, whereas getKeysCount and listKeys read the singleton's.
    public boolean isEmpty() {
        return dataProvider.getKeyArray().length == 0;
    }

    // The detector's tracing follows the SDK debug logging flag; any Exception or Error thrown
    // during detection is reported as not rooted.
    public boolean isRooted() {
        RootDetector detector = new RootDetector(context);
        detector.traceEnabled = SdkHelper.debugLogging;
        try {
            return detector.isRooted();
        } catch (Exception | Error e) {
            return false;
        }
    }

    // Calls back synchronously, on the caller's thread, and always with success and the
    // singleton's current key array; freeAllKeysHandles relies on that.
    public void listKeys(@NonNull KeysCallback resultCallback) {
        PayControl payControl = PayControl.getInstance();
        KeyRecord[] keyArray = payControl.dataProvider.getKeyArray();
        resultCallback.success(keyArray);
    }

    // When the pause flag is set, every cached blob's expireTime is set to now, marking when the
    // app left the foreground, and the collector's timestamp is stamped too. Errors while walking
    // the cache are ignored.
    public void onEnterBackground() {
        boolean wasPaused = context.getSharedPreferences("p1c2o3n4t5r6o7l8", Context.MODE_PRIVATE).getBoolean(APP_PAUSED, true);
        if (wasPaused) {
            long curTime = System.currentTimeMillis();
            try {
                for (long handle: HandleCache.getCache().keySet()) {
                    EncryptedBlob blob = HandleCache.getCache().get(handle);
                    blob.expireTime = curTime;
                }
            } catch (Exception ignored) {}
            deviceInfo.timestamp = curTime;
        }
    }

    // When the pause flag is set, handles whose blobs spent at least PayKeyUtils.timeoutMillis in
    // the background are removed. For example, with 180000 ms, a blob stamped at 1000 is removed
    // at 181000, because 180000 ≥ 180000. The device name is also regenerated after such a gap.
    public void onEnterForeground() {
        boolean wasPaused = context.getSharedPreferences("p1c2o3n4t5r6o7l8", Context.MODE_PRIVATE).getBoolean(APP_PAUSED, true);
        if (wasPaused) {
            long curTime = System.currentTimeMillis();
            try {
                Set<Long> set = HandleCache.getCache().keySet();
                // Handles are collected first and removed in a second loop, because removing
                // entries while the for-each walks the same keySet breaks the iteration for the
                // usual map types.
                ArrayList<Long> deletedKeys = new ArrayList<>();
                for (long handle: set) {
                    EncryptedBlob blob = HandleCache.getCache().get(handle);
                    if (blob == null) continue;
                    if (curTime - blob.expireTime >= PayKeyUtils.timeoutMillis) {
                        deletedKeys.add(handle);
                    }
                }
                for (long handle: deletedKeys) {
                    if (HandleCache.getCache().containsKey(handle)) {
                        HandleCache.getCache().remove(handle);
                    }
                }
            } catch (Exception ignored) {}
            if (curTime - deviceInfo.timestamp >= PayKeyUtils.timeoutMillis) {
                deviceInfo.deviceName = UUID.randomUUID().toString();
            }
        } else {
            // The flag was cleared by scanQR, so this cycle skips eviction and only restores the
            // flag to true for the next one.
            context.getSharedPreferences("p1c2o3n4t5r6o7l8", Context.MODE_PRIVATE).edit().putBoolean(APP_PAUSED, true).apply();
        }
    }

    // A foreign request code gives error 19 and a non-OK result gives error 18. On RESULT_OK the
    // intent and its extras must be present. The trimmed qr_scan_result text goes to successFromQR
    // with the qr_scan_key flag, which defaults to false.
    public void processActivityResult(int requestCode, int resultCode, Intent intent, @NonNull QrCallback resultCallback) {
        if (requestCode != QR_CODE_REQUEST) {
            resultCallback.error(new ErrorMessage(19));
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle data = intent.getExtras();
            String result = data.getString("qr_scan_result").trim();
            resultCallback.successFromQR(result, intent.getBooleanExtra("qr_scan_key", false));
        } else  {
            resultCallback.error(
                    new ErrorMessage(18
            ));
        }
    }

    public void scanQR(String cameraTitle, String additionalInstructions, String ignoreText, Activity activity, QRScanCallback resultCallback) {
        // Clearing the pause flag before launching the scanner makes the next background and
        // foreground events skip stamping and eviction, so cached handles survive the scan.
        context.getSharedPreferences("p1c2o3n4t5r6o7l8", Context.MODE_PRIVATE).edit().putBoolean(APP_PAUSED, false).apply();
        Intent intent = new Intent(activity, PCQRScannerActivity.class);
        intent.putExtra("qr_title", cameraTitle);
        intent.putExtra("qr_text", additionalInstructions);
        intent.putExtra("localizationMsgs", ignoreText);
        // The result comes back through the host activity's onActivityResult, which must forward
        // it to processActivityResult with this request code.
        activity.startActivityForResult(intent, QR_CODE_REQUEST);
    }

    public void setHandlesBackgroundTimeout(int seconds) {
        // Negative values are ignored. 180 becomes 180000 ms; the product is int arithmetic, so
        // values above 2147483 wrap before being stored.
        if (seconds >= 0) PayKeyUtils.timeoutMillis = seconds * 1000;
    }

    public void setLogging(int logType) {
        // Each flag is tested on its own bit: 3 enables both, 2 enables only key-value logging and
        // 1 only debug logging.
        SdkHelper.debugLogging = (logType & PC_LOG_DEBUG) == PC_LOG_DEBUG;
        SdkHelper.keyValuesLogging = (logType & PC_LOG_KEY_VALUES) == PC_LOG_KEY_VALUES;
    }

    // Process-level ON_START, fired when the app as a whole comes to the foreground.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startApp() {
        onEnterForeground();
    }

    // Process-level ON_STOP, which the process lifecycle owner dispatches with a short delay after
    // the last activity stops.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopApp() {
        onEnterBackground();
    }

    // Unlike the payload overload, type and name are always set from the key's user and system
    // ids. A null dataText ends with onStart. The second call passes maxUse directly.
    public void calculateConfirmationCode(final @NonNull PCKey key,
                                          final @Nullable String dataText,
                                          int maxUse,
                                          final @NonNull DoneCallback resultCallback) {

        if (PayKeyUtils.getExpirationStatus(key) != 0) {
            resultCallback.onStart();
            return;
        }
        BinaryPayload data = new BinaryPayload();
        data.text = dataText;
        data.type = key.getUserId();
        data.name = key.getSystemId();
        if (data.text == null && data.binaryData == null) {
            resultCallback.onStart();
            return;
        }
        String confirmationCode = key.generateConfirmationCode(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), 0);
        key.generateConfirmationCode(data, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), maxUse);
        if (confirmationCode != null) resultCallback.success(); else resultCallback.onStart();
    }

    // Builds a payload from the text with the key's user and system ids, then signs it. An expired
    // key, null text or a null signature gives onStart.
    public void calculateSignature(final @NonNull PCKey key,
                                   final @Nullable String dataText,
                                   @NonNull final FinishCallback resultCallback) {

        if (PayKeyUtils.getExpirationStatus(key) != 0) {
            resultCallback.onStart();
            return;
        }
        BinaryPayload binaryPayload = new BinaryPayload();
        binaryPayload.text = dataText;
        binaryPayload.type = key.getUserId();
        binaryPayload.name = key.getSystemId();
        if (binaryPayload.text == null && binaryPayload.binaryData == null) {
            resultCallback.onStart();
            return;
        }

        String sign = key.generateSignature(binaryPayload, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, PayKeyUtils.timeCorrection.getCorrectedTimeSeconds());
        if (sign != null) resultCallback.success(); else resultCallback.onStart();
    }

    // Text variant of calculateDeclineCode: the payload always carries the key's user and system
    // ids, and maxUse goes straight to the second call.
    public void calculateDeclineCode(final @NonNull PCKey key,
                                     final @Nullable String data,
                                     int maxUse,
                                     @NonNull final CompletionCallback resultCallback) {

        if (PayKeyUtils.getExpirationStatus(key) != 0) {
            resultCallback.onStart();
            return;
        }

        BinaryPayload binaryPayload = new BinaryPayload();
        binaryPayload.text = data;
        binaryPayload.type = key.getUserId();
        binaryPayload.name = key.getSystemId();

        if (binaryPayload.text == null && binaryPayload.binaryData == null) {
            resultCallback.onStart();
            return;
        }

        String confirmationCode = key.calculateConfirmationCodeForDeclineTransaction(binaryPayload, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, "not authorized", PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), 0);
        key.calculateConfirmationCodeForDeclineTransaction(binaryPayload, key.isWithFingerPrint() ? getFingerPrint(FINGERPRINT_LEN_DEFAULT) : null, "not authorized", PayKeyUtils.timeCorrection.getCorrectedTimeSeconds(), maxUse);

        if (confirmationCode != null) resultCallback.success(); else resultCallback.onStart();
    }

    // Wraps the raw token in a PushRegistration with PushProvider.Firebase, so the device_type
    // sent is "Android".
    @SuppressWarnings("SpellCheckingInspection")
    public void doRegisterDevice(@NonNull final PCKey key, @NonNull final String tokenId, @NonNull final ResultCallback resultCallback) {
        doRegisterDevice(key, new PushRegistration(PushProvider.Firebase, tokenId), resultCallback);
    }
    
}
