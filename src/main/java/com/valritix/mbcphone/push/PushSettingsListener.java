package com.valritix.mbcphone.push;

import android.app.Activity;

public interface PushSettingsListener {
    /**
     * Called once the settings service is bound; requests can be sent from here.
     */
    void onServiceConnected(Activity activity);

    /**
     * Настройки PUSH-уведомлений успешно получены с сервера
     */
    void onPushSettingsRequestDone(Activity activity);

    /**
     * Получили ошибку при запросе настроек
     */
    void onPushSettingsRequestFailed(Activity activity, String errorMessage);

    /**
     * Успешное выполнение операции изменения управляющего Информационными PUSH-уведомлениями флага
     */
    void onSetInfoPushRequestDone(Activity activity);

    /**
     * Возникла ошибка выполнения операции изменения управляющего Информационными PUSH-уведомлениями флага
     */
    void onSetInfoPushRequestFailed(Activity activity, String errorMessage);
}
