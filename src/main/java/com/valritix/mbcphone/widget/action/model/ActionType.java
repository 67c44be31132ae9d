package com.valritix.mbcphone.widget.action.model;

/**
 * Kind of composite action; ActionScenario orders its progress by the position of these values in
 * its own list, not by declaration order here.
 */
public enum ActionType {

    PUT,
    LOCATION_CHECK,                 // Проверка доступности местоположения
    FORWARD,
    PRINT_FORM,
    CONFIRM_SIGN,                   // Подтверждение подписи
    CONFIRM_SEND,
    SIGN,                           // Подписание данных
    REMOVE_SIGN,                    // Удаление ЭЦП документа
    REMOVE_ALL_SIGNS,               // Удаляет все существующие подписи
    VERIFY_SIGN,                    // Проверка подписи
    SEND,
    SAVE_WITH_NAME,                 // Сохранение документа с новым именем
    SIMPLE,
    SBP_GET_PAM_AND_SHOW_INFO,
    SBP_REQUEST_DATA_AND_SHOW_INFO,
    SBP_GET_COMMISSION_AND_SHOW_INFO,
    DOWNLOAD_AND_SHARE_FILE
}
