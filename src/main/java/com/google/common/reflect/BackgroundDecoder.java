package com.google.common.reflect;

import android.graphics.drawable.BitmapDrawable;

/**
 * The branding background's decoding under the name CreditDocumentsRVAdapter calls it by.
 */
public final class BackgroundDecoder {

    private BackgroundDecoder() {
    }

    /**
     * See {@link ImageUtils#base64Drawable(String, int, int, boolean)}.
     */
    public static BitmapDrawable decodeBackground(String base64, int width, int height, boolean mutable) {
        return ImageUtils.base64Drawable(base64, width, height, mutable);
    }
}
