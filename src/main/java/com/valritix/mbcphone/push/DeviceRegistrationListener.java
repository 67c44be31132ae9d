package com.valritix.mbcphone.push;

import android.app.Activity;

public interface DeviceRegistrationListener {
    /**
     * Called once the registration service is bound, before any request is sent.
     */
    void onServiceConnected(Activity activity);

    /**
     * Успешно зарегистрировали устройство на стороне сервера
     */
    void onDeviceRegistrationDone(Activity activity, String pushTokenId, String usualPushId);

    /**
     * Ошибка регистрации устройства в PUSH-сервере
     */
    void onDeviceRegistrationFailed(Activity activity, String errorMessage);
}
