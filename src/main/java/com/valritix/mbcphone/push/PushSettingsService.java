/*
 * Bound Android service that fetches push-notification settings from the server and changes the
 * info-push flag, talking to clients only through Messenger messages. A client sends
 * MSG_REQUEST_SETTINGS or MSG_SET_INFO_PUSH_REQUEST with replyTo set, and IncomingHandler relays
 * it to a private method that builds a request document and runs it on the injected
 * DocumentTaskExecutor. The listener writes results into the PushManager's shared
 * PushSettingsHolder and answers replyTo with the matching DONE or FAILED code, a failure carrying
 * a localized text.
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
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.xmldocs.PushSettingsRequest;
import com.valritix.mbcphone.push.xmldocs.PushSettingsResponse;
import com.valritix.mbcphone.push.xmldocs.SetInfoPushRequest;
import com.valritix.mbcphone.push.xmldocs.SetInfoPushResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.valritix.mbcphone.toolset.StringResolver;

import java.lang.ref.WeakReference;

import app.resources.StringIds;

/**
 * Сервис для загрузки настроек PUSH-уведомлений с сервера
 */
public class PushSettingsService extends Service {

    /**
     * Settings round trip: 1 is the client request, 2 and 3 are the success and failure replies;
     * failure replies carry a String in Message.obj, success replies carry null.
     */
    public static final int MSG_REQUEST_SETTINGS = 1;
    public static final int MSG_SETTINGS_REQUEST_DONE = 2;
    public static final int MSG_SETTINGS_REQUEST_FAILED = 3;

    /**
     * Info-push round trip: 4 is the request, whose Message.obj must be the new setting value as a
     * String; 5 and 6 are the success and failure replies.
     */
    public static final int MSG_SET_INFO_PUSH_REQUEST = 4;
    public static final int MSG_SET_INFO_PUSH_REQUEST_DONE = 5;
    public static final int MSG_SET_INFO_PUSH_REQUEST_FAILED = 6;

    /**
     * Package-visible so NetworkServiceInjector can assign it; this class never sets it itself.
     */
    DocumentTaskExecutor networkService;

    /**
     * One messenger per service instance; every bound client gets its binder, so all clients share
     * one IncomingHandler.
     */
    private final Messenger messenger;

    /**
     * Injection runs before the messenger exists, and the messenger's handler uses the
     * constructing thread's looper, which is the thread that then handles every client request.
     */
    public PushSettingsService() {
        // инъекция зависимостей
        MBSClient.getAppComponent().inject(this);

        // инициализация тупого вестника
        messenger = new Messenger(new IncomingHandler(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients wrap this binder in their own Messenger, as PushSettingsServiceConnection does,
        // to send requests.
        return messenger.getBinder();
    }

    /**
     * Пересылает сообщение в пользовательский интерфейс
     * @param replyTo Получатель сообщения
     * @param what Тип сообщения
     * @param object Данные сообщения
     */
    private void sendMessageToUI(Messenger replyTo, int what, Object object) {
        // The reply carries only what and obj, with no replyTo, so a client cannot answer through
        // it.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;

        // A RemoteException, for example when the client's process has gone away, is swallowed, so
        // the reply is silently dropped.
        try {
            replyTo.send(msg);
        } catch (RemoteException e) {
            // не обрабатываем
        }
    }

    /**
     * Передаёт запрос на получение пользовательских настроек PUSH-уведомлений
     * @param replyTo Зона ответа
     */
    private void sendPushSettingsRequest(final Messenger replyTo) {
        PushSettingsRequest doc = new PushSettingsRequest();
        // Session id and push UID are read at the moment of the request, not when the service was
        // created.
        doc.userSessionId = MBSClient.getAppContext().getMainDataManager().sessionState.subtitle;
        doc.pushUID = MBSClient.getAppContext().getPushManager().getUsualPushId();

        networkService.execute(doc, new DocumentListener() {
            @Override
            public void onSuccess(BaseDocument document) {
                // The cast matches the type produced by parse below.
                PushSettingsResponse response = (PushSettingsResponse) document;

                // обновление флага включения PUSH-уведомлений
                MBSClient.getAppContext().getPushManager()
                        .updatePushOnSetting(
                                "1"
                                        .equals(response.pushSettingsInfo.pushOn));

                // загрузка данных
                PushSettingsHolder holder = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();

                // Server flags are strings where only "1" means true; "0", an empty string or null
                // all give false, because equals is called on the literal.
                holder.registrationState = "1"
                        .equals(response.pushSettingsInfo.registrationState);

                // When the device is registered, both shown flags are cleared, so the activated
                // text and the disabled warning count as not yet shown.
                if (holder.registrationState) {
                    holder.infoPushActivatedTextShown = false;
                    holder.authCodePushDisabledWarningShown = false;

                    holder.infoPushActivatedText = null;
                    holder.authCodePushDisabledWarningText = null;
                }

                holder.infoPushOn = "1"
                        .equals(response.pushSettingsInfo.infoPushOn);

                // Three-valued: an empty or missing value gives null, "1" gives true, and any
                // other text such as "0" gives false.
                holder.authCodePushOn = !TextUtils.isEmpty(response.pushSettingsInfo.authCodePushOn) ? "1"
                        .equals(response.pushSettingsInfo.authCodePushOn) : null;

                // Assigned whatever registrationState is, so a response without these texts leaves
                // them null in the holder.
                holder.infoPushActivatedText = response.pushSettingsInfo.infoPushActivatedText;
                holder.authCodePushDisabledWarningText = response.pushSettingsInfo.authCodePushDisabledWarningText;

                // No payload; the fetched values live only in the shared PushSettingsHolder.
                sendMessageToUI(replyTo, MSG_SETTINGS_REQUEST_DONE, null);
            }

            @Override
            public BaseDocument parse(String responseBody) {
                // Any parse exception becomes a null document instead of propagating out of the
                // listener.
                try {
                    return DocumentUtils.stringToXml(responseBody, PushSettingsResponse.class);
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                // Failure text is the localized pushSettingsNotObtained string, a newline, then
                // the server error's message text.
                sendMessageToUI(
                        replyTo,
                        MSG_SETTINGS_REQUEST_FAILED,
                           StringResolver.getLocalizedString(getApplicationContext(), StringIds.pushSettingsNotObtained).concat("\n").concat(error.message.text));
            }
        });
    }

    /**
     * Отправляет запрос на изменение настроек Информационного PUSH-уведомления
     *
     * @param replyTo      Зона ответа
     * @param settingValue Значение нового настроечного параметра Информационного PUSH-уведомления
     */
    private void sendSetInfoPushRequest(final Messenger replyTo, final String settingValue) {
        // Same identifiers as the settings request, but the push UID goes into the nested
        // settingInfo together with the requested value.
        final SetInfoPushRequest doc = new SetInfoPushRequest();
        doc.userSessionId = MBSClient.getAppContext().getMainDataManager().sessionState.subtitle;
        doc.settingInfo.pushUID = MBSClient.getAppContext().getPushManager().getUsualPushId();
        doc.settingInfo.settingValue = settingValue;

        networkService.execute(doc, new DocumentListener() {
            @Override
            public void onSuccess(BaseDocument document) {
                final SetInfoPushResponse response = (SetInfoPushResponse) document;

                // Only a signMode of exactly "0" counts as success; any other value, null
                // included, gives a failure carrying just the localized setInfoPushError text.
                if ("0"
                        .equals(response.signModeInfo.signMode)) {
                    // получаем ссылку на запись с настройками PUSH-уведомлений
                    PushSettingsHolder holder = MBSClient.getAppContext()
                            .getPushManager().getPushSettingsHolder();
                    // обновляем параметр, управляющий включением Информационного PUSH-уведомления
                    holder.infoPushOn = "1".equals(settingValue);

                    // The holder was updated from the requested value, not from the response,
                    // before this reply: "1" leaves infoPushOn true, anything else false.
                    sendMessageToUI(replyTo, MSG_SET_INFO_PUSH_REQUEST_DONE, null);
                } else {
                    sendMessageToUI(replyTo, MSG_SET_INFO_PUSH_REQUEST_FAILED,  StringResolver.getLocalizedString(getApplicationContext(), StringIds.setInfoPushError));
                }
            }

            @Override
            public BaseDocument parse(String responseBody) {
                try {
                    // As in the settings parse, an exception yields a null document.
                    return DocumentUtils.stringToXml(responseBody, SetInfoPushResponse.class);
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                // Failure text joins the localized setInfoPushError string, a newline and the
                // server's message text.
                sendMessageToUI(replyTo,
                                MSG_SET_INFO_PUSH_REQUEST_FAILED,
                                StringResolver.getLocalizedString(getApplicationContext(), StringIds.setInfoPushError).concat("\n")
                                .concat(error.message.text));
            }
        });
    }

    /**
     * Handler of incoming messages from clients.
     */
    public static class IncomingHandler extends Handler {

        /**
         * Weak so the handler, kept alive by the messenger, does not hold the service; once the
         * service is collected, incoming messages are dropped.
         */
        private final WeakReference<PushSettingsService> service;

        public IncomingHandler(PushSettingsService service) {
            super(Looper.myLooper());
            this.service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (service.get() == null) {
                return;
            }

            // Replies go to the client's msg.replyTo; unknown codes fall through to the base
            // Handler, whose handleMessage does nothing.
            switch (msg.what) {
                case MSG_REQUEST_SETTINGS:
                    relaySettingsRequest(service.get(), msg.replyTo);
                    break;
                case MSG_SET_INFO_PUSH_REQUEST: {
                    // msg.obj must be a String such as "1" or "0"; any other type would fail this
                    // cast.
                    String desiredInfoPushState = (String) msg.obj;
                    relaySetInfoPushRequest(service.get(), desiredInfoPushState, msg.replyTo);
                    super.handleMessage(msg);
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private static void relaySettingsRequest(PushSettingsService service, Messenger replyTo) {
        service.sendPushSettingsRequest(replyTo);
    }

    /**
     * The relay takes the value before replyTo, while sendSetInfoPushRequest takes replyTo first.
     */
    private static void relaySetInfoPushRequest(PushSettingsService service, String desiredInfoPushState, Messenger replyTo) {
        service.sendSetInfoPushRequest(replyTo, desiredInfoPushState);
    }

}
