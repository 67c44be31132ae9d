package com.google.firebase.messaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application part of the device information: version name, version code, package and
 * label.
 */
public final class AppInfo {

    public String versionName;
    public int versionCode;
    public String packageName;
    public String appName;

    /**
     * The application part as JSON.
     */
    public static JSONObject toJson(AppInfo app) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("versionName", app.versionName);
        json.put("versionCode", app.versionCode);
        json.put("packageName", app.packageName);
        json.put("appName", app.appName);
        return json;
    }
}
