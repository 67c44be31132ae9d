/*
 * Resolves the auto-sign user once, at construction, by reading stored JSON and looking up the key
 * named by its user_id.
 */
package tech.brisavik.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutoSignState {
    public final PcUser session;

    public AutoSignState() {
        PcUser user;
        try {
            PCSDK.getInstance().storageManager.getClass();
            // A missing preference defaults to "{}", which parses to an object without user_id and
            // so gives a null session.
            JSONObject jSONObject = new JSONObject(LicenseStore.getPrefs().getString("auto_sign", "{}"));
            String stringOrNull = CryptoBase.getStringOrNull(jSONObject, "user_id");
            if (stringOrNull == null) {
                user = null;
            } else {
                user = KeyOperations.findKeyByName(stringOrNull);
            }
        } catch (JSONException e) {
            user = null;
        }
        this.session = user;
    }
}
