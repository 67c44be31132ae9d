/*
 * Client side of push handling: binds to PushHandlingService, forwards PushMessages to it, and
 * shows each result through the PushManager of its PushComponent. Pushes queued with
 * setPendingPushes are flushed when the connection comes up, but only if
 * PushHelper.canShowPushDialog allows it for the activity. Results come back as
 * MSG_CONFIRM_PUSH_REQUEST_RESULT to this connection's own Messenger.
 */
package com.valritix.mbcphone.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valritix.mbcphone.toolset.utils.PushHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.ListIterator;

public class PushHandlingServiceConnection implements ServiceConnection {

    /**
     * List handed in from outside; entries sent successfully are removed from it in place, so its
     * owner sees what is still pending.
     */
    private List<PushMessage> pendingPushes;
    private final Messenger messenger;
    private Messenger service;
    private boolean isBound;

    private final Activity activity;

    private final PushComponent serviceMessageHandler;

    public PushHandlingServiceConnection(Activity activity, PushComponent handler) {
        this.activity = activity;
        this.serviceMessageHandler = handler;
        messenger = new Messenger(new IncomingHandler(this));
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // When the flush runs here, pendingPushes must already be set, since it is iterated
        // without a null check.
        service = new Messenger(iBinder);
        isBound = true;
        if (PushHelper.canShowPushDialog(activity)) {
            sendPendingPushesToService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        isBound = false;
    }

    public boolean sendDataToService(PushMessage pushMessage) {
        if (!isBound) {
            return false;
        }
        // INFO pushes become MSG_INFORMATION_PUSH, which is only acknowledged; every other
        // category becomes MSG_CONFIRM_PUSH_REQUEST, which gets a reply.
        Message msg = Message.obtain(null, pushMessage.getMessageType() == PushCategory.INFO
                ? PushHandlingService.MSG_INFORMATION_PUSH
                : PushHandlingService.MSG_CONFIRM_PUSH_REQUEST);
        msg.obj = pushMessage;
        msg.replyTo = messenger;
        try {
            service.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Removes each push whose send succeeded through the iterator, and pushes that fail stay for a
     * later call; with three pending and the second send failing, one remains.
     */
    public void sendPendingPushesToService() {
        for (final ListIterator<PushMessage> pushIterator = pendingPushes.listIterator(); pushIterator.hasNext(); ) {
            final PushMessage pushMessage = pushIterator.next();
            if (sendDataToService(pushMessage)) {
                pushIterator.remove();
            }
        }
    }

    public void setPendingPushes(List<PushMessage> pendingPushes) {
        this.pendingPushes = pendingPushes;
    }

    public static class IncomingHandler extends Handler {

        private final WeakReference<PushHandlingServiceConnection> serviceConnection;


        public IncomingHandler(PushHandlingServiceConnection connection) {
            super(Looper.myLooper());
            serviceConnection = new WeakReference<>(connection);
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceConnection.get() == null) {
                return;
            }
            if (msg.what == PushHandlingService.MSG_CONFIRM_PUSH_REQUEST_RESULT) {
                PushComponent serviceMessageHandler = getServiceMessageHandler(serviceConnection.get());
                PushMessage pushMessage = (PushMessage) msg.obj;
                // The handler passed to the constructor must also be a PushManagerHolder, since it
                // is cast to one here to reach its pushManager.
                PushManager.showVisiblePush(((PushManagerHolder) serviceMessageHandler).pushManager, pushMessage);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    public static PushComponent getServiceMessageHandler(PushHandlingServiceConnection connection) {
        return connection.serviceMessageHandler;
    }
}
