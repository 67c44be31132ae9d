package com.valritix.mbcphone.toolset.utils;

import android.content.Context;

/**
 * Theme colours under the name the statement list reads them by; see {@link ThemeResources}, which
 * this class extends.
 */
public abstract class ThemeUtils extends ThemeResources {

    /**
     * See {@link ThemeResources#getThemeColor(Context, int, int)}.
     */
    public static int getColor(Context context, int key, int defRes) {
        return getThemeColor(context, key, defRes);
    }
}
