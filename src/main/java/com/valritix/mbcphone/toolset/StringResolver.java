package com.valritix.mbcphone.toolset;

import android.content.Context;

/**
 * The app's texts by resource id, a downloaded localization before the bundled resource; see
 * {@link LocalizationUtils}. TextResources and StringProvider, the names other callers give these
 * texts, extend it.
 */
public class StringResolver {

    protected StringResolver() {
    }

    /**
     * See {@link LocalizationUtils#getLocalizedString(Context, int)}.
     */
    public static String getLocalizedString(Context context, int resourceId) {
        return LocalizationUtils.getLocalizedString(context, resourceId);
    }

    /**
     * See {@link LocalizationUtils#getLocalizedString(Context, int)}.
     */
    public static String getString(Context context, int resourceId) {
        return LocalizationUtils.getLocalizedString(context, resourceId);
    }

    /**
     * See {@link LocalizationUtils#formatLocalizedString(Context, int, Object...)}.
     */
    public static String format(Context context, int resourceId, Object... args) {
        return LocalizationUtils.formatLocalizedString(context, resourceId, args);
    }

    /**
     * See {@link LocalizationUtils#formatLocalizedString(Context, int, Object...)}.
     */
    public static String formatLocalizedString(Context context, int resourceId, Object... args) {
        return LocalizationUtils.formatLocalizedString(context, resourceId, args);
    }

    /**
     * See {@link LocalizationUtils#formatLocalizedString(Context, int, Object...)}.
     */
    public static String getFormattedString(Context context, int resourceId, Object... args) {
        return LocalizationUtils.formatLocalizedString(context, resourceId, args);
    }
}
