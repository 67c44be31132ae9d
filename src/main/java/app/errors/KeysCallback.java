package app.errors;

import com.altatro.paycontrol.sdk.KeyRecord;

/**
 * Delivers the stored key records as an array.
 */
public interface KeysCallback {
    void success(KeyRecord[] keys);
}
