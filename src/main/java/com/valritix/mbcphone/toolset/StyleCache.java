/*
 * Caches theme colours in memory, read from the "styles_preferences" SharedPreferences, alongside
 * an image cache host. putStyles writes server style values as strings, with image data-URI
 * prefixes stripped. loadColors parses the stored values for known keys into colors, and reload
 * clears both caches and parses again. The aliases below point at the same two objects, so a
 * change through one name shows through all of them.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.bank.Style;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Кеш для различных стилизуемых параметров. Предоставляет значения по их ключам.
 */
public final class StyleCache {
    /**
     * Not assigned anywhere in this class.
     */
    public static StyleCache        instance;

    /**
     * Maps a style key to a parsed colour int; only keys whose stored value parsed are present.
     */
    public final HashMap<String, Integer> colors = new HashMap<>();

    public final ImageCacheHost    styleStore = new ImageCacheHost();

    /**
     * The same map and cache as colors and styleStore, under the names the sign-out clears them by
     * and ThemeResources reads the colours by.
     */
    public final HashMap<String, Integer> styles = colors;
    public final HashMap<String, Integer> colorCache = colors;
    public final ImageCacheHost memoryCache = styleStore;


    public static SharedPreferences getPreferences() {
        return MBSClient.getAppContext().getSharedPreferences("styles_preferences", Context.MODE_PRIVATE);
    }

    public final void loadColors() {
        SharedPreferences preferences = getPreferences();

        int[] resIds = ThemeResources.styleKeyIds;
        // Reads exactly 131 entries, so styleKeyIds must have at least that many.
        for (int i = 0; i < 131; i++) {
            int resId = resIds[i];
            String key = ThemeResources.getResourceString(MBSClient.getAppContext(), resId);
            if (key == null) {
                continue;
            }

            String value = preferences.getString(key, null);
            // Missing or unparseable values leave no entry for that key.
            if (value != null) {
                Integer color = parseColor(value);
                if (color != null) {
                    colors.put(key, color);
                }
            }
        }
    }


    /**
     * Drops the colours and images held in memory and reads the colours again from the stored
     * styles, after new styles were saved.
     */
    public final void reload() {
        colors.clear();
        styleStore.cache.evictAll();
        loadColors();
    }

    public static List<Style> collectStyles(StyleResponse.Styles data) {
        // A null response gives an empty list; otherwise the response's own list is returned.
        return (data == null) ? Collections.<Style>emptyList() : data.styles;
    }

    /**
     * A missing '#' is added first, so "FF0000" becomes "#FF0000" and parses to red; empty or
     * invalid input returns null instead of throwing.
     */
    public static Integer parseColor(String color) {
        try {
            if (TextUtils.isEmpty(color)) {
                return null;
            }

            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            return Color.parseColor(color);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stores each value under its key; png and jpeg data-URI prefixes are stripped so only the
     * Base64 payload remains, and a null value removes the key. The caller must commit or apply
     * the editor.
     */
    public static void putStyles(SharedPreferences.Editor editor, List<Style> list) {
        for (Style style : list) {
            String strValue = style.value;
            if (strValue != null) {
                if (strValue.startsWith("data:image/png;base64,")) {
                    strValue = strValue.replaceFirst("data:image/png;base64,", "");
                } else if (strValue.startsWith("data:image/jpeg;base64,")) {
                    strValue = strValue.replaceFirst("data:image/jpeg;base64,", "");
                }
            }
            editor.putString(style.key, strValue);
        }
    }
}
