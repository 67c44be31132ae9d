/*
 * Gathers a snapshot of the device, app, Wi-Fi, SIM, sensor, memory and security state from
 * Android system services, Build constants and /proc files, and turns it into a JSON report.
 * collectDeviceData first obtains system services into fields, taking only those whose permissions
 * are granted. It then fills a SensorInfo, a SimInfo, two PaymentTaskHandler records, a DeviceInfo
 * and a MemoryStorageInfo, and finally asks locationInfo to read a position. buildReport either
 * returns a recent cached report built with the same options, or runs collectDeviceData and lays
 * the collected fields out in one of two JSON layouts chosen by the protocol version. The fields
 * are the only link between the two methods, so a fresh collection must come before the report is
 * built, which buildReport does on every cache miss.
 */
package tech.brisavik.sdk.core;

import android.app.ActivityManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.rennetia.error.CryptoError;
import com.altatro.paycontrol.sdk.MemoryStorageInfo;
import com.altatro.paycontrol.sdk.SensorInfo;

public final class DeviceInfoCollector {
    /**
     * Reports built before, held as SessionEvent entries. buildReport scans this set for a fresh
     * entry with matching options and puts each newly built report into it.
     */
    public HashSet cache;

    public String identifier;
    public String label;
    /**
     * Id of the SDK's session, sent with each event: made at the SDK's start and again when the app
     * comes back after the timeout.
     */
    public String sessionId;
    /**
     * Id of the request being sent: made for each POST, sent as PC-Request-Id and as the event id.
     */
    public String sessionToken;
    /**
     * Id made for the collector at the SDK's start.
     */
    public String instanceId;
    public long timestamp;
    /**
     * Filled by collectDeviceData and read by buildReport. It stays null until the first
     * collection has run.
     */
    public SensorInfo sensorInfo;
    public SimInfo simInfo;

    public PaymentTaskHandler wifiDetails;
    public PaymentTaskHandler appDetails;
    public DeviceInfo deviceDetails;
    public MemoryStorageInfo storageInfo;
    /**
     * This field is dereferenced at the end of collectDeviceData, and in buildReport when flag bit
     * 0x10 is set, so it must be non-null before either runs.
     */
    public DeviceInfo.LocationInfo locationInfo;
    public WifiInfo wifiInfo;
    /**
     * Set only while PCSDK is initialized and, where a permission guards the manager, only when
     * that permission is granted. A null manager turns the values that depend on it into empty
     * strings, false or zero.
     */
    public TelephonyManager telephonyManager;
    public ActivityManager activityManager;
    public WindowManager windowManager;
    public WifiManager wifiManager;
    public Sensor accelerometer;
    /**
     * These managers are not reset when PCSDK is not initialized, so a later call without
     * initialization reuses the managers from an earlier call, or null if there was none.
     */
    public LocationManager locationManager;

    /**
     * A null input gives "" instead of null, so callers can chain string calls safely; for example
     * "  Pixel " becomes "Pixel".
     */
    public static String trimOrEmpty(String s) {
        if (s == null) {
            return "";
        }
        return s.trim();
    }

    // Protocol versions up to 6 use the older report layout.
    public static boolean isLegacyFormat(int version) {
        return version <= 6;
    }

    /**
     * Runs the whole collection in a fixed order and replaces sensorInfo, simInfo, wifiDetails,
     * deviceDetails, appDetails and storageInfo with new objects. Many steps swallow their
     * exceptions and fall back to "" or 0, so one missing source does not stop the rest.
     */
    public final void collectDeviceData() {
        if (PCSDK.isInitialized()) {
            Context context = PCSDK.getContext();
            // Every permission test below goes through this checker, which is bound to the SDK
            // context.
            ValueParser.PermissionChecker result = new ValueParser.PermissionChecker();
            result.context = context;
            // wifiInfo is read only when the Wi-Fi service exists and ACCESS_WIFI_STATE is
            // granted. Otherwise it keeps its earlier value.
            if ((this.wifiManager = (WifiManager) PCSDK.getContext().getApplicationContext().getSystemService("wifi")) != null && result.hasPermission("android.permission.ACCESS_WIFI_STATE")) {
                this.wifiInfo = this.wifiManager.getConnectionInfo();
            }
            if (result.hasPermission("android.permission.READ_PHONE_STATE")) {
                this.telephonyManager = (TelephonyManager) PCSDK.getContext().getSystemService("phone");
            }
            // Either fine or coarse location permission is enough to obtain the location manager.
            if (result.hasPermission("android.permission.ACCESS_FINE_LOCATION") || result.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                this.locationManager = (LocationManager) PCSDK.getContext().getSystemService("location");
            }
            this.activityManager = (ActivityManager) PCSDK.getContext().getSystemService("activity");
            this.windowManager = (WindowManager) PCSDK.getContext().getSystemService("window");
            SensorManager sensorManager = (SensorManager) PCSDK.getContext().getSystemService("sensor");
            // Only the default accelerometer is recorded. A device without one leaves the field
            // unchanged.
            if (sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
        // With no accelerometer, available is false, name and vendor are "", and every number is
        // 0.
        SensorInfo sensor = new SensorInfo();
        Sensor defaultSensor = this.accelerometer;
        sensor.available = defaultSensor != null;
        sensor.name = trimOrEmpty(defaultSensor != null ? defaultSensor.getName() : null);
        sensor.vendor = trimOrEmpty(defaultSensor != null ? defaultSensor.getVendor() : null);
        sensor.version = defaultSensor != null ? defaultSensor.getVersion() : 0;
        sensor.type = defaultSensor != null ? defaultSensor.getType() : 0;
        sensor.resolution = defaultSensor != null ? defaultSensor.getResolution() : 0.0f;
        sensor.minDelay = defaultSensor != null ? defaultSensor.getMinDelay() : 0.0f;
        sensor.maxRange = defaultSensor != null ? defaultSensor.getMaximumRange() : 0.0f;
        this.sensorInfo = sensor;
        SimInfo sim = new SimInfo();
        int i = 0;
        String phoneType = null;
        if (this.telephonyManager != null) {
            // Phone type 1 maps to "GSM" and 2 to "CDMA". Any other value, for example 0, gives
            // "Unknown". Without telephony access the result is "".
            int phoneType2 = this.telephonyManager.getPhoneType();
            if (phoneType2 == 1) {
                phoneType = "GSM";
            } else if (phoneType2 != 2) {
                phoneType = "Unknown";
            } else {
                phoneType = "CDMA";
            }
        }
        sim.phoneType = trimOrEmpty(phoneType);
        sim.networkOperatorName = trimOrEmpty(this.telephonyManager != null ? this.telephonyManager.getNetworkOperatorName() : null);
        sim.simOperatorName = trimOrEmpty(this.telephonyManager != null ? this.telephonyManager.getSimOperatorName() : null);
        sim.roaming = this.telephonyManager != null && this.telephonyManager.isNetworkRoaming();
        sim.networkCountryIso = trimOrEmpty(this.telephonyManager != null ? this.telephonyManager.getNetworkCountryIso() : null);
        sim.simCountryIso = trimOrEmpty(this.telephonyManager != null ? this.telephonyManager.getSimCountryIso() : null);
        if (this.telephonyManager != null) {
            // From API 30 the modem count comes from getActiveModemCount, and on older releases
            // from getPhoneCount. Without telephony access the count stays 0.
            boolean isDualSim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            TelephonyManager telephonyManager = this.telephonyManager;
            i = isDualSim ? telephonyManager.getActiveModemCount() : telephonyManager.getPhoneCount();
        }
        sim.simCount = i;
        sim.mmsAgent = trimOrEmpty(this.telephonyManager != null ? this.telephonyManager.getMmsUserAgent() : null);
        sim.mmsUrl = trimOrEmpty(this.telephonyManager != null ? this.telephonyManager.getMmsUAProfUrl() : null);
        this.simInfo = sim;
        // The Wi-Fi record reuses the handler's fields: session holds the IP, state the SSID,
        // payload the user agents and context the wlan0 MAC.
        PaymentTaskHandler paymentTaskHandler = new PaymentTaskHandler(3);
        String wifiIp = null;
        if (this.wifiManager != null && this.wifiInfo != null) {
            int ipAddress = this.wifiInfo.getIpAddress();
            wifiIp = (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + ((ipAddress >> 24) & 255);
        }
        paymentTaskHandler.session = trimOrEmpty(wifiIp);
        // The SSID is reported wrapped in quotes, so "\"HomeNet\"" becomes HomeNet.
        String replaceAll = trimOrEmpty((this.wifiManager == null || this.wifiInfo == null) ? null : this.wifiInfo.getSSID()).replaceAll("\"", "");
        paymentTaskHandler.state = replaceAll;
        // The WebView default user agent and the http.agent property are joined with "__". A null
        // context gives "".
        paymentTaskHandler.payload = trimOrEmpty(PCSDK.getContext() != null ? WebSettings.getDefaultUserAgent(PCSDK.getContext()) + "__" + System.getProperty("http.agent") : null);
        String wlanMac = "";
        try {
            // Every interface with a non-empty hardware address is formatted, but only the one
            // named wlan0 is kept.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nextElement = networkInterfaces.nextElement();
                byte[] hardwareAddress = nextElement.getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        // For a Byte, %02X prints the unsigned two-digit value, so a byte of -84
                        // prints as "AC". The bytes {0x02, 0xAC} build "02:AC:" before the
                        // trailing colon is removed.
                        sb.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String mac = sb.toString();
                    if (nextElement.getName().equals("wlan0")) {
                        wlanMac = mac;
                    }
                }
            }
        } catch (Exception unused) {
        }
        paymentTaskHandler.context = trimOrEmpty(wlanMac);
        this.wifiDetails = paymentTaskHandler;
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.releaseBuildVersion = trimOrEmpty(Build.VERSION.RELEASE);
        deviceInfo.buildVersionCodeName = trimOrEmpty(Build.VERSION.CODENAME);
        deviceInfo.manufacturer = trimOrEmpty(Build.MANUFACTURER);
        deviceInfo.model = trimOrEmpty(Build.MODEL);
        String bluetoothName;
        try {
            // From API 31 the adapter name needs BLUETOOTH_CONNECT. Below that, or once that
            // permission is granted, the name is read, and any exception gives "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(PCSDK.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                bluetoothName = ((BluetoothManager) PCSDK.getContext().getSystemService("bluetooth")).getAdapter().getName();
            } else {
                bluetoothName = null;
            }
        } catch (Exception extra) {
            bluetoothName = null;
        }
        // This value is not trimmed, unlike the other strings.
        deviceInfo.deviceName = bluetoothName == null ? "" : bluetoothName;
        deviceInfo.product = trimOrEmpty(Build.PRODUCT);
        deviceInfo.fingerprint = trimOrEmpty(Build.FINGERPRINT);
        deviceInfo.hardware = trimOrEmpty(Build.HARDWARE);
        deviceInfo.radioVersion = trimOrEmpty(Build.getRadioVersion());
        deviceInfo.device = trimOrEmpty(Build.DEVICE);
        String androidId = null;
        try {
            if (PCSDK.getContext() != null) {
                // The name "android_id" is the key for the Settings.Secure ANDROID_ID value. A
                // missing context or any exception leaves "".
                androidId = Settings.Secure.getString(PCSDK.getContext().getContentResolver(), "android_id");
            }
        } catch (Exception e) {
            androidId = null;
        }
        deviceInfo.deviceID = trimOrEmpty(androidId);
        deviceInfo.buildID = Build.ID;
        deviceInfo.board = trimOrEmpty(Build.BOARD);
        deviceInfo.displayVersion = trimOrEmpty(Build.DISPLAY);
        deviceInfo.buildBrand = trimOrEmpty(Build.BRAND);
        deviceInfo.buildHost = trimOrEmpty(Build.HOST);
        deviceInfo.buildTime = Build.TIME;
        deviceInfo.buildUser = trimOrEmpty(Build.USER);
        deviceInfo.osVersion = trimOrEmpty(Build.VERSION.RELEASE);
        deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
        // The dpi is divided by the 160 baseline, so a densityDpi of 480 gives the label "3.0".
        deviceInfo.screenDensityLabel = PCSDK.getContext() == null ? "" : String.valueOf(PCSDK.getContext().getResources().getDisplayMetrics().densityDpi / 160.0f);
        String screenDensity;
        if (PCSDK.getContext() == null) {
            screenDensity = null;
        } else {
            // Standard buckets get their names. 420 and 560 are reported as plain numbers, and any
            // other dpi, for example 400, gives "other". A null context gives null here rather
            // than "".
            switch (PCSDK.getContext().getResources().getDisplayMetrics().densityDpi) {
                case 120:
                    screenDensity = "ldpi";
                    break;
                case 160:
                    screenDensity = "mdpi";
                    break;
                case 240:
                    screenDensity = "hdpi";
                    break;
                case 320:
                    screenDensity = "xhdpi";
                    break;
                case 420:
                    screenDensity = "420";
                    break;
                case 480:
                    screenDensity = "xxhdpi";
                    break;
                case 560:
                    screenDensity = "560";
                    break;
                case 640:
                    screenDensity = "xxxhdpi";
                    break;
                default:
                    screenDensity = "other";
                    break;
            }
        }
        deviceInfo.screenDensity = screenDensity;
        deviceInfo.densityDpi = PCSDK.getContext().getResources().getDisplayMetrics().densityDpi;
        deviceInfo.scaledDensity = PCSDK.getContext().getResources().getDisplayMetrics().scaledDensity;
        // The sorted names are digested and encoded rather than sent in full.
        String sharedLibraries = "";
        try {
            // The names are sorted so the same set always gives the same string whatever order the
            // platform lists them in.
            List<String> libraryNames = Arrays.asList(PCSDK.getContext().getPackageManager().getSystemSharedLibraryNames());
            Collections.sort(libraryNames);
            StringBuilder sb5 = new StringBuilder();
            for (String libraryName : libraryNames) {
                sb5.append(libraryName);
            }
            KeyStoreCrypto provider = KeyStoreCrypto.getInstance();
            ApiTask digest = provider.wrapSessionKey(sb5.toString().getBytes(StandardCharsets.UTF_8));
            // A non-null data field carries a CryptoError. Throwing sends control to the empty
            // catch, so the value stays "".
            if (digest.data != null) {
                String message = ((CryptoError) digest.data).getDescription();
                throw new IllegalArgumentException(message);
            }
            // target holds the output bytes, written out as hex.
            sharedLibraries = HexUtils.toHex((byte[]) digest.target);
        } catch (Exception extra2) {
        }
        deviceInfo.sysSharedLibraryNames = sharedLibraries;
        String availableFeatures = "";
        try {
            FeatureInfo[] systemAvailableFeatures = PCSDK.getContext().getPackageManager().getSystemAvailableFeatures();
            ArrayList<String> arrayList2 = new ArrayList<>();
            int length = systemAvailableFeatures.length;
            for (int i2 = 0; i2 < length; i2++) {
                String feature = systemAvailableFeatures[i2].name;
                // Features without a name, which Android uses for the OpenGL ES version entry, are
                // skipped.
                if (feature != null) {
                    arrayList2.add(feature);
                }
            }
            Collections.sort(arrayList2);
            StringBuilder sb3 = new StringBuilder();
            for (String featureName : arrayList2) {
                sb3.append(featureName);
            }
            // The same sorted-concatenate, wrap and hex steps as for the shared libraries, with
            // the same fallback to "" on error.
            KeyStoreCrypto provider = KeyStoreCrypto.getInstance();
            ApiTask digest = provider.wrapSessionKey(sb3.toString().getBytes(StandardCharsets.UTF_8));
            if (digest.data != null) {
                String message = ((CryptoError) digest.data).getDescription();
                throw new IllegalArgumentException(message);
            }
            availableFeatures = HexUtils.toHex((byte[]) digest.target);
        } catch (Exception e2) {
        }
        deviceInfo.sysAvailableFeatures = availableFeatures;
        int screenHeight;
        if (this.windowManager != null) {
            // Display.getSize gives the usable area of the default display in pixels. Both
            // dimensions are 0 when there is no window manager.
            Display defaultDisplay = this.windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            screenHeight = point.y;
        } else {
            screenHeight = 0;
        }
        deviceInfo.screenHeight = screenHeight;
        int screenWidth;
        if (this.windowManager != null) {
            Display defaultDisplay = this.windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            screenWidth = point.x;
        } else {
            screenWidth = 0;
        }
        deviceInfo.screenWidth = screenWidth;
        // Known emulator build signatures
        boolean simulator;
        String fingerprint = Build.FINGERPRINT;
        // A fingerprint starting with generic or unknown settles it at once. Otherwise the model,
        // manufacturer and brand-plus-device tests are checked next, and only if all of them pass
        // do the product, device and hardware vbox tests decide.
        if (!fingerprint.startsWith("generic") && !fingerprint.startsWith("unknown")) {
            String model = Build.MODEL;
            if (!model.contains("google_sdk") && !model.contains("Emulator") && !model.contains("Android SDK built for x86")
                    && !Build.MANUFACTURER.contains("Genymotion")
                    && (!Build.BRAND.startsWith("generic") || !Build.DEVICE.startsWith("generic"))) {
                String product = Build.PRODUCT;
                simulator = "google_sdk".equals(product) || product.contains("vbox86p") || Build.DEVICE.contains("vbox86p")
                        || Build.HARDWARE.contains("vbox86");
            } else {
                simulator = true;
            }
        } else {
            simulator = true;
        }
        deviceInfo.simulator = simulator;
        deviceInfo.bootloader = trimOrEmpty(Build.BOOTLOADER);
        // The time zone id, such as "Europe/Oslo", comes from the JVM default, which follows the
        // device setting.
        deviceInfo.timeZone = trimOrEmpty(TimeZone.getDefault().getID());
        // Only the language code is kept, for example "en" for an en_US locale.
        deviceInfo.locale = trimOrEmpty(PCSDK.getContext() != null ? PCSDK.getContext().getResources().getConfiguration().locale.getLanguage() : null);
        String defaultBrowser = null;
        if (PCSDK.getContext() != null) {
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
            ResolveInfo resolveInfo = PCSDK.getContext().getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                defaultBrowser = resolveInfo.activityInfo.packageName;
            }
        }
        deviceInfo.defaultBrowser = trimOrEmpty(defaultBrowser);
        String defaultSms = null;
        if (PCSDK.getContext() != null) {
            // When a default SMS app is set, the text SEND intent is limited to that package.
            // Otherwise whatever handles plain-text sends is reported.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(PCSDK.getContext());
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", "content");
            if (defaultSmsPackage != null) {
                sendIntent.setPackage(defaultSmsPackage);
            }
            ResolveInfo resolveInfo = PCSDK.getContext().getPackageManager().resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                defaultSms = resolveInfo.activityInfo.packageName;
            }
        }
        deviceInfo.defaultSms = trimOrEmpty(defaultSms);
        JSONArray jSONArray = new JSONArray();
        try {
            // Only aliases containing "user" are recorded, which in AndroidCAStore are the
            // user-installed certificates, each as its issuer and subject names. An exception
            // keeps the entries added so far.
            KeyStore instance = KeyStore.getInstance("AndroidCAStore");
            if (instance != null) {
                instance.load(null, null);
                Enumeration<String> aliases = instance.aliases();
                while (aliases.hasMoreElements()) {
                    String nextElement2 = aliases.nextElement();
                    X509Certificate certificate = (X509Certificate) instance.getCertificate(nextElement2);
                    if (nextElement2.contains("user")) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("issuerDn", certificate.getIssuerDN().getName());
                        jSONObject.put("subjectDn", certificate.getSubjectDN().getName());
                        jSONArray.put(jSONObject);
                    }
                }
            }
        } catch (Exception e3) {
        }
        deviceInfo.certificates = jSONArray;
        boolean rooted;
        // Known root-management packages are checked first. The remaining checks are joined with
        // ||, so the first hit stops the rest from running. A null context reports false.
        if (PCSDK.getContext() != null) {
            RootDetector rootDetector = new RootDetector(PCSDK.getContext());
            ArrayList<String> rootPackages = new ArrayList<>();
            rootPackages.addAll(Arrays.asList(RootDetector.ROOT_MANAGEMENT_PACKAGES));
            if (rootDetector.isAnyPackageInstalled(rootPackages)) {
                rooted = true;
            } else {
                ArrayList<String> dangerousPackages = new ArrayList<>();
                dangerousPackages.addAll(Arrays.asList(RootDetector.DANGEROUS_PACKAGES));
                rooted = rootDetector.isAnyPackageInstalled(dangerousPackages) || RootDetector.hasBinary("su")
                        || RootDetector.hasBinary("busybox") || RootDetector.hasDangerousProps()
                        || RootDetector.hasWritablePaths()
                        || (Build.TAGS != null && Build.TAGS.contains("test-keys"))
                        || RootDetector.suExists() || rootDetector.checkNative();
            }
        } else {
            rooted = false;
        }
        deviceInfo.root = rooted;
        HashMap hashMap = new HashMap();
        try {
            // Each line is split at a colon followed by whitespace, so "processor\t: 0" gives the
            // key "processor" and the value "0". Lines with nothing after the colon do not split
            // and are skipped.
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                String[] split = readLine.split(":\\s+");
                if (split.length > 1) {
                    // cpuinfo repeats keys once per core, and put keeps the last value, so only
                    // one entry per key survives.
                    hashMap.put(split[0].trim(), split[1]);
                }
            }
            bufferedReader.close();
        } catch (Exception e4) {
        }
        StringBuilder sb4 = new StringBuilder();
        int count = 0;
        // Entries are joined as key=value with ";" between them but not after the last one, giving
        // for example "a=1;b=2". HashMap iteration order is not fixed, so the order of entries can
        // vary.
        for (String key : (Set<String>) hashMap.keySet()) {
            sb4.append(key);
            sb4.append("=");
            sb4.append((String) hashMap.get(key));
            count++;
            if (count < hashMap.size()) {
                sb4.append(";");
            }
        }
        deviceInfo.cpu = sb4.toString();
        this.deviceDetails = deviceInfo;
        // The app record reuses the handler's fields: context holds the version name, session the
        // version code, state the package name and payload the label.
        PaymentTaskHandler paymentTaskHandler2 = new PaymentTaskHandler(2);
        String versionName = "";
        try {
            versionName = trimOrEmpty(PCSDK.getContext().getPackageManager().getPackageInfo(PCSDK.getContext().getPackageName(), 0).versionName);
        } catch (Exception extra3) {
        }
        paymentTaskHandler2.context = versionName;
        int i3 = 0;
        try {
            // versionCode stays 0 when the package lookup fails.
            i3 = PCSDK.getContext().getPackageManager().getPackageInfo(PCSDK.getContext().getPackageName(), 0).versionCode;
        } catch (Exception extra4) {
        }
        paymentTaskHandler2.session = i3;
        paymentTaskHandler2.state = trimOrEmpty(PCSDK.getContext().getPackageName());
        String appLabel = null;
        if (PCSDK.getContext() != null) {
            PackageManager packageManager = PCSDK.getContext().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(PCSDK.getContext().getApplicationInfo().packageName, 0);
                } catch (PackageManager.NameNotFoundException extra5) {
                }
                // The label is read from this app's own ApplicationInfo. If the lookup fails the
                // value is "", and with a null context it is null.
                appLabel = trimOrEmpty((String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : ""));
            }
        }
        paymentTaskHandler2.payload = appLabel;
        this.appDetails = paymentTaskHandler2;
        MemoryStorageInfo memoryStorageInfo = new MemoryStorageInfo();
        // External storage counts as present only when its state is exactly "mounted".
        memoryStorageInfo.hasExternalSdCard = Environment.getExternalStorageState().equals("mounted");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = this.activityManager;
        long j = 0;
        long totalRam;
        if (activityManager != null) {
            // ActivityManager reports totalMem in bytes.
            activityManager.getMemoryInfo(memoryInfo);
            totalRam = memoryInfo.totalMem;
        } else {
            totalRam = 0L;
        }
        // Fall back to /proc/meminfo when the total is not reported.
        if (totalRam == 0) {
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/meminfo", "r");
                // Only the first line of /proc/meminfo is read and every non-digit is removed, so
                // "MemTotal:  3809036 kB" gives 3809036.
                totalRam = Integer.parseInt(randomAccessFile.readLine().replaceAll("\\D+", ""));
                randomAccessFile.close();
            } catch (IOException unused2) {
            }
        }
        memoryStorageInfo.totalRam = totalRam;
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSizeLong();
        // Total size is the block count times the block size, for example 1,000,000 blocks of 4096
        // bytes giving 4,096,000,000.
        memoryStorageInfo.totalInternalMemory = statFs.getBlockCountLong() * blockSize;
        // External size stays 0 unless external storage is mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            StatFs statFs2 = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize2 = statFs2.getBlockSizeLong();
            j = statFs2.getBlockCountLong() * blockSize2;
        }
        memoryStorageInfo.totalExternalMemory = j;
        this.storageInfo = memoryStorageInfo;
        // This comes last, so every other part of the snapshot is already filled when the location
        // read starts.
        this.locationInfo.getLocationLatLong(this.locationManager);
    }

    /**
     * flags bit 0x8 adds SIM data and bit 0x10 adds location. dataType picks the layout, with 6 or
     * lower giving the legacy one. Any exception returns null and caches nothing.
     */
    public final JSONObject buildReport(int flags, int dataType) {
        try {
            // A cached report stays valid for ten minutes if it was built with the same options.
            for (SessionEvent cachedEvent : (HashSet<SessionEvent>) this.cache) {
                // A report built at real time 1,000,000 ms expires at 1,600,000. From then on it
                // is skipped, as is any entry whose attemptCount differs from dataType or whose
                // two flag bits differ, and the first matching entry is returned as is.
                long expiry = cachedEvent.timestamp + 600000L;
                PCSDK.getInstance();
                if (expiry < PCSDK.getRealTime() || cachedEvent.attemptCount != dataType
                        || ((flags & 8) != 0) != cachedEvent.includeSystemInfo
                        || ((flags & 0x10) != 0) != cachedEvent.includeNetworkInfo) {
                    continue;
                }
                return cachedEvent.payload;
            }
            // A cache miss always triggers a full new collection before any field is read.
            collectDeviceData();
            JSONObject jSONObject = new JSONObject();
            // For example, dataType 7 with flags 0x08 gives osName, device, app, wifi and memory
            // at the top, plus an Android object holding device, sim, sensor and memory. dataType
            // 6 with the same flags puts sim, sensor and the full memory object at the top level
            // instead.
            if (!isLegacyFormat(dataType)) {
                jSONObject.put("osName", "Android");
            }
            jSONObject.put("device", isLegacyFormat(dataType) ? this.deviceDetails.toJson(dataType) : this.deviceDetails.toJson());
            jSONObject.put("app", this.appDetails.toJson());
            if (isLegacyFormat(dataType) && (flags & 8) != 0) {
                jSONObject.put("sim", this.simInfo.toJson(dataType));
            }
            jSONObject.put("wifi", this.wifiDetails.toJson(dataType));
            if (isLegacyFormat(dataType)) {
                SensorInfo sensorInfo = this.sensorInfo;
                // A device without an accelerometer gets an empty object instead of zeroed fields.
                jSONObject.put("sensor", sensorInfo.available ? sensorInfo.toJson() : new JSONObject());
            }
            JSONObject memory;
            if (isLegacyFormat(dataType)) {
                memory = this.storageInfo.toJson();
            } else {
                MemoryStorageInfo memoryStorageInfo = this.storageInfo;
                try {
                    // The newer layout keeps only RAM and internal size here, written as decimal
                    // strings. External storage moves into the Android object.
                    memory = new JSONObject();
                    memory.put("totalRAM", String.valueOf(memoryStorageInfo.totalRam));
                    memory.put("totalInternalMemorySize", String.valueOf(memoryStorageInfo.totalInternalMemory));
                } catch (Exception e) {
                    memory = null;
                }
            }
            jSONObject.put("memory", memory);
            // Location is added in both layouts whenever bit 0x10 is set.
            if ((flags & 0x10) != 0) {
                jSONObject.put("location", this.locationInfo.toJSON());
            }
            if (!isLegacyFormat(dataType)) {
                JSONObject android = new JSONObject();
                android.put("device", this.deviceDetails.toAndroidJson());
                if ((flags & 8) != 0) {
                    android.put("sim", this.simInfo.toJson(dataType));
                }
                SensorInfo sensorInfo = this.sensorInfo;
                android.put("sensor", sensorInfo.available ? sensorInfo.toJson() : new JSONObject());
                MemoryStorageInfo memoryStorageInfo = this.storageInfo;
                JSONObject externalMemory;
                try {
                    externalMemory = new JSONObject();
                    // The SD card flag is sent as 1 or 0, not as a boolean.
                    externalMemory.put("hasExternalSDCard", memoryStorageInfo.hasExternalSdCard ? 1 : 0);
                    externalMemory.put("totalExternalMemorySize", String.valueOf(memoryStorageInfo.totalExternalMemory));
                } catch (Exception e) {
                    externalMemory = null;
                }
                android.put("memory", externalMemory);
                jSONObject.put("Android", android);
            }
            jSONObject.toString();
            SessionEvent sessionEvent = new SessionEvent(jSONObject, flags, dataType);
            // HashSet.add keeps an existing equal element, so the old entry is removed first to
            // make the new report the one stored.
            this.cache.remove(sessionEvent);
            this.cache.add(sessionEvent);
            return jSONObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * See {@link #buildReport(int, int)}.
     */
    public final JSONObject collect(int flags, int dataType) {
        return buildReport(flags, dataType);
    }

    /**
     * See {@link #isLegacyFormat(int)}.
     */
    public static boolean isLegacyType(int version) {
        return isLegacyFormat(version);
    }
}
