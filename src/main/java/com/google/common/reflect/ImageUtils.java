package com.google.common.reflect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.dynamite.FileUtils;
import com.valritix.mbcphone.application.MBSClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers (base64 images from the server, picked images, drawables as bitmaps) and the
 * collapse arrow of grouped lists.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A base64 image scaled to width by height (kept as decoded when either is 0), or null when
     * the text holds no image.
     */
    public static BitmapDrawable base64Drawable(String base64, int width, int height, boolean mutable) {
        if (base64 == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = FileUtils.decodeBase64(base64);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (mutable && !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return new BitmapDrawable(MBSClient.getAppContext().getResources(), bitmap);
    }

    /**
     * The drawable as a bitmap; a bitmap drawable gives its own bitmap, any other is drawn at its
     * intrinsic size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The picked image decoded at the largest power-of-two reduction that still covers width by
     * height, or null when it cannot be read.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Turns a group's arrow: 0 degrees when the group is collapsed, 180 when it is expanded.
     */
    public static void rotateGroupArrow(View arrow, boolean collapsed) {
        arrow.setRotation(collapsed ? 0 : 180);
    }
}
