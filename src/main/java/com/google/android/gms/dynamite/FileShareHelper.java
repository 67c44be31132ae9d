package com.google.android.gms.dynamite;

import android.content.Context;

import java.io.File;

/**
 * The file sharing under the name its callers call it by; see {@link f_2#F(Context, File)}.
 */
public final class FileShareHelper {

    private FileShareHelper() {
    }

    public static void shareFile(Context context, File file) {
        f_2.F(context, file);
    }
}
