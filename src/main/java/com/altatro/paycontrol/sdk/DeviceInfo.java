/*
 * Holds a device profile in public fields and converts it to a JSONObject through the static
 * toJson. toJson writes one key per field, mostly under the field's own name. The exceptions are
 * deviceId, written as "deviceID", and rooted, written as "root"; both booleans are written as 1
 * or 0. uptimeMillis and userAgent are never written. The nested LocationTracker adds no members
 * and makes the top-level LocationTracker reachable as DeviceInfo.LocationTracker inside the
 * package.
 */
package com.altatro.paycontrol.sdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device info container class.
 */
public final class DeviceInfo {

    public String releaseBuildVersion;
    public String buildVersionCodeName;
    public String manufacturer;
    public String model;
    public String product;
    public String fingerprint;
    public String hardware;
    public String radioVersion;
    public String device;
    public String deviceId;
    public String board;
    public String displayVersion;
    public String buildBrand;
    public String buildHost;
    public long buildTime;
    public String buildUser;
    public String serial;
    public String osVersion;
    public int sdkVersion;
    public String bootloader;
    public String screenDensity;
    public int screenHeight;
    public int screenWidth;
    public long uptimeMillis;
    public boolean simulator;
    public String timeZone;
    public String locale;
    public String userAgent;
    public String defaultBrowser;
    public String defaultSms;
    public String cpu;
    public boolean rooted;
    /**
     * Must be non-null before toJson runs, because the loop iterates it directly; a null list
     * throws, and toJson then returns null for the whole object.
     */
    public ArrayList<String> certificateHashes;

    /**
     * Any exception, including a null info, makes the method return null rather than a partly
     * filled object. org.json's put drops the key when the value is null, so null string fields
     * simply do not appear.
     */
    public static JSONObject toJson(DeviceInfo info) {

       JSONObject deviceInfo = null;

        try {
            deviceInfo = new JSONObject();
            deviceInfo.put("releaseBuildVersion",  info.releaseBuildVersion);
            deviceInfo.put("buildVersionCodeName", info.buildVersionCodeName);
            deviceInfo.put("manufacturer",   info.manufacturer);
            deviceInfo.put("model",          info.model);
            deviceInfo.put("product",        info.product);
            deviceInfo.put("fingerprint",    info.fingerprint);
            deviceInfo.put("hardware",       info.hardware);
            deviceInfo.put("radioVersion",   info.radioVersion);
            deviceInfo.put("device",         info.device);
            deviceInfo.put("deviceID",       info.deviceId);
            deviceInfo.put("board",          info.board);
            deviceInfo.put("displayVersion", info.displayVersion);
            deviceInfo.put("buildBrand",     info.buildBrand);
            deviceInfo.put("buildHost",      info.buildHost);
            deviceInfo.put("buildTime",      info.buildTime);
            deviceInfo.put("buildUser",      info.buildUser);
            deviceInfo.put("serial",         info.serial);
            deviceInfo.put("osVersion",      info.osVersion);
            deviceInfo.put("sdkVersion",     info.sdkVersion);
            deviceInfo.put("bootloader",     info.bootloader);
            deviceInfo.put("screenDensity",  info.screenDensity);
            deviceInfo.put("screenHeight",   info.screenHeight);
            deviceInfo.put("screenWidth",    info.screenWidth);
            // Booleans become integers, for example simulator = true is written as "simulator": 1.
            deviceInfo.put("simulator",      info.simulator ? 1 : 0);
            deviceInfo.put("timeZone",       info.timeZone);
            deviceInfo.put("locale",         info.locale);
            deviceInfo.put("defaultBrowser", info.defaultBrowser);
            deviceInfo.put("defaultSms",     info.defaultSms);
            deviceInfo.put("cpu",            info.cpu);
            deviceInfo.put("root",           info.rooted ? 1 : 0);

            // certs
            JSONArray certs = new JSONArray();
            // Hashes are copied in list order into a JSON array under "certificates".
            for (String cert : info.certificateHashes) {
                certs.put(cert);
            }
            deviceInfo.put("certificates", certs);

        } catch (Exception e) {
            deviceInfo = null;
        }

        return deviceInfo;
    }

    /**
     * The location part of the device info; see the top-level LocationTracker.
     */
    static class LocationTracker extends com.altatro.paycontrol.sdk.LocationTracker {
    }
}
