package com.valritix.mbcphone.push;

/**
 * Обозначения для статусов присланных PUSH-уведомлений
 */
public enum PushNotificationState {

    /** Уведомление прочитано */
    NOTIFICATION_READ,

    /** Пользователь открыл уведомление */
    USER_READ,

    /** Требуется авторизация */
    AUTH_REQUIRED,

    /** Обработка уведомления отложена */
    DELAYED,

    /** Уведомление получено */
    RECEIVED
}
