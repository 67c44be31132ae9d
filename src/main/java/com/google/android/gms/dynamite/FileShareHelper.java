package com.google.android.gms.dynamite;

import android.content.Context;

import java.io.File;

/**
 * The file sharing under the name its callers call it by; see {@link FileUtils#openWithAnotherApplication(Context, File)}.
 */
public final class FileShareHelper {

    private FileShareHelper() {
    }

    public static void shareFile(Context context, File file) {
        FileUtils.openWithAnotherApplication(context, file);
    }
}
