package com.valritix.mbcphone.push;

/**
 * Состояние PUSH-уведомлений текущего пользователя: регистрация устройства, разрешение системных
 * уведомлений и настройки, полученные от банка.
 */
public final class PushSettingsHolder {

    // Регистрация устройства (DeviceRegistrationService)
    public boolean deviceRegistered;
    public boolean registrationInProgress;
    public String deviceToken;
    public String registeredPushId;
    public String registeredPcPushId;
    public boolean settingsRequestSent;
    public boolean pushIdRequestSent;

    // Разрешение системных уведомлений; null, пока ни разу не проверялось
    public Boolean lastNotificationsEnabled;
    public boolean notificationsDisabled;
    public boolean notificationsChanged;
    public boolean settingsSynced;

    // Настройки от банка (PushSettingsService); infoPushOn остаётся null, пока они не получены
    public boolean registrationState;
    public Boolean infoPushOn;
    public Boolean authCodePushOn;
    public String infoPushActivatedText;
    public boolean infoPushActivatedTextShown;
    public String authCodePushDisabledWarningText;
    public boolean authCodePushDisabledWarningShown;

    // Пользователь включил PUSH-уведомления на экране управления
    public boolean userEnabled;
    public boolean warningPending;
}
