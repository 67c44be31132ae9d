/*
 * Collects a description of the device and app, sends it to the server as a registration request,
 * and reports the outcome to a bound client over Messenger IPC. A client binds, takes the
 * Messenger from onBind, and sends MSG_REGISTER_DEVICE with replyTo set. IncomingHandler routes
 * that message to sendDeviceInfoRequest, which fills a DeviceInfoRequest and hands it to the
 * injected executor. The listener's callbacks answer the replyTo Messenger with
 * MSG_DEVICE_REGISTERED carrying a Pair, or MSG_DEVICE_NOT_REGISTERED carrying a String, and the
 * client casts obj to exactly those types.
 */
package com.valritix.mbcphone.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.xmldocs.DeviceInfoRequest;
import com.valritix.mbcphone.push.xmldocs.DeviceInfoResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import storage.CookieStorage;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class DeviceRegistrationService extends Service {

    /**
     * Message codes shared with the client connection; 1 is the only request code the service
     * handles, while 2 and 3 are the replies it sends.
     */
    public static final int MSG_REGISTER_DEVICE = 1;

    public static final int MSG_DEVICE_REGISTERED = 2;

    public static final int MSG_DEVICE_NOT_REGISTERED = 3;

    @Inject
    DocumentTaskExecutor networkService;

    private final Messenger messenger;

    /**
     * Injection runs before the Messenger is created, and the Messenger is handed out only by
     * onBind, so networkService is set before any message can arrive.
     */
    public DeviceRegistrationService() {
        MBSClient.getAppComponent().inject(this);
        messenger = new Messenger(new IncomingHandler(this));
    }

    /**
     * Falls back to an empty string when the package manager cannot find this app's own package.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return appVersion;
    }

    /**
     * Encodes the app-level notification switch as 1 when enabled and 0 when disabled, the numeric
     * form the request field takes.
     */
    private int getNotificationsState() {
        Context context = getApplicationContext();
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return areNotificationsEnabled ? 1 : 0;
    }

    private String getOSName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Joins the JVM os.version property and the build's incremental id in the form "<os.version>
     * (<incremental>)".
     */
    private String getOSVersion() {
        return System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
    }

    private String getPCPushId() {
        return MBSClient.getAppContext().getPushManager().getPCPushId();
    }

    private String getUsualPushId() {
        return MBSClient.getAppContext().getPushManager().getUsualPushId();
    }

    /**
     * The listener captures the client's replyTo Messenger, so the answer goes back to whichever
     * client sent the request.
     */
    private void sendDeviceInfoRequest(final Messenger uiMessenger) {
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.deviceInfo.deviceId = CookieStorage.getDeviceId(getApplicationContext());
        request.deviceInfo.deviceName = Build.MODEL;
        request.deviceInfo.notificationsState = getNotificationsState();
        request.deviceInfo.pushId = getUsualPushId();
        request.deviceInfo.pcpushId = getPCPushId();
        request.deviceInfo.osName = getOSName();
        request.deviceInfo.osVersion = getOSVersion();
        request.deviceInfo.appVersion = getAppVersion();
        networkService.execute(request, new DocumentListener() {

            @Override
            public void onFailed(DocumentError error) {
                Context context = getApplicationContext();
                // The failure text is the localized not-registered message and the server's error
                // text joined by a newline, sent as a plain String.
                String message = PushHelper.getDeviceNotRegisteredMessage(context) + "\n" + error.message.text;
                sendMessageToUI(uiMessenger, MSG_DEVICE_NOT_REGISTERED, message);
            }

            @Override
            public BaseDocument parse(String response) {
                // Parsing errors are swallowed, so a malformed response yields null instead of an
                // exception.
                BaseDocument document = null;
                try {
                    document = DocumentUtils.stringToXml(response, DeviceInfoResponse.class);
                } catch (Exception e) {
                }
                return document;
            }

            @Override
            public void onSuccess(BaseDocument response) {
                // The cast expects a DeviceInfoResponse, the type parse builds; the result code
                // goes in first and the warning text second, the order the client reads them.
                DeviceInfoResponse deviceInfoResponse = (DeviceInfoResponse) response;
                String registrationResult = deviceInfoResponse.registrationInfo.registrationResult;
                String registrationInfo = deviceInfoResponse.registrationInfo.warningText;
                Pair<String, String> messageData = new Pair<>(registrationResult, registrationInfo);
                sendMessageToUI(uiMessenger, MSG_DEVICE_REGISTERED, messageData);
            }
        });
    }

    /**
     * Wraps the payload in a pooled Message; if send throws RemoteException, for example because
     * the client's process is gone, the reply is dropped without notice.
     */
    private void sendMessageToUI(Messenger messenger, int what, Object content) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = content;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Holds the service weakly so the handler does not keep it alive; messages arriving after it
     * is collected are ignored, and any code other than MSG_REGISTER_DEVICE goes to the base
     * Handler.
     */
    public static class IncomingHandler extends Handler {
        private final WeakReference<DeviceRegistrationService> service;

        public IncomingHandler(DeviceRegistrationService service) {
            super(Looper.myLooper());
            this.service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (service.get() == null) {
                return;
            }
            if (msg.what == MSG_REGISTER_DEVICE) {
                sendDeviceInfo(service.get(), msg.replyTo);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Static bridges let the static IncomingHandler call the service's private methods through an
     * explicit instance.
     */
    public static void sendDeviceInfo(final DeviceRegistrationService service, final Messenger uiMessenger) {
        service.sendDeviceInfoRequest(uiMessenger);
    }

    public static void sendMessageToUIFromService(final DeviceRegistrationService service, Messenger messenger, int what, Object content) {
        service.sendMessageToUI(messenger, what, content);
    }


}
