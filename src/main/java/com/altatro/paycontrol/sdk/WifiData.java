/*
 * Holds the local IP, SSID, wlan0 MAC and user agent; toJson writes them under fixed keys and
 * returns null if given null.
 */
package com.altatro.paycontrol.sdk;

import org.json.JSONObject;

public final class WifiData {
    public static JSONObject toJson(WifiData networkInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("macAddress", networkInfo.macAddress);
            json.put("localIp", networkInfo.localIp);
            json.put("SSID", networkInfo.ssid);
            json.put("userAgent", networkInfo.userAgent);
            return json;
        } catch (Exception e) {
            return null;
        }
    }
    public String localIp;
    public String macAddress;
    public String ssid;
    public String userAgent;
}
