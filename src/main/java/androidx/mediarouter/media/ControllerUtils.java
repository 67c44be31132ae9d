package androidx.mediarouter.media;

import android.content.BroadcastReceiver;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.DataManager;

/**
 * The form controllers' helpers under the names the service petition form calls them by; each
 * hands on to {@link f_2}.
 */
public final class ControllerUtils {

    private ControllerUtils() {
    }

    /** See {@link f_2#j()}. */
    public static com.valritix.mbcphone.structures.FunctionalitySettings getSettingsManager() {
        return f_2.j();
    }

    /** See {@link f_2#C(int, String)}. */
    public static int parseIntOr(int defaultValue, String text) {
        return f_2.C(defaultValue, text);
    }

    /** See {@link f_2#b(double, String)}. */
    public static double parseDoubleOr(double defaultValue, String text) {
        return f_2.b(defaultValue, text);
    }

    /** See {@link f_2#h(String, String, String, String)}. */
    public static Bundle createBundle(String key1, String value1, String key2, String value2) {
        return f_2.h(key1, value1, key2, value2);
    }

    /** See {@link f_2#g(String, String)}. */
    public static Bundle createSingleBundle(String key, String value) {
        return f_2.g(key, value);
    }

    /** See {@link f_2#i(Bundle, String, String)}. */
    public static DataManager putAndGetDataManager(Bundle bundle, String key, String value) {
        return f_2.i(bundle, key, value);
    }

    /** See {@link f_2#y(String, LocalBroadcastManager, BroadcastReceiver)}. */
    public static void registerReceiver(String action, LocalBroadcastManager broadcastManager, BroadcastReceiver receiver) {
        f_2.y(action, broadcastManager, receiver);
    }

    /** See {@link f_2#s(StringBuilder)}. */
    public static String workerTag(StringBuilder prefix) {
        return f_2.s(prefix);
    }
}
