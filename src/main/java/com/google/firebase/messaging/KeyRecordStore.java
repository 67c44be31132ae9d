package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import tech.brisavik.sdk.core.AuthMethod;
import tech.brisavik.sdk.core.CodeType;
import tech.brisavik.sdk.core.EncryptedPayload;
import tech.brisavik.sdk.core.HexUtils;
import tech.brisavik.sdk.core.KeyColumn;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResponseParser;

/**
 * The key records of the signing SDK (kind 3), kept as one JSON array under "PCSDKKeysListV5" in
 * the SDK's preferences (prefs). A record holds the columns of KeyColumn and is read back by
 * ResponseParser kind 1.
 */
public final class KeyRecordStore {

    private static final String KEYS_LIST = "PCSDKKeysListV5";

    public final int kind;
    public final SharedPreferences prefs;

    public KeyRecordStore(Context context, int kind) {
        this.kind = kind;
        this.prefs = context.getSharedPreferences("tech.brisavik.sdk.v5", Context.MODE_PRIVATE);
    }

    /**
     * Every stored key; records that cannot be read are left out.
     */
    public ArrayList<PcUser> loadKeys() {
        ArrayList<PcUser> keys = new ArrayList<>();
        try {
            JSONArray records = new JSONArray(prefs.getString(KEYS_LIST, "[]"));
            ResponseParser parser = new ResponseParser(1);
            for (int i = 0; i < records.length(); i++) {
                PcUser key = parser.findTransaction(records.getJSONObject(i).toString());
                if (key != null) {
                    keys.add(key);
                }
            }
        } catch (JSONException e) {
            // A damaged list reads as what could be read before the damage.
        }
        return keys;
    }

    /**
     * The stored key with the given record id, or null.
     */
    public PcUser findKey(String keyId) {
        for (PcUser key : loadKeys()) {
            if (keyId.equals(key.email)) {
                return key;
            }
        }
        return null;
    }

    /**
     * The record of a key. Key material is hex before protocol version 6 and an encrypted
     * payload (data, iv, hmac) from version 6 on.
     */
    public static JSONObject toRecord(PcUser key) throws JSONException {
        JSONObject record = new JSONObject();
        record.put(KeyColumn.KEY_ID.getField(), key.email);
        record.put(KeyColumn.TYPE.getField(), key.type);
        record.put(KeyColumn.KEY_VERSION.getField(), key.protocolVersion);
        record.put(KeyColumn.KEY_KEYS_FLAG.getField(), key.flags);
        // Older readers look only at this flag.
        record.put(KeyColumn.KEY_FINGERPRINT.getField(), (key.flags & 1) != 0 ? 1 : 0);
        if (key.expiryDate != null) {
            record.put(KeyColumn.DATE.getField(), String.valueOf(key.expiryDate.getTime()));
        }
        record.put(KeyColumn.KEY_INDEX.getField(), key.retryCount);
        record.put(KeyColumn.USER_ID.getField(), key.userId);
        record.put(KeyColumn.KEY_NAME.getField(), key.name);
        record.put(KeyColumn.SUGGESTED_USER_NAME.getField(), key.displayName);
        record.put(KeyColumn.KEY_ID_SYSTEM.getField(), key.sessionToken);
        record.put(KeyColumn.KEY_NAME_SYSTEM.getField(), key.sessionId);
        record.put(KeyColumn.KEY_FINGERPRINT_SET.getField(), key.ready ? 1 : 0);
        record.put(KeyColumn.KEY_URL_IS.getField(), key.login);
        record.put(KeyColumn.ENCRYPTING_ALGORITHM.getField(), key.lastError);
        record.put(KeyColumn.KEY_DEVICETOKEN.getField(), key.publicKeyId);
        if (key.keyData != null) {
            record.put(KeyColumn.KEY_PUSH_SERVICE_TYPE.getField(), key.keyData.name());
        }
        record.put(KeyColumn.KEY_UUID.getField(), key.userSeed);
        record.put(KeyColumn.KEY_EXTERNAL_ALIAS.getField(), key.externalAlias);
        putHex(record, KeyColumn.PUBLIC_KEY, key.publicKey);
        putHex(record, KeyColumn.PUBLIC_AUTOSIGN_KEY, key.autoPrivateKey);
        record.put(KeyColumn.ECDSA_KEY_PAIR_ALIAS.getField(), key.signAlias);
        record.put(KeyColumn.ECDSA_AUTOSIGN_KEY_PAIR_ALIAS.getField(), key.autoSignAlias);
        record.put(KeyColumn.KEY_CHECKSUM_KEY_VALUE.getField(), key.kAuthChecksum);
        record.put(KeyColumn.KEY_CHECKSUM_PRIVATE_KEY.getField(), key.privateKeyHash);
        record.put(KeyColumn.KEY_CHECKSUM_PRIVATE_AUTO_SIGN_KEY.getField(), key.pinHash);
        if (key.certificates != null) {
            JSONArray methods = new JSONArray();
            for (AuthMethod method : key.certificates) {
                if (method != null) {
                    methods.put(method.getValue());
                }
            }
            record.put(KeyColumn.EXT_AUTH_AVAILABLE_METHODS.getField(), methods);
        }
        if (key.protocolVersion < 6) {
            putHex(record, KeyColumn.KEY_HMAC, key.encryptedKeyA);
            putHex(record, KeyColumn.PRIVATE_KEY, key.signatureKey);
            putHex(record, KeyColumn.PRIVATE_AUTOSIGN_KEY, key.autoSignatureKey);
        } else {
            putPayload(record, KeyColumn.KEY_HMAC, key.signKeys);
            putPayload(record, KeyColumn.PRIVATE_KEY, key.kAuthKeys);
            putPayload(record, KeyColumn.PRIVATE_AUTOSIGN_KEY, key.autoSignKeys);
        }
        putHex(record, KeyColumn.KEY_AUTH, key.sharedSecret);
        record.put(KeyColumn.WAS_AUTH_ENCRYPTED.getField(), key.keyChanged);
        Object authTimeout = key.authTimeouts.get(CodeType.PC_CODE_TYPE_AUTH);
        if (authTimeout != null) {
            record.put(KeyColumn.KEY_AUTH_CODE_EXPIRATION_INTERVAL.getField(), authTimeout);
        }
        Object confirmTimeout = key.authTimeouts.get(CodeType.PC_CODE_TYPE_SIGN);
        if (confirmTimeout != null) {
            record.put(KeyColumn.KEY_CONFIRM_CODE_EXPIRATION_INTERVAL.getField(), confirmTimeout);
        }
        record.put(KeyColumn.API_VERSION.getField(), key.attempts);
        record.put(KeyColumn.KEY_CREDENTIALS_SALT.getField(), key.recoveryCode);
        record.put(KeyColumn.IS_DELAYED.getField(), key.locked);
        record.put(KeyColumn.CAN_SIGN_HASH.getField(), key.strictMode);
        return record;
    }

    /**
     * The preference key of a push token: the sender's subtype, "T", the authorized entity and the
     * scope "*", joined by "|".
     */
    public static String tokenPreferenceKey(String subtype, String authorizedEntity) {
        return subtype + "|T|" + authorizedEntity + "|*";
    }

    private static void putHex(JSONObject record, KeyColumn column, byte[] value) throws JSONException {
        if (value != null) {
            record.put(column.getField(), HexUtils.toHex(value));
        }
    }

    private static void putPayload(JSONObject record, KeyColumn column, EncryptedPayload payload) throws JSONException {
        JSONObject json = payload != null ? payload.toJson() : null;
        if (json != null) {
            record.put(column.getField(), json);
        }
    }
}
