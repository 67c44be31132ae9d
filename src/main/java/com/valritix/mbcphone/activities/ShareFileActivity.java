package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives a file shared into the app (a photo or a document of an invoice). The file is copied
 * into the photo payment folder, the app is put into share-file mode, and the main page, after
 * login if needed, offers to pay it.
 */
public class ShareFileActivity extends AppCompatActivity {

    /**
     * Folder of the shared file; the main page takes the first file from it.
     */
    private static final String SHARED_FILE_FOLDER = "photo_payment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && uri != null && copySharedFile(uri)) {
            MBSClient.getAppContext().setShareFileMode(true);
        }

        Intent next;
        if (MBSClient.getAppContext().isLoggedInMode()) {
            next = MainScreenActivity.getMainScreenReloadIntent(this);
        } else {
            next = new Intent(this, AuthActivity.class);
            next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(next);
        finish();
    }

    /**
     * Replaces the folder content with a copy of the shared file; false when it cannot be read.
     */
    private boolean copySharedFile(Uri uri) {
        File folder = new File(getFilesDir(), SHARED_FILE_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File[] oldFiles = folder.listFiles();
        if (oldFiles != null) {
            for (File oldFile : oldFiles) {
                oldFile.delete();
            }
        }
        File target = new File(folder, getFileName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException | SecurityException e) {
            target.delete();
            return false;
        }
    }

    /**
     * The display name of the shared file, or a fixed name when the provider gives none.
     */
    private String getFileName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // Only the last path part is kept, so the copy stays inside the folder.
        return TextUtils.isEmpty(name) ? "shared_file" : new File(name).getName();
    }
}
