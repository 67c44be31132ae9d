package com.google.android.gms.dynamite;

import android.content.Context;

import java.io.File;

/**
 * Opens a downloaded file in another application, under the name the service petition form calls
 * it by; see {@link f_2#F(Context, File)}.
 */
public final class DataUtils {

    private DataUtils() {
    }

    public static void openFileWithAnotherApplication(Context context, File file) {
        f_2.F(context, file);
    }
}
