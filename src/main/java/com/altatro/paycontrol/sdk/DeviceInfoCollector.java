/*
 * Gathers a snapshot of device, app, SIM, Wi-Fi, accelerometer, memory and storage state, and
 * serializes it into one JSON object with a section per area. collect() first fetches system
 * services from the context, each permission-gated service only when its permission is granted. It
 * then builds fresh SensorInfo, SimInfo, WifiData, DeviceInfo, AppInfo and MemoryStorageInfo
 * objects into the public fields, and finally starts location updates on locationInfo. buildJson
 * runs collect() on every call and reads those fields back, so the context must be set first. The
 * app section reads the context without a null check, so a null context makes collect() throw, and
 * buildJson then returns null.
 */
package com.altatro.paycontrol.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import tech.brisavik.sdk.core.RootDetector;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public final class DeviceInfoCollector {
    /**
     * Null becomes "" and any other string is trimmed, so every text field filled through here is
     * non-null; for example "  GSM " becomes "GSM".
     */
    public static String trimText(String string) {
        if (string == null)
            return "";
        return string.trim();
    }

    public ActivityManager activityManager;
    public com.google.firebase.messaging.AppInfo appInfo;
    public DeviceInfo deviceInfo;
    public MemoryStorageInfo memoryInfo;
    public Sensor sensor;
    public SensorInfo sensorInfo;
    public WifiInfo wifiInfo;
    public WifiManager wifiManager;
    public WindowManager windowManager;
    public LocationManager locationManager;
    public Context context;
    public long timestamp;
    public SimInfo simInfo;
    public WifiData networkInfo;
    public DeviceInfo.LocationTracker locationInfo;
    public TelephonyManager telephonyManager;
    public String extraInfo;
    public String extraData;
    /**
     * Session ID sent with the events (a random UUID).
     */
    public String deviceName;
    /**
     * Event ID sent with the events: a random UUID, or the internal fingerprint once the
     * fingerprint is registered.
     */
    public String deviceModel;

    /**
     * The SIM and location sections are added only when PCKey reports those bits set in flags. Any
     * exception, including one thrown inside collect(), yields null instead of a partly filled
     * object.
     */
    public final JSONObject buildJson(int flags) {
        try {
            collect();
            JSONObject json = new JSONObject();
            json.put("device", DeviceInfo.toJson(deviceInfo));
            json.put("app", com.google.firebase.messaging.AppInfo.toJson(appInfo));
            if (PCKey.isCollectSIMInfo(flags)) {
                json.put("sim", SimInfo.toJson(simInfo));
            }
            json.put("wifi", WifiData.toJson(networkInfo));
            SensorInfo sensorData = sensorInfo;
            // When no accelerometer was found the "sensor" key is still present, holding an empty
            // object.
            json.put("sensor", sensorData.available ? SensorInfo.sensorToJson(sensorData) : new JSONObject());
            json.put("memory", MemoryStorageInfo.toJson(memoryInfo));
            if (PCKey.isCollectLocation(flags)) {
                json.put("location", DeviceInfo.LocationTracker.toJson(locationInfo));
            }
            json.toString();
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    public final void collect()
    {
        // Obtain system services when a context is available
        if (this.context != null) {
            // The WifiManager comes from the application context, while the other services below
            // come from the stored context.
            WifiManager wifi = (WifiManager) this.context.getApplicationContext()
                    .getSystemService("wifi");
            this.wifiManager = wifi;
            // A PermissionChecker result of 0 is PERMISSION_GRANTED. Without ACCESS_WIFI_STATE,
            // wifiInfo is not read here, and the IP and SSID below are taken from wifiInfo only
            // when it is non-null.
            if (wifi != null
                    && ContextCompat.checkSelfPermission(this.context,
                    "android.permission.ACCESS_WIFI_STATE") == 0) {
                this.wifiInfo = wifiManager.getConnectionInfo();
            }
            // When READ_PHONE_STATE is not granted the telephony manager is not fetched, and if it
            // is null every SIM field below falls back to "", 0 or false.
            if (ContextCompat.checkSelfPermission(this.context,
                    "android.permission.READ_PHONE_STATE") == 0) {
                this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            }
            // The location manager is fetched only with coarse location permission; it is handed
            // to the location tracker at the end of collect().
            if (ContextCompat.checkSelfPermission(this.context,
                    "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                this.locationManager = (LocationManager) this.context
                        .getSystemService("location");
            }
            this.activityManager = (ActivityManager) this
                    .context.getSystemService("activity");
            this.windowManager = (WindowManager) this.context
                    .getSystemService("window");
            SensorManager sensorManager = ((SensorManager) this.context.getSystemService("sensor"));
            if (sensorManager != null) {
                // Only the default accelerometer is used. When it is missing, sensor is not set
                // here, and if it stays null the entry is marked unavailable with every number 0
                // and every text "".
                if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                    this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
        }

// Collect sensor info
        SensorInfo sensorData = new SensorInfo();
        boolean bAvailable = (this.sensor != null);
        sensorData.available = bAvailable;
        String name = null;
        if (this.sensor != null) name = this.sensor.getName();
        sensorData.name = trimText(name);

        String vendor = null;
        if (this.sensor != null) vendor = this.sensor.getVendor();
        sensorData.vendor = trimText(vendor);

        int version = 0;
        if (this.sensor != null) version = this.sensor.getVersion();
        sensorData.version = version;

        int type = 0;
        if (this.sensor != null) type = this.sensor.getType();
        sensorData.type = type;

        if (this.sensor != null) this.sensor.getPower();

        float resolution = 0f;
        if (this.sensor != null) resolution = this.sensor.getResolution();
        sensorData.resolution = resolution;

        float minDelay = 0f;
        if (this.sensor != null) minDelay = this.sensor.getMinDelay();
        sensorData.minDelay = minDelay;

        float maxRange = 0f;
        if (this.sensor != null) maxRange = this.sensor.getMaximumRange();
        sensorData.maxRange = maxRange;

        this.sensorInfo = sensorData;

// Collect SIM info
        SimInfo simData = new SimInfo();
        // IMSI, SIM serial and IMEI are never read from the device; they are always sent as empty
        // strings.
        simData.imsi = "";
// phoneType would be string like "GSM","CDMA" etc
        String phoneType = null;
        if (this.telephonyManager != null) {
            int pt = this.telephonyManager.getPhoneType();
            // GSM and CDMA get names and every other phone type, including none and SIP, becomes
            // "Unknown". With no telephony manager the value is "".
            switch (pt) {
                case TelephonyManager.PHONE_TYPE_GSM: phoneType = "GSM"; break;
                case TelephonyManager.PHONE_TYPE_CDMA: phoneType = "CDMA"; break;
                default: phoneType = "Unknown"; break;
            }
        }
        simData.phoneType = trimText(phoneType);

        String networkOperatorName = null;
        if (this.telephonyManager != null) networkOperatorName = this.telephonyManager.getNetworkOperatorName();
        simData.networkOperatorName = trimText(networkOperatorName);

        String simOperatorName = null;
        if (this.telephonyManager != null) simOperatorName = this.telephonyManager.getSimOperatorName();
        simData.simOperatorName = trimText(simOperatorName);

        simData.simSerial = "";
        // Roaming is false and the SIM count is 0 when the telephony manager is unavailable.
        simData.roaming = (this.telephonyManager == null) ? false : this.telephonyManager.isNetworkRoaming();

        String networkCountry = null;
        if (this.telephonyManager != null) networkCountry = this.telephonyManager.getNetworkCountryIso();
        simData.networkCountryIso = trimText(networkCountry);

        String simCountryIso = null;
        if (this.telephonyManager != null) simCountryIso = this.telephonyManager.getSimCountryIso();
        simData.simCountryIso = trimText(simCountryIso);

        simData.simCount = (this.telephonyManager == null) ? 0 : this.telephonyManager.getPhoneCount();

        String mmsUser = null;
        if (this.telephonyManager != null) {
            mmsUser = this.telephonyManager.getMmsUserAgent();
        }
        simData.mmsAgent = trimText(mmsUser);

        String mmsUrl = null;
        if (this.telephonyManager != null) {
            mmsUrl = this.telephonyManager.getMmsUAProfUrl();
        }
        simData.mmsUrl = trimText(mmsUrl);
        simData.imei = "";
        this.simInfo = simData;

// Collect WiFi / network info
        WifiData netData = new WifiData();
// local IP
        String localIp = null;
        if (this.wifiManager != null) {
            if (this.wifiInfo != null) {
                int ipAddress = this.wifiInfo.getIpAddress();
                String ip = (ipAddress & 0xFF)
                        + "." + (ipAddress >> 8 & 0xFF)
                        + "." + (ipAddress >> 16 & 0xFF)
                        + "." + (ipAddress >> 24 & 0xFF);
                localIp = ip;
            }
        }

        netData.localIp = trimText(localIp);

// SSID
        String ssid = null;
        if (this.wifiManager != null) {
            if (this.wifiInfo != null) {
                ssid = this.wifiInfo.getSSID();
            }
        }
        // The platform returns the SSID wrapped in double quotes, and every quote is removed; for
        // example "\"Home\"" becomes Home.
        netData.ssid = trimText(ssid).replaceAll("\"", "");

// user agent
        String userAgent = null;
        if (this.context != null) {
            String httpAgent = System.getProperty("http.agent");
            String webDefault = WebSettings.getDefaultUserAgent(this.context);
            // The WebView default agent and the http.agent system property are joined with "__"; a
            // missing property shows as the text "null".
            userAgent = webDefault + "__" + httpAgent;
        }
        netData.userAgent = trimText(userAgent);

// MAC address of the wlan0 interface
        String macAddress = null;
        // Every interface that has a hardware address is formatted, but only the one named wlan0
        // is kept. When it is absent, or enumeration throws, the MAC stays "".
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                byte[] mAbyte = ni.getHardwareAddress();
                if (mAbyte == null || mAbyte.length == 0) {
                    continue;
                }
                StringBuilder sB = new StringBuilder();
                for (byte mActByte : mAbyte) {
                    // Each byte becomes two uppercase hex digits plus a colon, with negative bytes
                    // shown unsigned; for example 0x02 and 0xAB give "02:AB:". The trailing colon
                    // is then removed.
                    sB.append(String.format("%02X:", mActByte));
                }
                if (sB.length() > 0) {
                    sB.deleteCharAt(sB.length() - 1);
                }
                String mAddr = sB.toString();
                if (ni.getName().equals("wlan0")) {
                    macAddress = mAddr;
                }
            }
        } catch (Exception ignored) {}
        netData.macAddress = trimText(macAddress);
        this.networkInfo = netData;

// Collect device info
        DeviceInfo deviceData = new DeviceInfo();
        deviceData.releaseBuildVersion = trimText(Build.VERSION.RELEASE);
        deviceData.buildVersionCodeName = trimText(Build.VERSION.CODENAME);
        deviceData.manufacturer = trimText(Build.MANUFACTURER);
        deviceData.model = trimText(Build.MODEL);
        deviceData.product = trimText(Build.PRODUCT);
        deviceData.fingerprint = trimText(Build.FINGERPRINT);
        deviceData.hardware = trimText(Build.HARDWARE);
        deviceData.radioVersion = trimText(Build.getRadioVersion());
        deviceData.device = trimText(Build.DEVICE);

// deviceId
        String deviceId = null;
        // The value is the secure setting "android_id"; any exception leaves deviceId as "".
        if (this.context != null) {
            try {
                deviceId = Settings.Secure.getString(
                        this.context.getContentResolver(),
                        "android_id"
                );
            } catch (Exception ignored) {}
        }
        deviceData.deviceId = trimText(deviceId);

        deviceData.board = trimText(Build.BOARD);
        deviceData.displayVersion = trimText(Build.DISPLAY);
        deviceData.buildBrand = trimText(Build.BRAND);
        deviceData.buildHost = trimText(Build.HOST);
        deviceData.buildTime = Build.TIME;
        deviceData.buildUser = trimText(Build.USER);
        deviceData.serial = "";
        deviceData.osVersion = trimText(Build.VERSION.RELEASE);
        deviceData.sdkVersion = Build.VERSION.SDK_INT;
// screen density
        String density = null;
        if (this.context != null) {
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            int dens = displayMetrics.densityDpi;
            // Only exact bucket values map to names; 480 gives "xxhdpi", while a value such as 400
            // gives "other". Without a context, screenDensity stays null rather than "".
            switch (dens) {
                case DisplayMetrics.DENSITY_LOW: density = "ldpi"; break;
                case DisplayMetrics.DENSITY_MEDIUM: density = "mdpi"; break;
                case DisplayMetrics.DENSITY_HIGH: density = "hdpi"; break;
                case DisplayMetrics.DENSITY_XHIGH: density = "xhdpi"; break;
                case DisplayMetrics.DENSITY_420: density = "420"; break;
                case DisplayMetrics.DENSITY_XXHIGH: density = "xxhdpi"; break;
                case DisplayMetrics.DENSITY_560: density = "560"; break;
                case DisplayMetrics.DENSITY_XXXHIGH: density = "xxxhdpi"; break;
                default: density = "other"; break;
            }
            density = density.trim();
        }
        deviceData.screenDensity = density;

        int screenHeightInt = 0;
        // Width and height come from the default display's size and stay 0 when there is no window
        // manager.
        if (this.windowManager != null) {
            Display display = this.windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeightInt = size.y;
        }
        deviceData.screenHeight = screenHeightInt;

        int screenWidthInt = 0;
        if (this.windowManager != null) {
            Display display = this.windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidthInt = size.x;
        }
        deviceData.screenWidth = screenWidthInt;

        // The simulator flag becomes true on the first matching build-field check, and the
        // remaining checks are skipped once it is set.
        boolean isGenymotion = false;
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            isGenymotion = true;
        }
        if (!isGenymotion && Build.MODEL.contains("google_sdk")) isGenymotion = true;
        if (!isGenymotion && Build.MODEL.contains("Emulator")) isGenymotion = true;
        if (!isGenymotion && Build.MODEL.contains("Android SDK built for x86")) isGenymotion = true;
        if (!isGenymotion && Build.MANUFACTURER.contains("Genymotion")) isGenymotion = true;
        if (!isGenymotion && Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) isGenymotion = true;
        if (!isGenymotion && "google_sdk".equals(Build.PRODUCT)) isGenymotion = true;
        if (!isGenymotion && Build.PRODUCT.contains("vbox86p")) isGenymotion = true;
        if (!isGenymotion && Build.DEVICE.contains("vbox86p")) isGenymotion = true;
        if (!isGenymotion && Build.HARDWARE.contains("vbox86")) isGenymotion = true;
        deviceData.simulator = isGenymotion;

        deviceData.bootloader = trimText(Build.BOOTLOADER);
        deviceData.timeZone = trimText(TimeZone.getDefault().getID());
        deviceData.uptimeMillis = TimeZone.getDefault().getRawOffset();

        String locale = null;
        if (this.context != null) {
            locale = this.context.getResources().getConfiguration().locale.getLanguage();
        }
        deviceData.locale = trimText(locale);

        String userAgent2 = null;
        if (this.context != null) {
            Locale loc = this.context.getResources().getConfiguration().locale;
            // Builds language and country joined by an underscore, for example "en_US"; the
            // country part is empty when the locale has none.
            userAgent2 = String.format("%1$s_%2$s", loc.getLanguage(), loc.getCountry());
        }
        deviceData.userAgent = trimText(userAgent2);

        String defaultBrowser = null;
        if (this.context != null) {
            // The package that resolves a default VIEW intent for an http URL is reported as the
            // browser; when nothing resolves the value is "".
            Intent browserIntentTest = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
            PackageManager pm = this.context.getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(browserIntentTest, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                defaultBrowser = resolveInfo.activityInfo.packageName;
            }
        }
        deviceData.defaultBrowser = trimText(defaultBrowser);

        String defaultSms = null;
        if (this.context != null) {
            // When a default SMS package exists, the plain-text SEND intent is restricted to it;
            // otherwise any default handler for plain text is reported.
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this.context);
            Intent smsIntent = new Intent("android.intent.action.SEND");
            smsIntent.setType("text/plain");
            smsIntent.putExtra("android.intent.extra.TEXT", "content");
            if (defaultApplication != null) smsIntent.setPackage(defaultApplication);
            PackageManager pm2 = this.context.getPackageManager();
            ResolveInfo resolveInfo2 = pm2.resolveActivity(smsIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo2 != null) defaultSms = resolveInfo2.activityInfo.packageName;
        }
        deviceData.defaultSms = trimText(defaultSms);

        // Collects the issuer DN string of each certificate whose issuer name contains "user".
        // When the store cannot be loaded the list stays empty.
        ArrayList<String> certAuthorities = new ArrayList<>();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            if (keyStore != null) {
                keyStore.load(null, null);
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                    if (cert.getIssuerDN().getName().contains("user")) {
                        certAuthorities.add(cert.getIssuerDN().getName());
                    }
                }
            }
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException ignored) {}
        deviceData.certificateHashes = certAuthorities;

        // Root checks run as a cascade, and each later check runs only while every earlier one
        // found nothing. Without a context no check runs and rooted is false.
        boolean isRooted = false;
        if (this.context != null) {
            List<String> rootPackages = new ArrayList<>();
            rootPackages.addAll(Arrays.asList(SdkHelper.ROOT_PACKAGES));
            PackageManager pm3 = this.context.getPackageManager();
            for (String packageName : rootPackages) {
                try {
                    pm3.getPackageInfo(packageName, 0);
                    isRooted = true;
                } catch (PackageManager.NameNotFoundException ignored) {}
            }
            if (!isRooted) {
                List<String> rootExtra = new ArrayList<>();
                rootExtra.addAll(Arrays.asList(SdkHelper.ROOT_PACKAGES_EXTRA));
                PackageManager pm4 = this.context.getPackageManager();
                for (String pkg : rootExtra) {
                    try {
                        pm4.getPackageInfo(pkg, 0);
                        isRooted = true;
                    } catch (PackageManager.NameNotFoundException ignored) {}
                }
            }
            if (!isRooted) {
                if (RootDetector.findBinary("su") || RootDetector.findBinary("busybox")) {
                    isRooted = true;
                }
            }
            if (!isRooted && RootDetector.checkSuPaths()) isRooted = true;
            if (!isRooted && RootDetector.checkRwPaths()) isRooted = true;
            if (!isRooted) {
                String tags = Build.TAGS;
                if (tags != null && tags.contains("test-keys")) isRooted = true;
            }
            if (!isRooted && RootDetector.checkDangerousProps()) isRooted = true;

            // Native su lookup, only when every other check found nothing
            boolean librarySu = false;
            if (!isRooted && RootBeerNative.loaded) {
                // The array takes the first eleven entries of SdkHelper.SU_PREFIXES with "su"
                // appended. The prefix array must have at least that many entries, or the loop
                // throws and collect() fails.
                String[] pathArray = new String[11];
                int pathArrayLength = pathArray.length;
                for (int j = 0; j < pathArrayLength; j++) {
                    pathArray[j] = SdkHelper.SU_PREFIXES[j] + "su";
                }
                RootBeerNative rootBeerNative = new RootBeerNative();
                try {
                    rootBeerNative.setLogDebugMessages(true);
                    // A positive count from the native check marks the device rooted. A missing
                    // native method raises UnsatisfiedLinkError, which is swallowed and leaves the
                    // result false.
                    if (rootBeerNative.checkForRoot(pathArray) > 0) librarySu = true;
                } catch (UnsatisfiedLinkError ignored) {}
            }
            if (librarySu) isRooted = true;
        }

        deviceData.rooted = isRooted;
        String cpuField = "";
        // Each "key: value" line of /proc/cpuinfo is split at the colon and its following
        // whitespace. A repeated key keeps its last value, so "processor\t: 0" and then
        // "processor\t: 1" keep "1". Lines with no value after the colon are skipped.
        Map<String, String> CPU_MAP = new HashMap<>();
        try {
            BufferedReader cpuInfoReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String strCPU;
            while ((strCPU = cpuInfoReader.readLine()) != null) {
                String[] parts = strCPU.split(":\\s+");
                if (parts.length > 1) CPU_MAP.put(parts[0].trim(), parts[1]);
            }
            cpuInfoReader.close();
        } catch (IOException ignored) {}
        int c = 0;
        StringBuilder cpuBuilder = new StringBuilder();
        // Pairs are written as key=value in HashMap iteration order, so the order is not stable.
        for (String cpuName : CPU_MAP.keySet()) {
            cpuBuilder.append(cpuName);
            cpuBuilder.append("=");
            cpuBuilder.append(CPU_MAP.get(cpuName));
            c++;
            // The counter puts ";" only between entries, so the result has no trailing separator;
            // with no readable file it is "".
            if (c < CPU_MAP.size()) cpuBuilder.append(";");
        }
        cpuField = cpuBuilder.toString();
        deviceData.cpu = cpuField;

        this.deviceInfo = deviceData;

// App info
        com.google.firebase.messaging.AppInfo appData = new com.google.firebase.messaging.AppInfo();
        // Version name and code fall back to "" and 0 if the package lookup throws.
        String versionName = "";
        try {
            PackageManager pm5 = this.context.getPackageManager();
            PackageInfo packageInfo = pm5.getPackageInfo(this.context.getPackageName(), 0);
            versionName = trimText(packageInfo.versionName);
        } catch (Exception ignored) {}
        appData.versionName = versionName;
        int versionCode = 0;
        try {
            PackageManager pm6 = this.context.getPackageManager();
            PackageInfo packageInfo = pm6.getPackageInfo(this.context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ignored) {}
        appData.versionCode = versionCode;
        // The context is used here without a null check, so a null context throws out of
        // collect().
        appData.packageName = trimText(this.context.getPackageName());

        String appName = null;
        PackageManager pm7 = this.context.getPackageManager();
        if (pm7 != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm7.getApplicationInfo(this.context.getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {}
            appName = trimText((String) (applicationInfo != null ? pm7.getApplicationLabel(applicationInfo) : ""));
        }
        appData.appName = appName;
        this.appInfo = appData;

// Memory / storage
        MemoryStorageInfo memoryData = new MemoryStorageInfo();
        // External storage counts as present only when its state is exactly "mounted".
        memoryData.hasExternalSdCard = Environment.getExternalStorageState().equals("mounted");
        long totalMemory = 0L;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (this.activityManager != null) {
            this.activityManager.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
        }
        // When the system reports a total, it is replaced by the first /proc/meminfo value
        if (totalMemory != 0) {
            try {
                RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                String line = reader.readLine();
                // All non-digits are stripped from the first line, for example "MemTotal:
                // 3801388 kB" becomes 3801388, a count in kilobytes.
                String memory = line.replaceAll("\\D+", "");
                totalMemory = Integer.parseInt(memory);
                reader.close();
            } catch (IOException ignored) {}
        }
        memoryData.totalRam = totalMemory;

// data size
        String dataPath = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(dataPath);
        long blockSize = statFs.getBlockSizeLong();
        // Total size is block count times block size; for example 1,000,000 blocks of 4096 bytes
        // gives 4,096,000,000 bytes.
        long dataTotalSize = statFs.getBlockCountLong() * blockSize;
        memoryData.totalInternalMemory = dataTotalSize;

// external size
        long externalTotalSize = 0L;
        if (Environment.getExternalStorageState().equals("mounted")) {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs sf = new StatFs(path);
            long externalBlockSize = sf.getBlockSizeLong();
            externalTotalSize = sf.getBlockCountLong() * externalBlockSize;
        }
        memoryData.totalExternalMemory = externalTotalSize;

        this.memoryInfo = memoryData;

        // The location manager may be null here when coarse location was not granted.
        DeviceInfo.LocationTracker.startUpdates(this.locationInfo, this.locationManager);
    }

    /**
     * The location tracker of this collector, made by PayControl; see DeviceInfo.LocationTracker.
     */
    public class LocationTracker extends DeviceInfo.LocationTracker {
    }
}
