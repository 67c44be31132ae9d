package com.google.firebase.messaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application part of the device information: version name (a), version code (b), package
 * (c) and label (d_2).
 */
public final class p_2 {

    public String a;
    public int b;
    public String c;
    public String d_2;

    /**
     * The application part as JSON.
     */
    public static JSONObject a(p_2 app) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("versionName", app.a);
        json.put("versionCode", app.b);
        json.put("packageName", app.c);
        json.put("appName", app.d_2);
        return json;
    }
}
