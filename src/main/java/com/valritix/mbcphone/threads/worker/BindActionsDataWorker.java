/*
 * Performs one device-binding step against the server, chosen by the "ActionID" parameter: asking
 * for bind or unbind confirmation types, fetching authentication profiles, requesting or checking
 * an SMS or eToken code, or switching the push code state. The constructor fixes the request type
 * from "BindActionType", and run dispatches to exactly one private method. Each method builds a
 * request, sends it through the base worker, writes its results into the workerParameters bundle
 * for the UI thread, and queues a single-run BindActionsUIDrawer with state 1 on success or 2 on
 * failure. For DBOx64 cards the check methods read the SIGN_PARAMS bundle that the request methods
 * store.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.BindActionsUIDrawer;
import com.valritix.mbcphone.toolset.CryptoUtils;
import com.valritix.mbcphone.xml.parser.AuthCommonHandler;
import com.valritix.mbcphone.xml.parser.AuthETokenHandler;
import com.valritix.mbcphone.xml.parser.AuthProfilesHandler;
import com.valritix.mbcphone.xml.parser.AuthSMSHandler;
import com.valritix.mbcphone.xml.parser.AuthTypesHandler;

import app.format.ActionFlow;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Класс рабочего, занимающийся действиями по привязке устройства
 * (запросом типов привязки, получением списка профилей, запросом и проверкой смс-кода и др.)
 */
public class BindActionsDataWorker extends BaseDataWorker {

    /**
     * Taken from "ActionID" and used as the switch key in run; a null value makes the string
     * switch throw, which run catches, so no drawer is queued.
     */
    private final String actionId;
    /**
     * Either "managedevice" or "managepush", fixed once in the constructor and sent as the first
     * part of every request this worker makes.
     */
    private final String requestType;

    public BindActionsDataWorker(MBSClient application, String taskID,
                                 BankDataIndex bankIndex, Bundle workerParameters) {
        super(application, taskID, bankIndex, workerParameters);
        actionId = workerParameters.getString("ActionID");

        // Bundle.getInt returns 0 when the key is absent, so a missing "BindActionType" selects
        // "managedevice"; values 0, 1 and 2 map there and any other value maps to "managepush".
        final int bindType = workerParameters.getInt("BindActionType");
        if (bindType == 0
        || bindType == 2
        || bindType == 1) {
            requestType = "managedevice";
        } else {
            requestType = "managepush";
        }
    }

    @Override
    public void run() {
        try {
            // An ActionID that matches no case does nothing: no request is sent and no drawer is
            // queued, only the completion notice in finally.
            switch (actionId) {
                case "BIND_REQUEST":
                case "UNBIND_REQUEST":
                    sendBindUnBindRequest();
                    break;
                // Both ids send the same profile-list request; nothing here distinguishes them.
                case "GET_PAYCONTROL_PROFILE":
                case "GET_CRYPTO_PROFILES":
                    requestCryptoProfilesList();
                    break;
                case "REQUEST_SMS_CODE":
                    requestSmsCode();
                    break;
                case "REQUEST_ETOKEN_CODE":
                    requestETokenCode();
                    break;
                case "CHECK_SMS_CODE":
                    checkSmsCode();
                    break;
                case "CHECK_ETOKEN_CODE":
                    checkETokenCode();
                    break;
                case "CHANGE_AUTH_CODE_PUSH_STATE":
                    sendBindUnbindPushRequest();
                    break;
            }
        } catch (Exception e) {
            // ошибка выполнения задания - ничего не делаем
        } finally {
            // Runs on every path, including the silent catch, so the workers manager always learns
            // the worker has finished.
            application.getDataWorkersManager().onWorkerFinished(this); // информируем исполнитель о завершении работы
        }
    }

    /**
     * Запрос на список доступных типов привязки/отвязки
     * @throws TransformerException
     */
    private void sendBindUnBindRequest() throws TransformerException {
        // Only BIND_REQUEST gives "bind"; run sends only BIND_REQUEST or UNBIND_REQUEST here, so
        // the other case is always "unbind".
        final String actionName = (actionId.equals("BIND_REQUEST") ? "bind" : "unbind");
        BaseUIDrawer uiDrawer;

        if (actionId.equals("BIND_REQUEST")) {
            // Only non-DBOx64 cards send the device id as "i" when binding; a DBOx64 bind adds no
            // extra parameter.
            if (!bankData.card.isDBOx64()) {
                super.addRequestParameter("i", workerParameters.getString("DeviceId"));
            }
        } else {
            // Unbinding names the device by its bank record id under "a" instead of the device id.
            super.addRequestParameter("a", workerParameters.getString("DeviceBankRecordId"));
        }

        final AuthTypesHandler parser = new AuthTypesHandler();

        // This overload takes the request type and action names instead of a prebuilt document;
        // the parameters above are registered before the call.
        if (super.requestDataFromServer(requestType, actionName, "", parser)) {
            // при привязке типа SMS/PUSH/Manual, надо проверить, есть ли подходящие профили
            // то есть выбрать следующий экран - не "Выбор способа привязки", а "Выбор профиля"
            final ConfirmationType type;
            // For a managedevice bind with any non-null parsed type, the type becomes
            // CHOOSE_PROFILE so the next screen is profile choice. For example, a managedevice
            // bind with parsed type T gives CHOOSE_PROFILE, a managepush bind keeps T, and a null
            // type stays null on every path.
            if ("managedevice".equals(requestType) && "bind".equals(actionName)
                    && parser.getAuthType() != null) {
                type = ConfirmationType.CHOOSE_PROFILE;
            } else {
                type = parser.getAuthType();
            }

            // A null type after the step above means the server answered but offered no binding
            // method.
            if (type != null) {
                // ответ содержит указание режима подтверждения
                workerParameters.putSerializable("AuthType", type);
                uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
            } else {
                // на сервере не поддерживается ни один метод привязки
                workerParameters.putBoolean("IsNoBindMethods", true);
                uiDrawer = new BindActionsUIDrawer(this, 2, 199); // отправляем задание на отрисовку экрана с ошибкой
            }
        } else {
            // ошибка связи или некорректный ответ с сервера - отправляем задание на отрисовку
            uiDrawer = new BindActionsUIDrawer(this, 2, 199);
        }

        // Each method marks its drawer single-run before queuing it under this worker's taskID.
        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * Получение списка профилей
     * @throws TransformerException
     */
    private void requestCryptoProfilesList() throws TransformerException {
        // The handler is built with 1 and the request action is "code" with "cryptoprofiles", sent
        // through the same string-based overload as the bind request.
        final AuthProfilesHandler parser = new AuthProfilesHandler(1);

        final BaseUIDrawer uiDrawer;
        if (super.requestDataFromServer(requestType,
                "code", "cryptoprofiles", parser)) {

            // Only profiles passing ActionFlow.filterActive are kept, and they are copied into a
            // new ArrayList because putParcelableArrayList accepts only an ArrayList.
            workerParameters.putParcelableArrayList("Profiles",
                    new ArrayList<>(ActionFlow.filterActive(parser.getProfiles())));

            uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
        } else {
            uiDrawer = new BindActionsUIDrawer(this, 2, 199); // отправляем задание на отрисовку экрана с ошибкой
        }

        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * Запрос смс кода
     * @throws TransformerException
     */
    private void requestSmsCode() throws TransformerException {
        // The request carries two children under the root: "u" with the chosen profile UID and "p"
        // whose "n" attribute holds the bind name; a missing value in either is sent as an empty
        // string.
        final Document document = super.getHeaderDocument(requestType, "code",
                "sms");
        final Node child = document.createElement("u");
        child.setTextContent(workerParameters.getString("AuthProfileUID", ""));
        document.getDocumentElement().appendChild(child);
        final Element deviceNode = document.createElement("p");
        deviceNode.setAttribute("n", workerParameters.getString("BindName", ""));
        document.getDocumentElement().appendChild(deviceNode);
        final AuthSMSHandler parser = new AuthSMSHandler(1);
        final BaseUIDrawer uiDrawer;

        if (super.requestDataFromServer(document, parser)) {
            // добавляем полученные данные в параметры задания
            // для их последующего сохранения/обработки в UI-потоке
            if (bankData.card.isDBOx64()) {
                // дополнительные данные для подписи
                final Bundle signParams = new Bundle();
                // For DBOx64 cards the signing data from the response is packed into SIGN_PARAMS;
                // checkSmsCode later passes that bundle to CryptoUtils.signCode to sign the
                // entered code.
                signParams.putString("TELEPHONE", parser.getTelephone());
                signParams.putString("CODE_ID", parser.getCodeId());
                signParams.putInt("SIGN_VERSION", parser.getSignVersion());
                signParams.putString("HASH_ALGORITHM", parser.getHashAlgorithm());
                signParams.putString("PUBKEY_ALGORITHM", parser.getPublicKeyAlgorithm());
                signParams.putLong("TIME_START", parser.getTimeStart());
                signParams.putLong("TIME_END", parser.getTimeEnd());
                signParams.putString("UID", parser.getUID());
                workerParameters.putBundle("SIGN_PARAMS", signParams);
            }
            // The telephone is stored at top level for every card type, in addition to its copy
            // inside SIGN_PARAMS.
            workerParameters.putString("TELEPHONE", parser.getTelephone());
            // Records the local time, in milliseconds, at which the code request succeeded.
            workerParameters.putLong("CODE_TIME", System.currentTimeMillis());

            uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
        } else {
            uiDrawer = new BindActionsUIDrawer(this, 2, 199); // отправляем задание на отрисовку экрана с ошибкой
        }

        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * Запрос кода etoken
     * @throws TransformerException
     */
    private void requestETokenCode() throws TransformerException {
        // Built the same way as the SMS request, with "etokenpass" as the action and an
        // AuthETokenHandler as the parser.
        final Document document = super.getHeaderDocument(requestType, "code",
                "etokenpass");
        final Node child = document.createElement("u");
        child.setTextContent(workerParameters.getString("AuthProfileUID", ""));
        document.getDocumentElement().appendChild(child);
        final Element deviceNode = document.createElement("p");
        deviceNode.setAttribute("n", workerParameters.getString("BindName", ""));
        document.getDocumentElement().appendChild(deviceNode);
        final AuthETokenHandler parser = new AuthETokenHandler(1);
        final BaseUIDrawer uiDrawer;

        if (super.requestDataFromServer(document, parser)) {
            // добавляем полученные данные в параметры задания
            // для их последующего сохранения/обработки в UI-потоке
            if (bankData.card.isDBOx64()) {
                // дополнительные данные для подписи
                final Bundle signParams = new Bundle();
                // The eToken signing bundle holds the token number instead of the telephone and
                // code id that the SMS bundle carries.
                signParams.putString("ETOKEN_NUMBER", parser.getETokenNumber());
                signParams.putInt("SIGN_VERSION", parser.getSignVersion());
                signParams.putString("HASH_ALGORITHM", parser.getHashAlgorithm());
                signParams.putString("PUBKEY_ALGORITHM", parser.getPublicKeyAlgorithm());
                signParams.putLong("TIME_START", parser.getTimeStart());
                signParams.putLong("TIME_END", parser.getTimeEnd());
                signParams.putString("UID", parser.getUID());
                workerParameters.putBundle("SIGN_PARAMS", signParams);
            }
            // The token number is stored at top level for all card types; no request time is
            // recorded, unlike the SMS request.
            workerParameters.putString("ETOKEN_NUMBER", parser.getETokenNumber());

            uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
        } else {
            uiDrawer = new BindActionsUIDrawer(this, 2, 199); // отправляем задание на отрисовку экрана с ошибкой
        }

        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * Проверка смс кода
     * @throws TransformerException
     */
    private void checkSmsCode() throws TransformerException {
        // DBOx64 cards send the entered code signed with the stored SIGN_PARAMS, using the session
        // subtitle as the key; other cards send the code as entered.
        if (bankData.card.isDBOx64()) {
            String code = workerParameters.getString("CODE");
            String key = application.getMainDataManager().sessionState.subtitle;
            Bundle signParams = workerParameters.getBundle("SIGN_PARAMS");
            code = CryptoUtils.signCode(signParams, code, key);

            super.addRequestParameter("c", code);
        } else {
            super.addRequestParameter("c", workerParameters.getString("CODE"));
        }

        // The "send" request carries only the profile UID in "u"; the code itself travels as the
        // "c" parameter added above.
        final Document document = super.getHeaderDocument(requestType, "code",
                "send");
        final Node child = document.createElement("u");
        child.setTextContent(workerParameters.getString("AuthProfileUID", ""));
        document.getDocumentElement().appendChild(child);
        // Typed as AuthCommonHandler, so only the shared accessors for authorization, remaining
        // attempts and device state are used below.
        final AuthCommonHandler parser = new AuthSMSHandler(2);
        final BaseUIDrawer uiDrawer;

        final boolean result = super.requestDataFromServer(document, parser);
        if (result) {
            // если код не подошел - проверяем, есть ли остаточные попытки ввода
            if (!parser.isAuthorized()) {
                // AttemptsLeft is written only when the server answered but refused the code; a
                // failed request leaves it unset by this call.
                workerParameters.putInt("AttemptsLeft", parser.getAttemptsLeft());
            }
        }

        // A failed request and a refused code both lead to state 2; the UI can tell them apart
        // only by what was written to the parameters.
        if (!result || !parser.isAuthorized()) {
            uiDrawer = new BindActionsUIDrawer(this, 2, 199);
        } else {
            // DeviceState is read only when the code was accepted.
            workerParameters.putInt("DeviceState", parser.getDeviceState());
            uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
        }

        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * Проверка кода etoken
     * @throws TransformerException
     */
    private void checkETokenCode() throws TransformerException {
        // Same signing rule as for SMS codes: DBOx64 cards sign the code with SIGN_PARAMS and the
        // session subtitle, other cards send it as entered.
        if (bankData.card.isDBOx64()) {
            String code = workerParameters.getString("CODE");
            String key = application.getMainDataManager().sessionState.subtitle;
            Bundle signParams = workerParameters.getBundle("SIGN_PARAMS");
            code = CryptoUtils.signCode(signParams, code, key);

            super.addRequestParameter("c", code);
        } else {
            super.addRequestParameter("c", workerParameters.getString("CODE"));
        }

        final Document document = super.getHeaderDocument(requestType, "code",
                "send");
        final Node child = document.createElement("u");
        child.setTextContent(workerParameters.getString("AuthProfileUID", ""));
        document.getDocumentElement().appendChild(child);
        // Differs from checkSmsCode only in the parser, an AuthETokenHandler built with 2; the
        // result handling below is identical.
        final AuthCommonHandler parser = new AuthETokenHandler(2);
        final BaseUIDrawer uiDrawer;

        final boolean result = super.requestDataFromServer(document, parser);
        if (result) {
            // если код не подошел - проверяем, есть ли остаточные попытки ввода
            if (!parser.isAuthorized()) {
                // As with SMS codes, the remaining attempts are stored only when the server
                // answered and refused the code.
                workerParameters.putInt("AttemptsLeft", parser.getAttemptsLeft());
            }
        }

        if (!result || !parser.isAuthorized()) {
            uiDrawer = new BindActionsUIDrawer(this, 2, 199);
        } else {
            workerParameters.putInt("DeviceState", parser.getDeviceState());
            uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
        }

        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }

    /**
     * Запрос на включение/отключение PUSH-уведомлений
     * @throws TransformerException
     */
    private void sendBindUnbindPushRequest() throws TransformerException {
        // The push id comes from the application's push manager, not from the worker parameters.
        String deviceId = MBSClient.getAppContext().getPushManager().getUsualPushId();
        // Here "CODE" is read as an int state, while the check methods read the same key as a
        // string; the state is sent as text in the "v" attribute.
        int state = workerParameters.getInt("CODE");

        final Document document = super.getHeaderDocument(requestType,
                "code", "push");
        final Element devNode = document.createElement("p");
        devNode.setAttribute("i", deviceId);
        devNode.setAttribute("v", String.valueOf(state));
        document.getDocumentElement().appendChild(devNode);
        final AuthTypesHandler parser = new AuthTypesHandler();
        BaseUIDrawer uiDrawer;

        // Handled like the bind request but without the CHOOSE_PROFILE substitution: the parsed
        // type is stored as it is, and null sets IsNoBindMethods.
        if (super.requestDataFromServer(document, parser)) {
            ConfirmationType type = parser.getAuthType();
            if (type != null) {
                // ответ содержит указание режима подтверждения
                workerParameters.putSerializable("AuthType", type);
                uiDrawer = new BindActionsUIDrawer(this, 1, 199); // все ОК - отправляем задание на отрисовку
            } else {
                // на сервере не поддерживается ни один метод привязки
                workerParameters.putBoolean("IsNoBindMethods", true);
                uiDrawer = new BindActionsUIDrawer(this, 2, 199); // отправляем задание на отрисовку экрана с ошибкой
            }
        } else {
            // ошибка связи или некорректный ответ с сервера - отправляем задание на отрисовку
            uiDrawer = new BindActionsUIDrawer(this, 2, 199);
        }

        uiDrawer.setSingleRun(true);
        application.getPendingUITaskManager().addTask(taskID, uiDrawer);
    }
}
