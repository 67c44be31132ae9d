/*
 * Builds an SbConfig from a JSON object. It collects capability names from enableCapability and
 * key/value pairs from setAttribute inside the gib_sb block, and it checks that the block's
 * required fields are present.
 */
package tech.brisavik.sdk.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Настройки из блока gib_sb
 */

public final class SbConfig implements Serializable {
    public ArrayList capabilities;
    public HashMap attributes;

    /**
     * Преобразование JSONObject в SbConfig
     *
     * @param json входной JSONObject
     * @return объект SbConfig или null в случае ошибки парсинга
     */
    public static SbConfig fromJson(JSONObject json) {
        try {
            SbConfig config = new SbConfig();
            config.capabilities = new ArrayList();
            config.attributes = new HashMap();
            // Without a gib_sb key, an empty config is returned rather than null.
            if(json.has("gib_sb")) {
                json = json.getJSONObject("gib_sb");
                // customer_id and target_url are read only to require them: if either is missing,
                // JSONException is thrown and the method returns null.
                json.getString("customer_id");
                json.getString("target_url");
                // log_url is optional and is read without being stored.
                if (json.has("log_url") && !json.isNull("log_url")) {
                    json.getString("log_url");
                }

                if (json.has("enableCapability") && !json.isNull("enableCapability")) {
                    JSONArray eCaps = json.getJSONArray("enableCapability");
                    for (int i = 0; i < eCaps.length(); i++) {
                        config.capabilities.add(eCaps.getString(i));
                    }
                }
                if (json.has("setAttribute") && !json.isNull("setAttribute")) {
                    JSONArray setAttributes = json.getJSONArray("setAttribute");
                    for (int i = 0; i < setAttributes.length(); i++) {
                        // Each entry must be an object with both key and value; a repeated key
                        // keeps the last value.
                        JSONObject attribute = setAttributes.getJSONObject(i);
                        config.attributes.put(attribute.getString("key"), attribute.getString("value"));
                    }
                }
            }
            return config;
        } catch (JSONException e) {
            // Any parse error discards the partly filled config.
            return null;
        }
    }
}
