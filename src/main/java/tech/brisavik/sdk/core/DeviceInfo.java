package tech.brisavik.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain holder of collected device attributes; fields are public and filled elsewhere, and the
 * three serializers below each pick a different subset and different key names.
 */
public final class DeviceInfo {
    public String buildID;
    public String locale;
    public int densityDpi;
    public String screenDensity;
    public float scaledDensity;
    public String displayVersion;
    public String fingerprint;
    public String hardware;
    public String deviceID;
    public String radioVersion;
    public String timeZone;
    public String board;
    public String device;
    public int sdkVersion;
    public String buildBrand;
    public long buildTime;
    public String sysSharedLibraryNames;
    public String bootloader;
    public String osVersion;
    public String manufacturer;
    public String buildHost;
    public String product;
    public String sysAvailableFeatures;
    public String deviceName;
    public String releaseBuildVersion;

    public int screenHeight;
    public int screenWidth;

    public String buildUser;
    public String model;
    public String buildVersionCodeName;

    public String defaultBrowser;
    public String defaultSms;
    public boolean root;
    public String cpu;
    public JSONArray certificates;

    public String screenDensityLabel;
    public boolean simulator;

    /**
     * Device info with build details and certificates.
     */
    public final JSONObject toJson() {
        // Any exception from org.json turns the whole result into null, so callers must handle a
        // null object rather than a partial one.
        try {
            JSONObject json = new JSONObject();
            json.put("defaultBrowser", defaultBrowser);
            // densityDpi is sent as a string here, while the other numeric fields keep their JSON
            // number type.
            json.put("densityDpi", String.valueOf(densityDpi));
            json.put("deviceID", deviceID);
            json.put("buildID", buildID);
            json.put("scaledDensity", scaledDensity);
            json.put("sysAvailableFeatures", sysAvailableFeatures);
            json.put("sysSharedLibraryNames", sysSharedLibraryNames);
            json.put("fingerprint", fingerprint);
            json.put("hardware", hardware);
            json.put("radioVersion", radioVersion);
            json.put("device", device);
            json.put("board", board);
            json.put("displayVersion", displayVersion);
            json.put("buildUser", buildUser);
            json.put("buildHost", buildHost);
            json.put("buildBrand", buildBrand);
            json.put("buildTime", buildTime);
            json.put("buildVersionCodeName", buildVersionCodeName);
            json.put("bootloader", bootloader);
            json.put("defaultSms", defaultSms);
            json.put("cpu", cpu);
            // A null certificates array leaves the "certificates" key absent, since JSONObject.put
            // with a null value removes the key.
            json.put("certificates", certificates);
            json.put("releaseBuildVersion", releaseBuildVersion);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Device info shaped by the given protocol version: above version 2
     * the certificates are written as an array of objects, otherwise each
     * certificate is flattened to its issuer and subject on two lines.
     *
     * @param protocolVersion Protocol version.
     * @return The device info, or null if serialization failed.
     */
    public final JSONObject toReportJson(int protocolVersion) {
        // Returns null on any serialization failure; the nested try below keeps a malformed
        // certificate list from failing the whole report.
        try {
            JSONObject json = new JSONObject();
            json.put("releaseBuildVersion", releaseBuildVersion);
            json.put("buildVersionCodeName", buildVersionCodeName);
            json.put("manufacturer", manufacturer);
            json.put("model", model);
            json.put("name", deviceName);
            json.put("product", product);
            json.put("fingerprint", fingerprint);
            json.put("hardware", hardware);
            json.put("radioVersion", radioVersion);
            json.put("device", device);
            json.put("deviceID", deviceID);
            json.put("board", board);
            json.put("displayVersion", displayVersion);
            json.put("buildBrand", buildBrand);
            json.put("buildHost", buildHost);
            json.put("buildTime", buildTime);
            json.put("buildUser", buildUser);
            // The serial key is always present but always empty, so the report keeps its shape
            // without carrying a serial.
            json.put("serial", "");
            json.put("osVersion", osVersion);
            json.put("sdkVersion", sdkVersion);
            json.put("bootloader", bootloader);
            json.put("screenDensity", screenDensity);
            json.put("screenHeight", screenHeight);
            json.put("screenWidth", screenWidth);
            // Booleans go out as 1 or 0 rather than JSON true or false.
            json.put("simulator", simulator ? 1 : 0);
            json.put("timeZone", timeZone);
            json.put("locale", locale);
            json.put("defaultBrowser", defaultBrowser);
            json.put("defaultSms", defaultSms);
            json.put("cpu", cpu);
            json.put("root", root ? 1 : 0);

            // create a certificate array suitable for the protocol version
            if (protocolVersion > 2) {
                json.put("certificates", certificates);
            } else {
                try {
                    if (certificates != null) {
                        JSONArray certs = new JSONArray();
                        for (int i = 0; i < certificates.length(); i++) {
                            JSONObject cert = certificates.getJSONObject(i);
                            // Each entry becomes issuer and subject joined by a newline; a
                            // certificate missing either field throws, and the whole list falls
                            // back to empty.
                            certs.put(cert.getString("issuerDn") + '\n' + cert.getString("subjectDn"));
                        }
                        json.put("certificates", certs);
                    } else {
                        json.put("certificates", new JSONArray());
                    }
                } catch (Exception e) {
                    json.put("certificates", new JSONArray());
                }
            }
            return json;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compact device info.
     */
    public final JSONObject toSummaryJson() {
        // Uses screenDensityLabel under the "screenDensity" key, unlike toReportJson, which sends
        // screenDensity.
        try {
            JSONObject json = new JSONObject();
            json.put("locale", locale);
            json.put("manufacturer", manufacturer);
            json.put("product", product);
            json.put("model", model);
            json.put("name", deviceName);
            json.put("osVersion", osVersion);
            json.put("root", root ? 1 : 0);
            json.put("screenHeight", screenHeight);
            json.put("screenWidth", screenWidth);
            json.put("timeZone", timeZone);
            json.put("sdkVersion", sdkVersion);
            json.put("screenDensity", screenDensityLabel);
            json.put("simulator", simulator ? 1 : 0);
            return json;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * See {@link #toReportJson(int)}.
     */
    public final JSONObject toJson(int protocolVersion) {
        return toReportJson(protocolVersion);
    }

    /**
     * See {@link #toSummaryJson()}.
     */
    public final JSONObject toAndroidJson() {
        return toSummaryJson();
    }
}
