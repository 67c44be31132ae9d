package app.errors;

import com.altatro.paycontrol.sdk.KeyRecord;

/**
 * Delivers the stored key records as an array, or the error that kept them from loading.
 */
public interface KeysCallback {
    void success(KeyRecord[] keys);

    void error(ErrorMessage error);
}
