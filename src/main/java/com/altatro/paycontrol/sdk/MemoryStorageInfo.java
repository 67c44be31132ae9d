package com.altatro.paycontrol.sdk;

import org.json.JSONObject;

/**
 * Memory and storage sizes of the device, in bytes, as reported in the device info.
 */
public final class MemoryStorageInfo {
    public boolean hasExternalSdCard;
    public long totalRam;
    public long totalInternalMemory;
    public long totalExternalMemory;

    /**
     * See {@link #toJson()}.
     */
    public static JSONObject toJson(MemoryStorageInfo info) {
        return info.toJson();
    }

    /**
     * Returns null instead of throwing if JSON rejects a value.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("hasExternalSDCard", hasExternalSdCard ? 1 : 0);
            json.put("totalRAM", String.valueOf(totalRam));
            json.put("totalInternalMemorySize", String.valueOf(totalInternalMemory));
            json.put("totalExternalMemorySize", String.valueOf(totalExternalMemory));
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
