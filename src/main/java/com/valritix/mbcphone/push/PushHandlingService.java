/*
 * Acknowledges received pushes to the server over Messenger IPC and, for pushes that need server
 * data, returns the updated PushMessage to the client. The client sends MSG_INFORMATION_PUSH or
 * MSG_CONFIRM_PUSH_REQUEST with a PushMessage in obj. IncomingHandler reads the message's
 * messageid and either fires a ConfirmPushRequest with no listener or runs downloadData.
 * downloadData's callbacks fill the message and send it back to replyTo as
 * MSG_CONFIRM_PUSH_REQUEST_RESULT.
 */
package com.valritix.mbcphone.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.xmldocs.ConfirmPushRequest;
import com.valritix.mbcphone.push.xmldocs.ConfirmPushResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class PushHandlingService extends Service {

    public static final int MSG_INFORMATION_PUSH = 1;

    public static final int MSG_CONFIRM_PUSH_REQUEST = 2;

    public static final int MSG_CONFIRM_PUSH_REQUEST_RESULT = 3;

    @Inject
    DocumentTaskExecutor networkService;

    private final Messenger messenger;

    public PushHandlingService() {
        MBSClient.getAppComponent().inject(this);
        messenger = new Messenger(new IncomingHandler(this));
    }

    /**
     * Information pushes are only acknowledged: the request goes out with a null listener, so no
     * result reaches the client.
     */
    private void confirmReading(final String pushId) {
        ConfirmPushRequest request = new ConfirmPushRequest();
        request.pushUID = pushId;
        networkService.execute(request, null);
    }

    /**
     * Sends the same ConfirmPushRequest as confirmReading but keeps a listener, so the server's
     * answer is written into the PushMessage before it is returned.
     */
    private void downloadData(final Messenger uiMessenger, final PushMessage pushMessage) {
        ConfirmPushRequest request = new ConfirmPushRequest();
        request.pushUID = pushMessage.getPushData().getString("messageid");
        networkService.execute(request, new DocumentListener() {

            @Override
            public void onFailed(DocumentError error) {
                // Both outcomes mark the request as sent; on failure the server's error text is
                // stored in place of downloaded data, and the client still receives the message.
                pushMessage.setRequestSent(true);
                pushMessage.setRequestErrors(error.message.text);
                sendMessageToUI(uiMessenger, pushMessage);
            }

            @Override
            public BaseDocument parse(String response) {
                BaseDocument document = null;
                try {
                    // A response that fails to parse becomes null rather than an exception.
                    document = DocumentUtils.stringToXml(response, ConfirmPushResponse.class);
                } catch (Exception e) {
                }
                return document;
            }

            @Override
            public void onSuccess(BaseDocument response) {
                ConfirmPushResponse confirmPushResponse = (ConfirmPushResponse) response;
                pushMessage.setRequestSent(true);
                // handleDownloadedData picks fields by the message's own category, so the same
                // response fills an auth code, a key id or fraud document fields as needed.
                pushMessage.handleDownloadedData(confirmPushResponse.pushInfo);
                sendMessageToUI(uiMessenger, pushMessage);
            }
        });
    }

    /**
     * Every reply uses MSG_CONFIRM_PUSH_REQUEST_RESULT; a RemoteException from a departed client
     * is swallowed.
     */
    private void sendMessageToUI(Messenger messenger, Object content) {
        Message msg = Message.obtain();
        msg.what = MSG_CONFIRM_PUSH_REQUEST_RESULT;
        msg.obj = content;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public static class IncomingHandler extends Handler {

        private final WeakReference<PushHandlingService> service;

        public IncomingHandler(PushHandlingService service) {
            super(Looper.myLooper());
            this.service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (service.get() == null) {
                return;
            }
            // obj is cast and its push data read before the switch, so every incoming message,
            // whatever its code, must carry a PushMessage that has push data.
            PushMessage pushMessage = (PushMessage) msg.obj;
            String pushId = pushMessage.getPushData().getString("messageid");
            switch (msg.what) {
                case MSG_INFORMATION_PUSH:
                    if (pushId != null) {
                        confirmPushReading(service.get(), pushId);
                    }
                    break;
                case MSG_CONFIRM_PUSH_REQUEST:
                    if (pushId != null) {
                        downloadPushData(service.get(), pushMessage, msg.replyTo);
                    } else {
                        pushMessage.setRequestSent(true);
                        sendResultToUI(service.get(), msg.replyTo, pushMessage);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    /**
     * Static bridges let the static handler reach the service's private instance methods.
     */
    public static void confirmPushReading(final PushHandlingService service, final String pushId) {
        service.confirmReading(pushId);
    }

    public static void downloadPushData(final PushHandlingService service, final PushMessage pushMessage, Messenger uiMessenger) {
        service.downloadData( uiMessenger, pushMessage);
    }

    public static void sendResultToUI(final PushHandlingService service, Messenger messenger, Object content) {
        service.sendMessageToUI(messenger, content);
    }

}
