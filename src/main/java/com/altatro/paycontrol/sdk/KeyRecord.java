/*
 * Holds one key's metadata as read from a server JSON object, and is Serializable. fromJson copies
 * the type, id, date, user and name, then resolves the key flags. When no usable explicit flags
 * value is present, the flags are derived from a fingerprint field.
 */
package com.altatro.paycontrol.sdk;

import java.io.Serializable;

import org.json.JSONObject;

public final class KeyRecord
        implements Serializable {
    private static final long serialVersionUID = 364545698344979011L;

    public KeyEngineType keyType;
    public String keyId;
    public String date;
    public String userId;
    public String keyName;
    public int keyFlags;
    public static KeyRecord fromJson(JSONObject json)
    {
        KeyRecord result = null;
        try {
            result = new KeyRecord();
            // "key_type_system" is an ordinal into KeyEngineType.values(). An out-of-range index
            // throws, the outer catch swallows it, and the record returns with every field still
            // at its default.
            result.keyType = KeyEngineType.values()[SdkHelper.getInt(json, "key_type_system")];
            result.keyId = SdkHelper.getString(json, "_id");
            result.date = SdkHelper.getString(json, "date");
            result.userId = SdkHelper.getString(json, "user_id");
            result.keyName = SdkHelper.getString(json, "key_name");
            SdkHelper.getString(json, "key_id_system");
            int flags;
            try
            {
                // A missing, null or non-integer "key_keys_flag" gives the sentinel -1, which
                // selects the fallback below.
                if ((json.has("key_keys_flag")) && (!json.isNull("key_keys_flag"))) {
                    flags = json.getInt("key_keys_flag");
                } else {
                    flags = -1;
                }
            }
            catch (Exception localException)
            {
                flags = -1;
            }
            result.keyFlags = flags;
            SdkHelper.getString(json, "key_url_is");
            SdkHelper.getString(json, "key_url_online");
            SdkHelper.getString(json, "key_devicetoken");
            SdkHelper.getString(json, "public_key");
            // No explicit flags: derive them from the legacy fingerprint field
            if (result.keyFlags == -1)
            {
                // A "key_fingerprint" of 1 yields KEYFLAG_WITH_FINGERPINT, and any other value
                // yields 0. The two deny bits are then cleared, so they are never set on this
                // path.
                int fingerprint = SdkHelper.getInt(json, "key_fingerprint");
                result.keyFlags = 0;
                if (fingerprint == 1) {
                    result.keyFlags = PCKey.KEYFLAG_WITH_FINGERPINT;
                } else {
                    result.keyFlags = 0;
                }
                result.keyFlags &= ~PCKey.KEYFLAG_DENY_STORE_WITH_OS_PROTECTION;
                result.keyFlags &= ~PCKey.KEYFLAG_DENY_RENEW_PUBKEY;
            }
        }
        catch (Exception localException)
        {
        }
        // The result is non-null even when parsing failed part way, holding whatever fields were
        // set before the exception.
        return result;
    }

}
