package com.valritix.mbcphone.toolset.utils;

import android.content.Context;

/**
 * Theme colours under the names the statement list, charts and swipe callback read them by; see
 * {@link ThemeResources}, which this class extends.
 */
public abstract class ThemeUtils extends ThemeResources {

    /**
     * See {@link ThemeResources#getThemeColor(Context, int, int)}.
     */
    public static int getColor(Context context, int key, int defRes) {
        return getThemeColor(context, key, defRes);
    }

    /**
     * See {@link ThemeResources#resolveTextColor(Context, int)}.
     */
    public static int getThemeColor(Context context, int resId) {
        return resolveTextColor(context, resId);
    }
}
