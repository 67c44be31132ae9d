package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks used while collecting values about the device.
 */
public abstract class ValueParser {

    /**
     * Tells whether the application holds a runtime permission.
     */
    public static final class PermissionChecker {
        public Context context;

        public boolean hasPermission(String permission) {
            return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
