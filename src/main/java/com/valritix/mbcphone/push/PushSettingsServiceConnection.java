/*
 * Client side of the Messenger link to PushSettingsService for one activity. When the framework
 * calls onServiceConnected, the binder is wrapped in a Messenger and the listener is told;
 * sendDataToService then posts a typed message whose replyTo is this connection's own Messenger.
 * IncomingHandler turns the service's DONE and FAILED replies into the matching
 * PushSettingsListener calls on the stored activity.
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

import java.lang.ref.WeakReference;

public class PushSettingsServiceConnection implements ServiceConnection {

    private final PushSettingsListener serviceMessageHandler;
    private final Messenger messenger;
    private final Activity activity;
    /**
     * Null until onServiceConnected; isBound guards its use in sendDataToService.
     */
    private Messenger service;
    private boolean isBound;

    public PushSettingsServiceConnection(Activity activity, PushSettingsListener serviceMessageHandler) {
        this.activity = activity;
        this.serviceMessageHandler = serviceMessageHandler;

        // Replies are handled on the looper of the thread that constructs this connection.
        this.messenger = new Messenger(new IncomingHandler(this));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceAsBinder) {
        service = new Messenger(serviceAsBinder);
        // The listener is told only after service and isBound are set, so it may send right away.
        isBound = true;
        serviceMessageHandler.onServiceConnected(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, sends are refused until onServiceConnected runs again.
        isBound = false;
    }

    /**
     * Returns false without sending when not bound or when send throws a RemoteException; true
     * only means the message was handed over, and the request's outcome arrives later as a reply.
     */
    public boolean sendDataToService(int type, Object data) {
        if (!isBound) {
            return false;
        }

        Message msg = Message.obtain(null, type);
        // The service answers to replyTo, so without it replies would have no target.
        msg.replyTo = messenger;
        msg.obj = data;

        boolean success = true;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            success = false;
        }

        return success;
    }

    public static class IncomingHandler extends Handler {
        /**
         * Weak so the handler does not keep the connection alive; replies that arrive after it is
         * collected are ignored.
         */
        private final WeakReference<PushSettingsServiceConnection> serviceConnection;

        public IncomingHandler(PushSettingsServiceConnection serviceConnection) {
            super(Looper.myLooper());
            this.serviceConnection = new WeakReference<>(serviceConnection);
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceConnection.get() == null) {
                return;
            }

            // FAILED replies carry the error text as a String in msg.obj; DONE replies carry
            // nothing.
            switch (msg.what) {
                case PushSettingsService.MSG_SETTINGS_REQUEST_DONE:
                    getMessageHandler(serviceConnection.get()).onPushSettingsRequestDone(getActivity(serviceConnection.get()));
                    break;
                case PushSettingsService.MSG_SETTINGS_REQUEST_FAILED:
                    getMessageHandler(serviceConnection.get()).onPushSettingsRequestFailed(getActivity(serviceConnection.get()), (String)msg.obj);
                    break;
                case PushSettingsService.MSG_SET_INFO_PUSH_REQUEST_DONE:
                    getMessageHandler(serviceConnection.get()).onSetInfoPushRequestDone(getActivity(serviceConnection.get()));
                    break;
                case PushSettingsService.MSG_SET_INFO_PUSH_REQUEST_FAILED:
                    getMessageHandler(serviceConnection.get()).onSetInfoPushRequestFailed(getActivity(serviceConnection.get()), (String)msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }

        }
    }

    /**
     * Static accessors through which the static handler reads the private fields of the connection
     * it resolved.
     */
    private static Activity getActivity(PushSettingsServiceConnection serviceConnection) {
        return serviceConnection.activity;
    }

    private static PushSettingsListener getMessageHandler(PushSettingsServiceConnection serviceConnection) {
        return serviceConnection.serviceMessageHandler;
    }

}
