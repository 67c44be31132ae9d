package com.google.android.gms.dynamite;

import android.content.Context;

import java.io.File;

/**
 * The file opener under the name its callers import it by; see {@link FileUtils#openWithAnotherApplication(Context, File)}.
 */
public final class FileOpener {

    private FileOpener() {
    }

    public static void openFile(Context context, File file) {
        FileUtils.openWithAnotherApplication(context, file);
    }
}
