/*
 * Client side of device registration: binds to DeviceRegistrationService, asks it to register, and
 * turns its replies into calls on a DeviceRegistrationListener together with the owning Activity.
 * onServiceConnected stores the service Messenger and tells the listener the link is ready.
 * sendDataToService then posts MSG_REGISTER_DEVICE with this connection's own Messenger as
 * replyTo, and IncomingHandler receives the answer.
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

import androidx.core.util.Pair;

import java.lang.ref.WeakReference;

public class DeviceRegistrationServiceConnection implements ServiceConnection {

    private Messenger service;
    private final Messenger messenger;
    /**
     * True only between onServiceConnected and onServiceDisconnected; the service Messenger is
     * kept after a disconnect, so this flag alone guards sending.
     */
    private boolean isBound;

    private final Activity activity;

    private final DeviceRegistrationListener serviceMessageHandler;

    public DeviceRegistrationServiceConnection(Activity activity, DeviceRegistrationListener handler) {
        this.activity = activity;
        this.serviceMessageHandler = handler;
        messenger = new Messenger(new IncomingHandler(this));
    }

    public boolean isBound() {
        return isBound;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        service = new Messenger(iBinder);
        isBound = true;
        serviceMessageHandler.onServiceConnected(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        isBound = false;
    }

    /**
     * Returns false without sending when not bound, and also when the send throws RemoteException,
     * so callers can tell whether a reply may follow.
     */
    public boolean sendDataToService() {
        if (!isBound) {
            return false;
        }
        Message msg = Message.obtain(null, DeviceRegistrationService.MSG_REGISTER_DEVICE);
        msg.replyTo = messenger;
        try {
            service.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Reads replies by code: MSG_DEVICE_REGISTERED must carry a Pair of result and warning text,
     * and MSG_DEVICE_NOT_REGISTERED a String, as the service sends them; other codes go to the
     * base Handler, and replies arriving after the connection is collected are dropped.
     */
    public static class IncomingHandler extends Handler {
        private final WeakReference<DeviceRegistrationServiceConnection> serviceConnection;

        public IncomingHandler(DeviceRegistrationServiceConnection connection) {
            super(Looper.myLooper());
            serviceConnection = new WeakReference<>(connection);
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceConnection.get() == null) {
                return;
            }
            switch (msg.what) {
                case DeviceRegistrationService.MSG_DEVICE_REGISTERED:
                    Pair<String, String> messageData = (Pair<String, String>) msg.obj;
                    getServiceMessageHandler(serviceConnection.get())
                            .onDeviceRegistrationDone(getActivity(serviceConnection.get()),
                                    messageData.first, messageData.second);
                    break;
                case DeviceRegistrationService.MSG_DEVICE_NOT_REGISTERED:
                    getServiceMessageHandler(serviceConnection.get())
                            .onDeviceRegistrationFailed(getActivity(serviceConnection.get()), (String) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Static accessors let the static handler reach the connection's private fields.
     */
    public static Activity getActivity(DeviceRegistrationServiceConnection connection) {
        return connection.activity;
    }

    public static DeviceRegistrationListener getServiceMessageHandler(DeviceRegistrationServiceConnection connection) {
        return connection.serviceMessageHandler;
    }
}
