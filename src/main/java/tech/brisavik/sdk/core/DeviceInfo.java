/*
 * Holds a snapshot of device, build and screen properties in public fields that callers fill in,
 * and turns them into JSON in three shapes: a full build record, a report whose certificate format
 * depends on the protocol version, and a short summary. Each serializer builds a fresh JSONObject
 * and returns null if any put fails, so callers must handle null. The nested location listener
 * picks a provider and reads its last known fix. It then registers itself for updates and keeps
 * only fixes that beat the best one seen so far.
 */
package tech.brisavik.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import java.util.List;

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
    /**
     * When flattened for old protocol versions, each element is read as an object with issuerDn
     * and subjectDn strings; newer versions get the array unchanged.
     */
    public JSONArray certificates;

    /**
     * The summary sends this label under the key screenDensity, while the report sends the
     * screenDensity field under that same key.
     */
    public String screenDensityLabel;
    public boolean simulator;

    /**
     * Device info with build details and certificates.
     */
    public final JSONObject toJson() {
        // With org.json, put with a null value removes the key, so unset string fields are left
        // out rather than written as null; put throws for a NaN or infinite number, so a NaN
        // scaledDensity makes the method return null.
        try {
            JSONObject json = new JSONObject();
            json.put("defaultBrowser", defaultBrowser);
            // Unlike the other numeric fields, densityDpi is written as a string, so 480 becomes
            // "480".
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
            // The serial entry is always an empty string.
            json.put("serial", "");
            json.put("osVersion", osVersion);
            json.put("sdkVersion", sdkVersion);
            json.put("bootloader", bootloader);
            json.put("screenDensity", screenDensity);
            json.put("screenHeight", screenHeight);
            json.put("screenWidth", screenWidth);
            // Booleans are sent as integers, 1 for true and 0 for false; root below follows the
            // same rule.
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
                            // A certificate with issuerDn "CN=A" and subjectDn "CN=B" becomes the
                            // single string "CN=A\nCN=B".
                            certs.put(cert.getString("issuerDn") + '\n' + cert.getString("subjectDn"));
                        }
                        json.put("certificates", certs);
                    } else {
                        json.put("certificates", new JSONArray());
                    }
                } catch (Exception e) {
                    // If any element is not an object or lacks either key, the whole list becomes
                    // an empty array, but the rest of the report is still returned.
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

    /**
     * getLocationLatLong polls for fixes and the platform pushes them through onLocationChanged;
     * both paths share lastUpdatedLocation and the three coordinate fields, which stay 0.0 until a
     * fix is accepted.
     */
    static class LocationInfo implements LocationListener {
        double latitude = 0.0;
        double accuracy = 0.0;
        double longitude = 0.0;
        /**
         * 120000 milliseconds; fixes whose timestamps differ by more than this are judged by age
         * alone.
         */
        static final int TWO_MINUTES = 1000 * 60 * 2;
        /**
         * Best fix accepted so far; while it is null, the first non-null fix always wins.
         */
        Location lastUpdatedLocation = null;

        public LocationInfo() {}

        /**
         * Returns at once without a LocationManager. Any exception during lookup or registration,
         * such as a missing location permission, is swallowed and the fields keep their previous
         * values.
         */
        public void getLocationLatLong(LocationManager locationManager) {
            if (locationManager == null) {
                return;
            }
            // These start at zero so that, when no better fix is found, the checks at the end
            // leave the fields untouched.
            Double resLongitute = 0.0;
            Double resLatitude = 0.0;
            Double resAccuracy = 0.0;

            Location location;
            try {
                List<String> providerList = locationManager.getProviders(true);
                String providerName = null;
                // Only enabled providers are listed. GPS wins as soon as it appears, and network
                // is kept only until then: the list network, gps picks network and then switches
                // to gps. Other providers are ignored, and passive is used when neither is
                // enabled.
                for (String item : providerList) {
                    if (item.equals(LocationManager.GPS_PROVIDER)) {
                        providerName = item;
                        break;
                    }
                    if (providerName == null && item.equals(LocationManager.NETWORK_PROVIDER)) {
                        providerName = item;
                    }
                }
                if (providerName == null)
                    providerName = LocationManager.PASSIVE_PROVIDER;

                location = locationManager.getLastKnownLocation(providerName);
                // Falls back only one step, from gps to network or from network to passive; if
                // passive already gave nothing, it is simply asked again.
                if (location == null) {
                    // fall back: gps -> network -> passive
                    if (providerName.equals(LocationManager.GPS_PROVIDER))
                        providerName = LocationManager.NETWORK_PROVIDER;
                    else if (providerName.equals(LocationManager.NETWORK_PROVIDER))
                        providerName = LocationManager.PASSIVE_PROVIDER;
                    location = locationManager.getLastKnownLocation(providerName);
                }
                // isBetterLocation returns false for a null location, so the getters below never
                // see null.
                if (isBetterLocation(location, lastUpdatedLocation)) {
                    lastUpdatedLocation = location;

                    resAccuracy = (double) location.getAccuracy();
                    resLatitude = location.getLatitude();
                    resLongitute = location.getLongitude();
                }
                // Registers this listener with the provider chosen last, for updates at most every
                // 300000 ms or 100 metres, delivered on the main looper; this happens even when no
                // fix was found.
                locationManager.requestLocationUpdates(providerName, 300000, 100, this, Looper.getMainLooper());

            } catch (Exception e) {
            }
            // A value of exactly 0.0 counts as no reading, so a fix at latitude 0 keeps the
            // previous latitude.
            if (resAccuracy != 0.0)
                accuracy = resAccuracy;
            if (resLatitude != 0.0)
                latitude = resLatitude;
            if (resLongitute != 0.0)
                longitude = resLongitute;
        }

        /**
         * Determines whether one Location reading is better than the current Location fix
         *
         * @param location            The new Location that you want to evaluate
         * @param currentBestLocation The current Location fix, to which you want to compare the new one
         * @return Flag indicating whether the new Location is better than the current one
         */
        public boolean isBetterLocation(Location location, Location currentBestLocation) {
            // Age decides first: a fix 3 minutes newer wins, and one 3 minutes older loses. Within
            // two minutes, a smaller accuracy radius wins. Failing that, a newer fix wins if it is
            // no less accurate, or if it comes from the same provider and is at most 200 less
            // accurate.
            boolean result = false;
            // A new location is always better than no location
            if (currentBestLocation == null && location != null) {
                return true;
            }
            if (currentBestLocation != null && location != null) {
                // Check whether the new location is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
                boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
                boolean isNewer = timeDelta > 0;
                if (isSignificantlyNewer) {
                    result = true;
                } else if (isSignificantlyOlder) {
                    result = false;
                } else {

                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
                    if (isMoreAccurate) {
                        result = true;
                    } else if (isNewer && !isLessAccurate) {
                        result = true;
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * Checks whether two providers are the same
         */
        public boolean isSameProvider(String provider1, String provider2) {
            if (provider1 == null) {
                return provider2 == null;
            }
            return provider1.equals(provider2);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Uses the same rule as polling, but a zero coordinate from a pushed fix is stored as
            // it is.
            if (isBetterLocation(location, lastUpdatedLocation)) {
                lastUpdatedLocation = location;
                accuracy = location.getAccuracy();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @SuppressLint("DefaultLocale")
        public JSONObject toJSON() {
            JSONObject loc = null;
            try {
                loc = new JSONObject();
                // String.format uses the default locale, so the separator may be a comma; accuracy
                // keeps two decimals and coordinates seven, so 12.5 becomes "12.50" or "12,50".
                loc.put("accuracy", String.format("%.2f", accuracy));
                loc.put("latitude", String.format("%.7f", latitude));
                loc.put("longitude", String.format("%.7f", longitude));
            } catch (Exception e) {
                loc = null;
            }
            return loc;
        }

    }
}
