// Replaces CSPNotificationManager of the crypto provider's Android tools (ru.cprocsp.ACSP), which no
// registry serves: the notification the provider posts when it needs the user while its app is in the
// background.
package ru.cprocsp.ACSP.tools.common;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The provider's "open the app" notification, posted under NOTIFICATION_ID.
 */
public final class CSPNotificationManager {

    public static final int NOTIFICATION_ID = 0x43535000;

    private CSPNotificationManager() {
    }

    /**
     * Removes the notification, once the provider's screen is open.
     */
    public static void deleteCSPNotification(Context context, NotificationManager manager) {
        NotificationManager m = manager;
        if (m == null && context != null) {
            m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (m != null) {
            m.cancel(NOTIFICATION_ID);
        }
    }
}
