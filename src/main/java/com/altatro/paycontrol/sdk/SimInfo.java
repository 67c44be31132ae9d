/*
 * Plain holder for SIM and telephony values, serialized to fixed JSON keys by toJson.
 */
package com.altatro.paycontrol.sdk;

import org.json.JSONObject;

public final class SimInfo {
    /**
     * Roaming is written as 1 or 0. A null argument makes the first put throw, and the catch then
     * returns null.
     */
    public static JSONObject toJson(SimInfo simInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("IMSI", simInfo.imsi);
            json.put("phoneType", simInfo.phoneType);
            json.put("networkOperatorName", simInfo.networkOperatorName);
            json.put("simOperatorName", simInfo.simOperatorName);
            json.put("simCountryIso", simInfo.simCountryIso);
            json.put("networkCountryIso", simInfo.networkCountryIso);
            json.put("simCount", simInfo.simCount);
            json.put("simSerial", simInfo.simSerial);
            json.put("roaming", simInfo.roaming ? 1 : 0);
            json.put("mmsAgent", simInfo.mmsAgent);
            json.put("mmsUrl", simInfo.mmsUrl);
            json.put("imei", simInfo.imei);
            return json;
        } catch (Exception e) {
            return null;
        }
    }
    public String imei;
    public String imsi;
    public String mmsAgent;
    public String mmsUrl;
    public String networkCountryIso;
    public String networkOperatorName;
    public String phoneType;
    public boolean roaming;
    public String simCountryIso;
    public int simCount;
    public String simOperatorName;
    public String simSerial;
}
