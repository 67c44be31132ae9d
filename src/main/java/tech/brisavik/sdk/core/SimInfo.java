package tech.brisavik.sdk.core;

import org.json.JSONObject;

/**
 * SIM card info
 */
public final class SimInfo {
    public String phoneType;
    public String networkOperatorName;
    public String simOperatorName;

    public String simCountryIso;
    public String networkCountryIso;
    public int simCount;

    public String mmsAgent;
    public String mmsUrl;
    public boolean roaming;

    /**
     * SIM and network info shaped by the given protocol version; legacy
     * versions also get empty IMSI, SIM serial and IMEI entries.
     *
     * @param protocolVersion Protocol version.
     * @return The info, or null if serialization failed.
     */
    public final JSONObject toJson(int protocolVersion) {
        // Returns null if any put fails.
        try {
            JSONObject json = new JSONObject();

            // legacy versions expect an empty IMSI field
            if (DeviceInfoCollector.isLegacyType(protocolVersion)) {
                json.put("IMSI", "");
            }
            json.put("phoneType", phoneType);
            json.put("networkOperatorName", networkOperatorName);
            json.put("simOperatorName", simOperatorName);
            json.put("simCountryIso", simCountryIso);
            json.put("networkCountryIso", networkCountryIso);
            json.put("simCount", simCount);

            // legacy versions expect an empty simSerial field
            if (DeviceInfoCollector.isLegacyType(protocolVersion)) {
                json.put("simSerial", "");
            }
            // Roaming goes out as 1 or 0.
            json.put("roaming", roaming ? 1 : 0);
            json.put("mmsAgent", mmsAgent);
            json.put("mmsUrl", mmsUrl);

            // legacy versions expect an empty IMEI field
            if (DeviceInfoCollector.isLegacyType(protocolVersion)) {
                json.put("imei", "");
            }
            return json;

        } catch (Exception e) {
            return null;
        }
    }

}
