package androidx.mediarouter.media;

import android.content.BroadcastReceiver;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.DataManager;

/**
 * The form controllers' helpers under the names the service petition form calls them by; each
 * hands on to {@link CommonCalls}.
 */
public final class ControllerUtils {

    private ControllerUtils() {
    }

    /** See {@link CommonCalls#functionalitySettings()}. */
    public static com.valritix.mbcphone.structures.FunctionalitySettings getSettingsManager() {
        return CommonCalls.functionalitySettings();
    }

    /** See {@link CommonCalls#parseIntOr(int, String)}. */
    public static int parseIntOr(int defaultValue, String text) {
        return CommonCalls.parseIntOr(defaultValue, text);
    }

    /** See {@link CommonCalls#parseDoubleOr(double, String)}. */
    public static double parseDoubleOr(double defaultValue, String text) {
        return CommonCalls.parseDoubleOr(defaultValue, text);
    }

    /** See {@link CommonCalls#bundleOf(String, String, String, String)}. */
    public static Bundle createBundle(String key1, String value1, String key2, String value2) {
        return CommonCalls.bundleOf(key1, value1, key2, value2);
    }

    /** See {@link CommonCalls#bundleOf(String, String)}. */
    public static Bundle createSingleBundle(String key, String value) {
        return CommonCalls.bundleOf(key, value);
    }

    /** See {@link CommonCalls#putAndGetDataManager(Bundle, String, String)}. */
    public static DataManager putAndGetDataManager(Bundle bundle, String key, String value) {
        return CommonCalls.putAndGetDataManager(bundle, key, value);
    }

    /** See {@link CommonCalls#registerReceiver(String, LocalBroadcastManager, BroadcastReceiver)}. */
    public static void registerReceiver(String action, LocalBroadcastManager broadcastManager, BroadcastReceiver receiver) {
        CommonCalls.registerReceiver(action, broadcastManager, receiver);
    }

    /** See {@link CommonCalls#workerTag(StringBuilder)}. */
    public static String workerTag(StringBuilder prefix) {
        return CommonCalls.workerTag(prefix);
    }
}
