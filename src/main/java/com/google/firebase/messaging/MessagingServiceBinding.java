package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Hands a messaging event to the app's own messaging service through a binding, for API 26 and
 * later where the service may not be started from the background. One connection serves the
 * whole process.
 */
public final class MessagingServiceBinding {

    private static final Object lock = new Object();
    private static WithinAppServiceConnection connection;

    private MessagingServiceBinding() {
    }

    /**
     * Sends intent to the bound service. The task ends when the service has handled it; for a
     * foreground broadcast it ends at once, as the receiver may not wait.
     */
    public static Task bindToMessagingService(Context context, Intent intent, boolean foreground) {
        WithinAppServiceConnection serviceConnection;
        synchronized (lock) {
            if (connection == null) {
                connection = new WithinAppServiceConnection(context, "com.google.firebase.MESSAGING_EVENT");
            }
            serviceConnection = connection;
        }
        Task<Void> sent = serviceConnection.sendIntent(intent);
        return foreground ? Tasks.forResult(null) : sent;
    }
}
