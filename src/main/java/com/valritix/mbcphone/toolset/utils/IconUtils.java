package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Icons of the main page's notices; see {@link ThemeResources}.
 */
public final class IconUtils {

    private IconUtils() {
    }

    /**
     * See {@link ThemeResources#loadThemeDrawable(Context, int, int, boolean, boolean)}.
     */
    public static Drawable getIcon(Context context, int resId, int defResId, boolean isMutable, boolean useOriginalColor) {
        return ThemeResources.loadThemeDrawable(context, resId, defResId, isMutable, useOriginalColor);
    }
}
