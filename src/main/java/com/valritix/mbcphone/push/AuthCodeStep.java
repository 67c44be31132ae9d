package com.valritix.mbcphone.push;

/**
 * Стадии прохождения PUSH-уведомления с кодом авторизации
 */
public enum AuthCodeStep {

    /** 0. Получение PUSH-уведомления с кодом авторизации */
    RECEIVE_AUTH_CODE,

    /** 1. Ввод кода авторизации в экране */
    ENTER_AUTH_CODE,

    /** 2. Подтверждение транзакции платежного средства */
    CONFIRM_PC_TRANSACTION,

    /** 3. Подтверждение операции платежного средства */
    CONFIRM_PC_OPERATION,

    /** 4. Подтверждение документа по факту мошеннических действий */
    CONFIRM_FRAUD_DOC
}
