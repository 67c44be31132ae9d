package androidx.versionedparcelable;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import androidx.core.content.ContextCompat;

import app.callbacks.DictionaryCloseListener;

import com.valritix.mbcphone.screen.model.docs.bank.Point;

import java.util.Locale;

/**
 * Helpers of maps, location and pickers: route links, opening them in a given app, the location
 * permission check, phone numbers from contacts and dictionary results.
 */
public final class MapAndPickerHelpers {

    private MapAndPickerHelpers() {
    }

    /**
     * Fills a route link template with the start (the current location) and the destination
     * point, in that order.
     */
    public static String routeLink(String template, Location from, Point to) {
        return String.format(Locale.US, template, from.getLatitude(), from.getLongitude(), to.lat, to.lon);
    }

    /**
     * Opens the link in the given app; false when the app is not installed.
     */
    public static boolean openInApp(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The phone number without separators, keeping a leading plus.
     */
    public static String normalizePhone(String phoneNumber) {
        return phoneNumber != null ? PhoneNumberUtils.normalizeNumber(phoneNumber) : null;
    }

    /**
     * Hands the dictionary picker's result to the form or filter that asked for it.
     */
    public static void deliverDictionaryResult(Object result, DictionaryCloseListener listener) {
        listener.onDictionaryClosed((Bundle) result);
    }
}
