package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Открывает страницу приложения в магазине приложений.
 */
public class ViewFinder {

    protected ViewFinder() {
    }

    /**
     * Страница приложения с заданным пакетом в магазине; без приложения магазина - в браузере.
     */
    public static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * See {@link #openStore(Activity, String)}.
     */
    public static void openPackagePage(Activity activity, String packageName) {
        openStore(activity, packageName);
    }
}
