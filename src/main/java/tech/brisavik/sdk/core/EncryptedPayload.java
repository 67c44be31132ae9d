package tech.brisavik.sdk.core;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypted blob with its MAC and IV; all three parts are needed to serialize it.
 */
public final class EncryptedPayload implements Serializable {

    public byte[] data;
    public byte[] hmac;
    public byte[] iv;

    public JSONObject toJson() {
        JSONObject result;
        byte[] dataBytes = this.data;
        // A payload missing any part serializes to null rather than a partial object.
        if (dataBytes == null) return null;
        if (this.hmac == null || this.iv == null) {
            return null;
        }
        try {
            result = new JSONObject();

            // Each byte array is stored as Base64 text under its own key.
            result.put("data", HexUtils.base64Encode(dataBytes));
            result.put("hmac", HexUtils.base64Encode(this.hmac));
            result.put("iv", HexUtils.base64Encode(this.iv));
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncryptedPayload)) {
            return false;
        }
        EncryptedPayload fromCred = (EncryptedPayload) obj;
        // Compares array contents, not references, so separately built copies with equal bytes are
        // equal.
        return Arrays.equals(this.data, fromCred.data)
                && Arrays.equals(this.iv, fromCred.iv)
                && Arrays.equals(this.hmac, fromCred.hmac);
    }

    @Override
    public int hashCode() {
        // Combines the three array hashes with multiplier 31, consistent with equals.
        int result = Arrays.hashCode(this.data);
        return (((result * 31) + Arrays.hashCode(this.iv)) * 31) + Arrays.hashCode(this.hmac);
    }
}
