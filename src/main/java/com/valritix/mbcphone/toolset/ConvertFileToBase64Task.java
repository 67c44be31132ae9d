/*
 * Reads the content at a Uri on a background thread and hands it back to a listener as a Base64
 * string, together with a format label. Images are decoded and re-encoded as JPEG at falling
 * quality until the output fits maxSizeInBytes; other content is encoded as it is. The listener is
 * held weakly and gets the result only if it is still alive and the task was not cancelled. Any
 * failure produces a null result.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.valritix.mbcphone.application.MBSClient;

import app.resources.AppResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Конвертирует файл от целевого Uri в закодированную base64 строку.
 * <br>Поддерживаются файлы в форматах PDF, JPEG, PNG.
 */
public class ConvertFileToBase64Task extends AsyncTask<Uri, Void, String> {

    /**
     * Held weakly so the running task does not keep the listener alive.
     */
    private final WeakReference<FileConversionListener> listenerWeakReference;
    /**
     * Bounds only the image output; other content is encoded whatever its size.
     */
    private final int maxSizeInBytes;
    /**
     * Set in doInBackground and read in onPostExecute on the main thread.
     */
    private String fileType;


    public ConvertFileToBase64Task(FileConversionListener listener, int maxSize) {
        this.listenerWeakReference = new WeakReference<>(listener);
        this.maxSizeInBytes = maxSize;
    }

    /**
     * Compresses at quality 100 first, then repeats in steps of 10 while the output exceeds
     * maxSizeInBytes. Example: with a limit of 500000, outputs of 900000 at 100, 600000 at 90 and
     * 400000 at 80 stop at 80. The lowest quality tried is 10, and that output is returned even if
     * it is still too large.
     */
    private String convertImage(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        String result;
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        if (bitmap != null && !isCancelled()) {
            int quality = 100;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while (!isCancelled() && (quality == 100 || (os.size() > maxSizeInBytes && quality > 0))) {
                os.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                quality -= 10;
            }
            result = isCancelled() ? null : Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * PNG is labelled "JPEG" as well, since convertImage re-encodes every image as JPEG; PDF gets
     * "PDF" and anything else an empty label. The MIME strings come from resources.
     */
    private String getFileFormat(Context context, Uri target) {
        String type = com.google.android.gms.dynamite.FileUtils.mimeType(context, target);
        if (LocalizationUtils.getLocalizedString(context, AppResources.StringRes.mimeTypeJpeg).equals(type) ||
                LocalizationUtils.getLocalizedString(context, AppResources.StringRes.mimeTypePng).equals(type)) {
            return "JPEG";
        } else if (LocalizationUtils.getLocalizedString(context, AppResources.StringRes.mimeTypePdf).equals(type)) {
            return "PDF";
        } else {
            return "";
        }
    }

    @Override
    public String doInBackground(Uri... params) {
        // Missing input returns null without setting fileType.
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        String result = null;
        Uri target = params[0];
        try {
            fileType = getFileFormat(MBSClient.getAppContext(), target);
            InputStream is = MBSClient.getAppContext().getContentResolver().openInputStream(target);
            try {
                if (!isCancelled()) {
                    if (com.google.android.gms.dynamite.FileUtils.isImage(MBSClient.getAppContext(), target)) {
                        result = convertImage(is);
                    } else {
                        result = com.google.android.gms.dynamite.FileUtils.streamToBase64(is);
                    }
                }
            } catch (Exception e) {
                // pass
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // pass
                    }
                }
            }

        } catch (Exception e) {
            // pass
        }

        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (listenerWeakReference.get() != null && !isCancelled()) {
            listenerWeakReference.get().onFileConverted(result, fileType);
        }
    }
}
