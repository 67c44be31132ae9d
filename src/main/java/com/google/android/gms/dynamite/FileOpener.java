package com.google.android.gms.dynamite;

import android.content.Context;

import java.io.File;

/**
 * The file opener under the name its callers import it by; see {@link f_2#F(Context, File)}.
 */
public final class FileOpener {

    private FileOpener() {
    }

    public static void openFile(Context context, File file) {
        f_2.F(context, file);
    }
}
