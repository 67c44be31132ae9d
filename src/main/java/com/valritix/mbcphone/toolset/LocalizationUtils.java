/*
 * Looks up UI strings by resource id, preferring translations saved from the server in the
 * "prefs_key_localization" preferences and falling back to the app's own resources. ResourceKeyMap
 * turns an id into the preference key, and saveLocalization fills that preferences file with the
 * selected language's details and its key/value strings. The format variants also line each
 * argument up with its placeholder and put 0, 0.0 or an empty string in place of a missing or
 * mistyped one. A server text whose placeholders differ from the arguments therefore gives
 * defaults rather than an exception.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.content.SharedPreferences;

import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LocalizationUtils {

    /**
     * Matches %d, %f and %s, with an optional precision like %.2f and an optional position like
     * %2$s; only one digit is recognised for each, so positions run from 1 to 9.
     */
    public static final Pattern formatPattern = Pattern.compile("%(\\d\\$)?((\\.\\d)?([dfs]))");
    /**
     * Matches a newline followed by exactly four spaces at the very end, so "Total\n    " becomes
     * "Total\n".
     */
    public static final Pattern trailingIndentPattern = Pattern.compile("\\n {4}$");

    /**
     * Empty when no language has been saved.
     */
    public static String getSystemName(Context context) {
        return getPreferences(context).getString("prefs_key_system_name", "");
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("prefs_key_localization",
                Context.MODE_PRIVATE);
    }

    /**
     * An id with no mapped key, or a key whose stored value is missing or empty, gives the
     * resource text.
     */
    public static String getLocalizedString(Context context, int resourceId) {
        String key = ResourceKeyMap.keys.get(resourceId);
        if (key != null) {
            String value = getPreferences(context).getString(key, "");
            if ("".equals(value)) {
                return context.getString(resourceId);
            }
            if (value != null && value.length() >= 4) {
                Matcher matcher = trailingIndentPattern.matcher(value);
                value = matcher.replaceFirst("\n");
            }
            return value;
        } else {
            return context.getString(resourceId);
        }
    }

    /**
     * See {@link #getLocalizedString(Context, int)}.
     */
    public static String getString(Context context, int resourceId) {
        return getLocalizedString(context, resourceId);
    }

    /**
     * See {@link #formatLocalizedString(Context, int, Object...)}.
     */
    public static String formatString(Context context, int resourceId, Object... args) {
        return formatLocalizedString(context, resourceId, args);
    }

    /**
     * See {@link #formatLocalizedString(Context, int, Object...)}.
     */
    public static String getFormattedString(Context context, int resourceId, Object... args) {
        return formatLocalizedString(context, resourceId, args);
    }

    /**
     * See {@link #formatLocalizedString(Context, int, Object...)}.
     */
    public static String format(Context context, int resourceId, Object... args) {
        return formatLocalizedString(context, resourceId, args);
    }

    /**
     * Returns "" if anything inside the try throws, such as an unknown resource id or a
     * String.format error.
     */
    public static String formatLocalizedString(Context context, int resourceId, Object... args) {
        String key = ResourceKeyMap.keys.get(resourceId);
        if (key != null) {
            try {
                String value = getPreferences(context).getString(key, "");
                if ("".equals(value)) {
                    value = context.getString(resourceId);
                } else if (value != null && value.length() >= 4) {
                    Matcher matcher = trailingIndentPattern.matcher(value);
                    value = matcher.replaceFirst("\n");
                }
                // format stays null when the text has no placeholders, and the text is then
                // returned as it is.
                Matcher matcher = formatPattern.matcher(value);
                ArrayList<Object> format = null;
                int index = 0;
                // A placeholder with an explicit position such as "%2$d" takes the argument at that
                // position; the others take the next argument in turn.
                while (matcher.find()) {
                    if (format == null) {
                        format = new ArrayList<>(args.length);
                    }
                    // ordinary keeps the running position so that a positional placeholder does
                    // not move it.
                    int ordinary = index;
                    if (matcher.group(1) != null) {
                        // For "2$" this gives '2' - '1' = 1, the second argument.
                        index = matcher.group(1).charAt(0) - '1';
                    }
                    // Each branch appends one value: the argument when its type fits, otherwise 0,
                    // 0.0 or "", and a missing argument gets the same default.
                    switch (matcher.group(4)) {
                        case "d":
                            if (index < args.length) {
                                if (args[index] instanceof Integer || args[index] instanceof Long) {
                                    format.add(args[index]);
                                } else {
                                    format.add(0);
                                }
                            } else {
                                format.add(0);
                            }
                            break;
                        case "f":
                            if (index < args.length) {
                                if (args[index] instanceof Double || args[index] instanceof Float) {
                                    format.add(args[index]);
                                } else {
                                    format.add(0.0d);
                                }
                            } else {
                                format.add(0.0d);
                            }
                            break;
                        case "s":
                            if (index < args.length) {
                                if (args[index] instanceof String) {
                                    format.add(args[index]);
                                } else {
                                    format.add("");
                                }
                            } else {
                                format.add("");
                            }
                            break;
                    }
                    // The appended value moves to slot index, with null padding; for "%2$s %s"
                    // with ("a", "b"), slot 1 gets "b", then slot 0 gets "a", and the result is "b
                    // a".
                    Object arg = format.remove(format.size() - 1);
                    while (format.size() <= index) {
                        format.add(null);
                    }
                    format.set(index, arg);
                    index = matcher.group(1) != null ? ordinary : ordinary + 1;
                }
                if (format != null) {
                    // For "%s has %d" with ("Box", 3) the slots fill in turn and give "Box has 3";
                    // with ("Box", "3") the %d gets 0.
                    return String.format(value, format.toArray());
                } else {
                    return value;
                }
            } catch (Exception ignored) {
                return "";
            }
        }else{
            return context.getString(resourceId);
        }
    }

    /**
     * Does nothing unless response and its languages list are present; a present localizations
     * list first clears every saved key, so strings from the previous language do not linger.
     */
    public static void saveLocalization(Context context, LocalizationResponse response) {
        if (response != null) {
            if (response.languages != null) {
                if (response.localizations != null){
                    // apply updates the in-memory preferences at once, so this clear takes effect
                    // before the puts below even though each uses its own editor.
                    getPreferences(context).edit().clear().apply();
                }

                String hash = response.getSelectedHash();
                getPreferences(context).edit().putString("prefs_key_language_hash", hash).apply();
                String id = response.getSelectedId();
                getPreferences(context).edit().putString("prefs_key_language_id", id).apply();
                int languageCount = response.languages.size();
                SharedPreferences preferences = context.getSharedPreferences(
                        "prefs_key_localization", Context.MODE_PRIVATE);
                preferences.edit().putInt("prefs_key_languages_count", languageCount).apply();
                String shortName = response.getSelectedShortName();
                getPreferences(context).edit().putString("prefs_key_short_name", shortName).apply();
                String systemName = response.getSelectedSystemName();
                getPreferences(context).edit().putString("prefs_key_system_name", systemName).apply();

                preferences = context.getSharedPreferences(
                        "prefs_key_localization", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // With no localizations, only the language details above are written and the
                // earlier strings are kept.
                List<LocalizationResponse.Localization> localization = response.localizations != null ?
                        response.localizations : Collections.emptyList();
                for (LocalizationResponse.Localization localizedString : localization) {
                    edit.putString(localizedString.key, localizedString.value);
                }
                edit.apply();
            }
        }
    }

    /**
     * See {@link #formatLocalizedString(Context, int, Object...)}.
     */
    public static String getFormattedLocalizedString(Context context, int resourceId, Object... args) {
        return formatLocalizedString(context, resourceId, args);
    }
}
