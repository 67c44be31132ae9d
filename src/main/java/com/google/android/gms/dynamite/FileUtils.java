package com.google.android.gms.dynamite;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.resources.StringIds;

/**
 * File helpers: decoding and encoding base64 content, saving files under the app's files
 * directory, reading name, size and type of a picked Uri, and handing a file to another
 * application.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The bytes of a base64 text.
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Writes the bytes to files/dir/name, replacing an older file of that name; null when it
     * cannot be written.
     */
    public static File writeFile(Context context, byte[] content, String name, String dir) {
        File file = new File(directory(context, dir), name);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Copies the content behind the Uri to files/dir/name; null when it cannot be read.
     */
    public static File copyToFile(Context context, Uri uri, String name, String dir) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return writeFile(context, readAll(in), name, dir);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The local file name of a downloaded attachment: the caller's name, else the server's file
     * name, with the extension unless it ends with it already.
     */
    public static String attachmentFileName(String name, String fileName, String extension) {
        String file = name == null || name.isEmpty() ? fileName : name;
        return extension == null || extension.isEmpty() || file.endsWith("." + extension) ? file : file + "." + extension;
    }

    /**
     * A distinct file name for an exported print form of the given format, e.g. "PDF".
     */
    public static String printFormFileName(String format) {
        return "print_form_" + System.currentTimeMillis() + "." + format.toLowerCase();
    }

    /**
     * The content of the file as base64 text, or null when it cannot be read.
     */
    public static String fileToBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return streamToBase64(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The rest of the stream as base64 text, or null when it cannot be read.
     */
    public static String streamToBase64(InputStream in) {
        try {
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes the file at the path, if there is one.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * The MIME type of the content behind the Uri; for a plain file it comes from the extension.
     */
    public static String mimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return type;
    }

    /**
     * True when the Uri holds an image.
     */
    public static boolean isImage(Context context, Uri uri) {
        String type = mimeType(context, uri);
        return type != null && type.startsWith("image/");
    }

    /**
     * The display name of the picked content, or null when the provider gives none.
     */
    public static String displayName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getLastPathSegment();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME },
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The size in bytes of the picked content, or 0 when it is unknown.
     */
    public static int size(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return (int) new File(uri.getPath()).length();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.SIZE },
                null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? (int) cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the image behind the Uri to the device's pictures with the given title and
     * description; true when it was stored.
     */
    public static boolean saveImageToGallery(Context context, Uri uri, String title, String description) {
        try {
            String scheme = uri.getScheme();
            InputStream in = "http".equals(scheme) || "https".equals(scheme)
                    ? new URL(uri.toString()).openStream()
                    : context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            return bitmap != null
                    && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, description) != null;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * Saves the bitmap as a PNG file to share; null when it cannot be written.
     */
    public static File writePngToShare(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return writeFile(activity, png.toByteArray(), "qr_" + System.currentTimeMillis() + ".png", "print_forms");
    }

    /**
     * Offers the file to the applications that can show it, through the app's file provider.
     */
    public static void openWithAnotherApplication(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context,
                LocalizationUtils.getLocalizedString(context, StringIds.file_provider_authority), file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        // The application context has no task of its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static File directory(Context context, String dir) {
        File directory = new File(context.getFilesDir(), dir);
        directory.mkdirs();
        return directory;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
