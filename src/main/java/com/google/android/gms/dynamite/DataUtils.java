package com.google.android.gms.dynamite;

import android.content.Context;

import java.io.File;

/**
 * Opens a downloaded file in another application, under the name the service petition form calls
 * it by; see {@link FileUtils#openWithAnotherApplication(Context, File)}.
 */
public final class DataUtils {

    private DataUtils() {
    }

    public static void openFileWithAnotherApplication(Context context, File file) {
        FileUtils.openWithAnotherApplication(context, file);
    }
}
