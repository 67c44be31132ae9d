package com.google.common.reflect;

import android.graphics.drawable.BitmapDrawable;

/**
 * The branding background's decoding under the name CreditDocumentsRVAdapter calls it by.
 */
public final class BackgroundDecoder {

    private BackgroundDecoder() {
    }

    /**
     * See {@link n_2#v(String, int, int, boolean)}.
     */
    public static BitmapDrawable decodeBackground(String base64, int width, int height, boolean mutable) {
        return n_2.v(base64, width, height, mutable);
    }
}
