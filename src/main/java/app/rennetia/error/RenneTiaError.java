/*
 * Turns a failed server exchange into a localized error whose text depends on the default locale
 * and on a numeric server code. Three static dictionaries keyed by ErrorCode constant names hold
 * server-error text in Russian, English and Chinese. The three-argument constructor picks one of
 * them, formats the code and text into a two-line message, and falls back to the raw HTTP payload
 * when no text is found, or to a generic line when the payload is HTML. getMessage returns that
 * prepared message for instances whose type is 13, and otherwise indexes a fixed per-language
 * table from getDescriptions, so the entries of that table must keep the same order in every
 * language.
 */
package app.rennetia.error;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Error type for failed server responses. The inherited code field is used as an index into
 * getDescriptions; both constructors pass a first value to BaseError, and the three-argument
 * constructor then overwrites it with 13 so that getMessage prefers the prepared message.
 */
public final class RenneTiaError extends BaseError implements Serializable {
    /**
     * Fixes the serialization version, so serialized instances stay readable only while this
     * number is unchanged. Changing it makes previously written instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 987654344979011L;

    /**
     * Russian server-error texts. Keys are ErrorCode.name() strings rather than enum values, and
     * the constructor looks them up with e.name(), so puts and lookups agree as long as both go
     * through name(). The map is filled once in the static block below, before any constructor can
     * run. A code with no entry here makes the constructor show the raw payload instead.
     */
    public static final HashMap<String, String> russianMessages = new HashMap<>();
    /**
     * English server-error texts, keyed the same way. The constructor uses this map for every
     * default language that is neither Russian (as decided by CryptoError.isRussian()) nor "zh",
     * so Indonesian and all other locales get English server messages.
     */
    public static final HashMap<String, String> englishMessages = new HashMap<>();
    /**
     * Chinese server-error texts. This map is chosen only when CryptoError.isRussian() is false
     * and the default locale's language equals "zh" ignoring case.
     */
    public static final HashMap<String, String> chineseMessages = new HashMap<>();
    
    static {
        // Each put stores one text under the constant's name. HashMap keeps one value per key, so
        // a second put of the same name would silently replace the earlier text. NORMAL holds a
        // success text, yet if a server code ever resolved to NORMAL the constructor would still
        // wrap it in the "Ошибка" template.
        russianMessages.put(ErrorCode.NORMAL.name(), "Успешно");
        russianMessages.put(ErrorCode.JAVA_INTERNAL_ERROR.name(), "Внутренняя ошибка");
        russianMessages.put(ErrorCode.SYSTEM_PROPERTY_ERROR.name(), "Ошибка в настройках ИС");
        russianMessages.put(ErrorCode.SYSTEM_ID_IS_NULL.name(), "Идентификатор системы не задан");
        russianMessages.put(ErrorCode.SYSTEM_ID_IS_WRONG.name(), "ID системы неверен");
        russianMessages.put(ErrorCode.SYSTEM_NOT_FOUND.name(), "Система не найдена");
        russianMessages.put(ErrorCode.SYSTEM_IS_DELETED.name(), "Система удалена");
        russianMessages.put(ErrorCode.SYSTEM_NAME_IS_NULL.name(), "Имя системы не задано");
        russianMessages.put(ErrorCode.USER_ID_IS_NULL.name(), "Идентификатор пользователя не задан");
        russianMessages.put(ErrorCode.USER_ID_PREF_IS_NULL.name(), "Префикс ID пользователя не задан");
        russianMessages.put(ErrorCode.USER_NOT_FOUND.name(), "Пользователь не найден");
        russianMessages.put(ErrorCode.USER_IS_DELETED.name(), "Пользователь удален");
        russianMessages.put(ErrorCode.DS_VERIFY_ERROR.name(), "ЭП не верна");
        russianMessages.put(ErrorCode.DS_STRUCT_ERROR.name(), "Структура ЭП не верна");
        russianMessages.put(ErrorCode.STORE_TYPE_IS_WRONG.name(), "Тип хранилища неверен");
        russianMessages.put(ErrorCode.KEY_CONTAINER_ALIAS_IS_NULL.name(), "Alias ключевого контейнера не задан");
        russianMessages.put(ErrorCode.KEY_CONTAINER_NOT_EXISTS.name(), "Ключевой контейнер не существует");
        russianMessages.put(ErrorCode.TRANSACTION_DATA_UID_ERROR.name(), "Неверные данные транзакции (User ID не совпадает)");
        russianMessages.put(ErrorCode.TRANSACTION_DATA_ERROR.name(), "Неверные данные транзакции");
        russianMessages.put(ErrorCode.TRANSACTION_DATA_IS_NULL.name(), "Данные транзакции не заданы");
        russianMessages.put(ErrorCode.REPORT_TPL_IS_NULL.name(), "Неверный шаблон отчета");

        // Blank lines only group the entries visually. Insertion order has no effect, because the
        // constructor reads these maps by key only.
        russianMessages.put(ErrorCode.REQUEST_ERROR.name(), "Ошибка в запросе");
        russianMessages.put(ErrorCode.SYSTEM_ID_NOT_UNIQUE.name(), "ID системы не уникален");
        russianMessages.put(ErrorCode.REQUEST_SIGNATURE_NOT_VALID.name(), "Подпись запроса невалидна");
        russianMessages.put(ErrorCode.SYSTEM_NOT_VALID.name(), "Система не является доверенной");
        russianMessages.put(ErrorCode.TRANSACTION_IS_NULL.name(), "Транзакция не найдена");
        russianMessages.put(ErrorCode.TRANSACTION_CHECKED.name(), "Данные транзакции уже проверены");

        // A text split across two source lines is still one string. In the formatted message it
        // appears on the line after the "Ошибка: <code>" prefix.
        russianMessages.put(ErrorCode.ERROR_PARSE_REGISTER_SYSTEM_INFO.name(),
                "Невозможно распознать запрос на регистрацию системы");
        russianMessages.put(ErrorCode.INCORRECT_USER_TYPE.name(), "Некорректный тип пользователя");
        russianMessages.put(ErrorCode.COLLECTION_IS_EMPTY.name(), "Пустая коллекция");
        russianMessages.put(ErrorCode.NO_RESULT.name(), "Резльтатов нет");
        russianMessages.put(ErrorCode.PIN_IS_EMPTY.name(), "Pin-код не задан");
        russianMessages.put(ErrorCode.FPRINT_IS_EMPTY.name(), "Отпечаток устройства не задан");
        russianMessages.put(ErrorCode.OTP_IS_NOT_VALID.name(), "Неверный OTP");
        russianMessages.put(ErrorCode.VALID_DATE_EXPIRED.name(), "Истек срок регистрации");
        // SYSTEM_TYPE_IS_WRONG and WRONG_SYSTEM_TYPE carry identical text here and in the English
        // and Chinese maps. Only the number in the formatted message tells the two apart.
        russianMessages.put(ErrorCode.SYSTEM_TYPE_IS_WRONG.name(), "Неверный тип системы");
        russianMessages.put(ErrorCode.SPART_LENGTH_IS_WRONG.name(), "Неверно задана длина 2-й части ключевой информации");
        russianMessages.put(ErrorCode.DATA_TYPE_IS_WRONG.name(), "Неверно задан тип данных");
        russianMessages.put(ErrorCode.INVALID_HMAC.name(), "Код подтверждения неверен");
        russianMessages.put(ErrorCode.KEY_INFO_NOT_FOUND.name(), "Нет активной ключевой информации");
        russianMessages.put(ErrorCode.WRONG_SYSTEM_TYPE.name(), "Неверный тип системы");
        russianMessages.put(ErrorCode.FPRINT_IS_NOT_EMPTY.name(), "Отпечаток уже установлен");
        russianMessages.put(ErrorCode.WRONG_AUTH_CODE.name(), "Неверный код аутентификации");
        russianMessages.put(ErrorCode.CONFIRM_TYPE_IS_NULL.name(), "Не задан тип подтверждения");
        russianMessages.put(ErrorCode.STORE_TYPE_IS_NULL.name(), "Не задан тип хранилища");
        russianMessages.put(ErrorCode.DEVICE_TYPE_IS_NULL.name(), "Тип устройства не задан");
        russianMessages.put(ErrorCode.TRANSACTION_DATA_TYPE_IS_NULL.name(), "Не задан тип данных");
        russianMessages.put(ErrorCode.USER_ID_PREF_TOO_LONG.name(), "Префикс ID превышает допустимую длину");
        russianMessages.put(ErrorCode.CONFIRM_CODE_LENGTH_IS_WRONG.name(), "Неверно задана длина кода подтверждения");
        russianMessages.put(ErrorCode.CONFIRM_CODE_IS_NULL.name(), "Код подтверждения не задан");
        russianMessages.put(ErrorCode.TRANSACTION_ID_IS_NULL.name(), "Идентификатор транзакции не задан");
        russianMessages.put(ErrorCode.STATUS_LIST_IS_EMPTY.name(), "Статусы транзакции не заданы");
        russianMessages.put(ErrorCode.DEVICE_ID_IS_NULL.name(), "Идентификатор устройства не задан");
        russianMessages.put(ErrorCode.DEVICE_TYPE_IS_INCORRECT.name(), "Тип устройства неправильный");
        // Same Russian text as INVALID_HMAC, while in the English and Chinese maps it matches
        // OTP_IS_NOT_VALID. The numeric server code printed before the text is the only way to
        // distinguish these codes in the message.
        russianMessages.put(ErrorCode.INVALID_OTP.name(), "Код подтверждения неверен");
        russianMessages.put(ErrorCode.INVALID_KDF.name(), "Неподдерживаемый формат параметра kdfFunc");
        russianMessages.put(ErrorCode.PIN_LENGTH_IS_WRONG.name(), "Неверно задана длина пин-кода");
        russianMessages.put(ErrorCode.PUSH_ID_IS_NULL.name(), "Идентификатор уведомления не задан");
        russianMessages.put(ErrorCode.TRANSACTION_STATUS_INVALID.name(), "Статус транзакции неверный");
        russianMessages.put(ErrorCode.AUTH_CODE_IS_NULL.name(), "Код аутентификации не задан");
        russianMessages.put(ErrorCode.STATUS_LIST_IS_INCORRECT.name(), "Ошибка в списке статусов");
        russianMessages.put(ErrorCode.DECLINE_REASON_IS_NULL.name(), "Причина отмены не передана");
        russianMessages.put(ErrorCode.TRANSACTION_IS_NOT_UNIQUE.name(), "Транзакция с таким id уже существует");
        russianMessages.put(ErrorCode.BILL_DATE_CORRUPTED.name(), "Дата закрытия биллингового периода сохранена неверно");
        russianMessages.put(ErrorCode.USER_BILL_DATE_CORRUPTED.name(),
                "Дата закрытия биллингового периода пользователя сохранена неверно");
        russianMessages.put(ErrorCode.TRANSACTION_IS_DELETED.name(), "Транзакция помечена как удаленная");
        russianMessages.put(ErrorCode.BILL_REQUEST_ALREADY_PROCESSED.name(),
                "Биллинг на данную дату уже закрыт");
        russianMessages.put(ErrorCode.PUBKEY_IS_EMPTY.name(), "Открытый ключ не установлен");
        russianMessages.put(ErrorCode.PUBKEY_IS_NOT_EMPTY.name(), "Открытый ключ уже установлен");
        russianMessages.put(ErrorCode.SIGNATURE_IS_INVALID.name(), "Подпись данных неверна");
        russianMessages.put(ErrorCode.SIGNATURE_IS_NULL.name(), "Подпись не задана");
        russianMessages.put(ErrorCode.SIGNATURE_AND_CONFIRM_CODE_ARE_NULL.name(),
                "Подпись или код подтверждения должны быть заданы");
        russianMessages.put(ErrorCode.TRANSACTION_EXPIRED.name(), "Вышло время ожидания подтверждения");

        // JSON, licensing and billing texts. Like every entry, they are reached only when the
        // server sends a code that ErrorCode.byValue resolves to one of these constants.
        russianMessages.put(ErrorCode.JSON_SCHEME_NOT_SUPPORTED.name(), "Версия JSON-запроса не поддерживается");
        russianMessages.put(ErrorCode.JSON_REQUEST_INCORRECT.name(), "JSON-запрос не соответствует схеме");
        russianMessages.put(ErrorCode.LICENSE_UPDATE_ERROR.name(), "Ошибка обновления лицензии");
        russianMessages.put(ErrorCode.LICENSE_EXPIRED.name(), "Срок действия лицензии истёк");
        russianMessages.put(ErrorCode.LICENSE_USER_COUNT_EXCEEDED.name(),
                "Превышено допустимое в лицензии количество пользователей");
        russianMessages.put(ErrorCode.BILLING_TYPE_CORRUPTED.name(),
                "Нарушена целостность базы данных, изменен тип лицензирования");
        russianMessages.put(ErrorCode.HTTP_AUTH_CODE_INVALID.name(), "HTTP-авторизация не успешна");

        russianMessages.put(ErrorCode.NOT_SUPPORTED.name(),
                "Метод не поддерживается");
        russianMessages.put(ErrorCode.EXT_AUTH_TEMPLATE_NOT_FOUND.name(),
                "Шаблон для дополнительной аутентификации не найден");
        russianMessages.put(ErrorCode.EXT_AUTH_FAILED.name(),
                "Дополнительная аутентификация не успешна");
        russianMessages.put(ErrorCode.EXT_AUTH_TYPE_NOT_SUPPORTED.name(),
                "Данный тип дополнительной аутентификации не поддерживается");
        russianMessages.put(ErrorCode.EXT_AUTH_NEEDED.name(),
                "Необходима дополнительная аутентификация");
        russianMessages.put(ErrorCode.USER_IS_BLOCKED.name(), "Пользователь заблокирован");
        russianMessages.put(ErrorCode.KEY_EXPIRED.name(), "Срок действия ключа истёк");

        russianMessages.put(ErrorCode.LICENSE_NOT_FOUND.name(), "Лицензия не найдена");
        russianMessages.put(ErrorCode.PUSH_NOT_FOUND.name(), "Идентификатор уведомления не найден");

        russianMessages.put(ErrorCode.SCORING_SETTINGS_IS_NULL.name(),
                "Данные для скоринга должны быть установлены");
        russianMessages.put(ErrorCode.AUTOSING_SIGNATURE_IS_INVALID.name(),
                "Автоподпись неверна");
        russianMessages.put(ErrorCode.SERVER_SCORING_SETTINGS_INCORRECT.name(),
                "Настройки скоринга сервера неверны");
        russianMessages.put(ErrorCode.SCORING_FAILED.name(), "Ошибка получения скоринга");
        russianMessages.put(ErrorCode.HIGH_SCORING_RISK_LEVEL.name(), "Уровень риска слишком высок");

        russianMessages.put(ErrorCode.AUTOSIGN_FAILED.name(), "Ошибка автоподписи");
        russianMessages.put(ErrorCode.AUTOSIGN_NOT_ALLOWED.name(), "Автоподпись запрещена");
        russianMessages.put(ErrorCode.ATTEMPT_ID_IS_NULL.name(), "ID попытки не задан");
        russianMessages.put(ErrorCode.FLEXIBLE_LICENSE_ERROR.name(), "Ошибка flexible-лицензии");
        russianMessages.put(ErrorCode.UNSUPPORTED_BILLING_TYPE.name(), "Тип биллинга не поддерживается");
        russianMessages.put(ErrorCode.LICENSE_ERROR.name(), "Ошибка лицензии");

        russianMessages.put(ErrorCode.OPERATION_NOT_EXISTS.name(), "Операция не существует");
        russianMessages.put(ErrorCode.TRANSACTION_IS_NOT_IN_OPERATION.name(), "Транзакция не включена в операцию");
        russianMessages.put(ErrorCode.OPERATION_STATUS_INVALID.name(), "Статус операции невалидный");
        russianMessages.put(ErrorCode.CREATE_OPERATION_ERROR.name(), "Ошибка при создании операции");

        // Long texts are kept as single strings. The formatted message adds only the prefix line,
        // so the whole text appears unwrapped on the second line.
        russianMessages.put(ErrorCode.REMOTE_UPDATE_ERROR.name(),
                "Ошибка обновления ключей по дополнительной аутентификации");
        russianMessages.put(ErrorCode.REMOTE_UPDATE_ERROR_BLOCK.name(),
                "Ошибка обновления ключей по дополнительной аутентификации, лимит попыток исчерпан, пользователь заблокирован");
        russianMessages.put(ErrorCode.REMOTE_UPDATE_DISABLED.name(),
                "Обновление ключа по дополнительной аутентификации отключено");
        russianMessages.put(ErrorCode.OPERATION_EXPIRED.name(), "Операция истекла");

        russianMessages.put(ErrorCode.DN_IS_NULL.name(), "Объект Distinguished Name должен быть установлен");
        russianMessages.put(ErrorCode.CERT_REQUEST_PARAMS_IS_NULL.name(), "Объект Certificate Request должен быть установлен");
        russianMessages.put(ErrorCode.CERT_ISSUE_ERROR.name(), "Ошибка выпуска сертификата");
        russianMessages.put(ErrorCode.NO_CERT_REQUEST.name(), "Запрос на сертификат или сертификат отсутствует");
        russianMessages.put(ErrorCode.NO_CERT.name(), "Сертификат отсутствует");
        russianMessages.put(ErrorCode.NO_PKI_SETTINGS_DEFINED.name(), "Файл настроек PKI не задан");
        russianMessages.put(ErrorCode.CAN_NOT_USE_CERTIFICATE_CHAIN.name(), "Не удается построить цепочку сертификации");
        russianMessages.put(ErrorCode.CERT_STATUS_INVALID.name(), "Неверный статус сертификата");
        russianMessages.put(ErrorCode.CERT_REVOKE_ERROR.name(), "Ошибка отзыва сертификата");

        russianMessages.put(ErrorCode.KEY_INDEX_OBSOLETED.name(), "Используемый ключ не актуален. Он был перевыпущен");
        russianMessages.put(ErrorCode.KEY_INDEX_WRONG.name(), "Версия ключа неправильная");

        russianMessages.put(ErrorCode.DEVICE_FINGERPRINT_MISMATCH.name(), "Неверный отпечаток устройства");
        russianMessages.put(ErrorCode.KEY_NOT_ACTIVATED.name(), "Ключ не активирован");
        russianMessages.put(ErrorCode.ACTIVATION_ATTEMPTS_EXCEEDED.name(), "Превышено количество попыток активации");
        russianMessages.put(ErrorCode.ACTIVATION_CODE_INCORRECT.name(), "Код активации неверный");
        russianMessages.put(ErrorCode.PASSWORD_ATTEMPTS_EXCEEDED.name(), "Превышено количество попыток ввода пароля");
        russianMessages.put(ErrorCode.PASSWORD_INCORRECT.name(), "Введённый пароль неверный");
        russianMessages.put(ErrorCode.PASSWORD_NOT_SET.name(), "Пароль не был установлен");
        russianMessages.put(ErrorCode.CREDENTIALS_NOT_INITIALIZED.name(), "Механизм установки пароля не был инициализирован");

        // English block. A new ErrorCode that should have readable text needs a put in each of the
        // three maps. A map that lacks the name makes the constructor fall back to the raw
        // payload, but only for users whose locale selects that map.
        englishMessages.put(ErrorCode.NORMAL.name(), "Success");
        englishMessages.put(ErrorCode.JAVA_INTERNAL_ERROR.name(), "Internal Error");
        englishMessages.put(ErrorCode.SYSTEM_PROPERTY_ERROR.name(), "System property error");
        englishMessages.put(ErrorCode.SYSTEM_ID_IS_NULL.name(), "System ID is null");
        englishMessages.put(ErrorCode.SYSTEM_ID_IS_WRONG.name(), "System ID is wrong");
        englishMessages.put(ErrorCode.SYSTEM_NOT_FOUND.name(), "System not found");
        englishMessages.put(ErrorCode.SYSTEM_IS_DELETED.name(), "System has been deleted");
        englishMessages.put(ErrorCode.SYSTEM_NAME_IS_NULL.name(), "System name is null");
        englishMessages.put(ErrorCode.USER_ID_IS_NULL.name(), "User ID is null");
        englishMessages.put(ErrorCode.USER_ID_PREF_IS_NULL.name(), "User ID prefix is null");
        englishMessages.put(ErrorCode.USER_NOT_FOUND.name(), "User not found");
        englishMessages.put(ErrorCode.USER_IS_DELETED.name(), "User has been deleted");
        englishMessages.put(ErrorCode.DS_VERIFY_ERROR.name(), "Digital signature is not valid");
        englishMessages.put(ErrorCode.DS_STRUCT_ERROR.name(), "Digital signature is corrupted");
        englishMessages.put(ErrorCode.STORE_TYPE_IS_WRONG.name(), "Key storage type is unsupported");
        englishMessages.put(ErrorCode.KEY_CONTAINER_ALIAS_IS_NULL.name(), "Key alias is null");
        englishMessages.put(ErrorCode.KEY_CONTAINER_NOT_EXISTS.name(), "Key container does not exist");
        englishMessages.put(ErrorCode.TRANSACTION_DATA_UID_ERROR.name(), "Transaction data is corrupted (User ID does not match)");
        englishMessages.put(ErrorCode.TRANSACTION_DATA_ERROR.name(), "Transaction data error");
        englishMessages.put(ErrorCode.TRANSACTION_DATA_IS_NULL.name(), "Transaction data is null");
        englishMessages.put(ErrorCode.REPORT_TPL_IS_NULL.name(), "Report template is null");

        englishMessages.put(ErrorCode.REQUEST_ERROR.name(), "Request error");
        englishMessages.put(ErrorCode.SYSTEM_ID_NOT_UNIQUE.name(), "System ID is not unique");
        englishMessages.put(ErrorCode.REQUEST_SIGNATURE_NOT_VALID.name(), "Request digital signature invalid");
        englishMessages.put(ErrorCode.SYSTEM_NOT_VALID.name(), "System is not valid");
        englishMessages.put(ErrorCode.TRANSACTION_IS_NULL.name(), "Transaction is NULL");
        englishMessages.put(ErrorCode.TRANSACTION_CHECKED.name(), "Transaction is confirmed");
        
        englishMessages.put(ErrorCode.ERROR_PARSE_REGISTER_SYSTEM_INFO.name(), "Request is corrupted");
        englishMessages.put(ErrorCode.INCORRECT_USER_TYPE.name(), "User type is incorrect");
        englishMessages.put(ErrorCode.COLLECTION_IS_EMPTY.name(), "Collection is empty");
        englishMessages.put(ErrorCode.NO_RESULT.name(), "Empty result");
        englishMessages.put(ErrorCode.PIN_IS_EMPTY.name(), "PIN is empty");
        englishMessages.put(ErrorCode.FPRINT_IS_EMPTY.name(), "Fingerprint is empty");
        englishMessages.put(ErrorCode.OTP_IS_NOT_VALID.name(), "OTP is not valid");
        englishMessages.put(ErrorCode.VALID_DATE_EXPIRED.name(), "Key has expired");
        englishMessages.put(ErrorCode.SYSTEM_TYPE_IS_WRONG.name(), "System type is not valid");
        englishMessages.put(ErrorCode.SPART_LENGTH_IS_WRONG.name(), "Second key part length is not valid");
        englishMessages.put(ErrorCode.DATA_TYPE_IS_WRONG.name(), "Data type is wrong");
        englishMessages.put(ErrorCode.INVALID_HMAC.name(), "HMAC is not valid");
        englishMessages.put(ErrorCode.KEY_INFO_NOT_FOUND.name(), "User key not found");
        englishMessages.put(ErrorCode.WRONG_SYSTEM_TYPE.name(), "System type is not valid");
        englishMessages.put(ErrorCode.FPRINT_IS_NOT_EMPTY.name(), "Fingerprint has not been set");
        englishMessages.put(ErrorCode.WRONG_AUTH_CODE.name(), "Authentication code is invalid");
        englishMessages.put(ErrorCode.CONFIRM_TYPE_IS_NULL.name(), "Confirm type is null");
        englishMessages.put(ErrorCode.STORE_TYPE_IS_NULL.name(), "Key store type is null");
        englishMessages.put(ErrorCode.DEVICE_TYPE_IS_NULL.name(), "Device type is null");
        englishMessages.put(ErrorCode.TRANSACTION_DATA_TYPE_IS_NULL.name(), "Transaction data type is null");
        englishMessages.put(ErrorCode.USER_ID_PREF_TOO_LONG.name(), "User ID Prefix is too long");
        englishMessages.put(ErrorCode.CONFIRM_CODE_LENGTH_IS_WRONG.name(), "Confirmation code length is not valid");
        englishMessages.put(ErrorCode.CONFIRM_CODE_IS_NULL.name(), "Confirmation code is null");
        englishMessages.put(ErrorCode.TRANSACTION_ID_IS_NULL.name(), "Transaction ID is null");
        englishMessages.put(ErrorCode.STATUS_LIST_IS_EMPTY.name(), "Transaction status list is empty");
        englishMessages.put(ErrorCode.DEVICE_ID_IS_NULL.name(), "Device ID is null");
        englishMessages.put(ErrorCode.DEVICE_TYPE_IS_INCORRECT.name(), "Device type is incorrect");
        englishMessages.put(ErrorCode.INVALID_OTP.name(), "OTP is not valid");
        englishMessages.put(ErrorCode.INVALID_KDF.name(), "Export param format is not valid");
        englishMessages.put(ErrorCode.PIN_LENGTH_IS_WRONG.name(), "PIN length is invalid");
        englishMessages.put(ErrorCode.PUSH_ID_IS_NULL.name(), "PUSH ID is null");
        englishMessages.put(ErrorCode.TRANSACTION_STATUS_INVALID.name(), "Invalid transaction status");
        englishMessages.put(ErrorCode.AUTH_CODE_IS_NULL.name(), "Authentication code is null");
        englishMessages.put(ErrorCode.STATUS_LIST_IS_INCORRECT.name(), "Status list is incorrect");
        englishMessages.put(ErrorCode.DECLINE_REASON_IS_NULL.name(), "Decline reason is null");
        englishMessages.put(ErrorCode.TRANSACTION_IS_NOT_UNIQUE.name(), "Transaction is not unique");
        englishMessages.put(ErrorCode.BILL_DATE_CORRUPTED.name(), "Billing date is corrupted");
        englishMessages.put(ErrorCode.USER_BILL_DATE_CORRUPTED.name(),"User billing date is corrupted");
        englishMessages.put(ErrorCode.TRANSACTION_IS_DELETED.name(), "Transaction is marked as deleted");
        englishMessages.put(ErrorCode.BILL_REQUEST_ALREADY_PROCESSED.name(),"Billing request has been already processed");
        englishMessages.put(ErrorCode.PUBKEY_IS_EMPTY.name(), "Public key is empty");
        englishMessages.put(ErrorCode.PUBKEY_IS_NOT_EMPTY.name(), "Public key was already set");
        englishMessages.put(ErrorCode.SIGNATURE_IS_INVALID.name(), "Signature is invalid");
        englishMessages.put(ErrorCode.SIGNATURE_IS_NULL.name(), "Signature is null");
        englishMessages.put(ErrorCode.SIGNATURE_AND_CONFIRM_CODE_ARE_NULL.name(),
                "Signature or confirm code must be specified");
        englishMessages.put(ErrorCode.TRANSACTION_EXPIRED.name(), "Transaction expired");

        englishMessages.put(ErrorCode.JSON_SCHEME_NOT_SUPPORTED.name(), "JSON scheme not supported");
        englishMessages.put(ErrorCode.JSON_REQUEST_INCORRECT.name(), "JSON request is incorrect");
        englishMessages.put(ErrorCode.LICENSE_UPDATE_ERROR.name(), "License update error");
        englishMessages.put(ErrorCode.LICENSE_EXPIRED.name(), "License expired");
        englishMessages.put(ErrorCode.LICENSE_USER_COUNT_EXCEEDED.name(),"Licensed users count exceeded");
        englishMessages.put(ErrorCode.BILLING_TYPE_CORRUPTED.name(), "Billing type corrupted in database");
        englishMessages.put(ErrorCode.HTTP_AUTH_CODE_INVALID.name(), "HTTP Authorization was not successful");

        englishMessages.put(ErrorCode.NOT_SUPPORTED.name(), "Method is not supported");
        englishMessages.put(ErrorCode.EXT_AUTH_TEMPLATE_NOT_FOUND.name(),
                "The template for extended authentication was not found");
        englishMessages.put(ErrorCode.EXT_AUTH_FAILED.name(), "extended authentication was failed");
        englishMessages.put(ErrorCode.EXT_AUTH_TYPE_NOT_SUPPORTED.name(),
                "This type of extended authentication is not supported");
        englishMessages.put(ErrorCode.EXT_AUTH_NEEDED.name(), "extended authentication is required");
        englishMessages.put(ErrorCode.USER_IS_BLOCKED.name(), "User is blocked");
        englishMessages.put(ErrorCode.KEY_EXPIRED.name(), "The key has expired");

        englishMessages.put(ErrorCode.LICENSE_NOT_FOUND.name(), "License not found");
        englishMessages.put(ErrorCode.PUSH_NOT_FOUND.name(), "Device ID not found");

        englishMessages.put(ErrorCode.SCORING_SETTINGS_IS_NULL.name(),
                "Scoring settings are not set");
        englishMessages.put(ErrorCode.AUTOSING_SIGNATURE_IS_INVALID.name(),
                "Autosign signature is invalid");
        englishMessages.put(ErrorCode.SERVER_SCORING_SETTINGS_INCORRECT.name(),
                "Scoring settings provided by the server are invalid");
        englishMessages.put(ErrorCode.SCORING_FAILED.name(), "Scoring result were not received");
        englishMessages.put(ErrorCode.HIGH_SCORING_RISK_LEVEL.name(), "The risk level is too high");

        englishMessages.put(ErrorCode.AUTOSIGN_FAILED.name(), "Autosign was not successful");
        englishMessages.put(ErrorCode.AUTOSIGN_NOT_ALLOWED.name(), "Autosign is not allowed");
        englishMessages.put(ErrorCode.ATTEMPT_ID_IS_NULL.name(), "Attempt ID is null");
        englishMessages.put(ErrorCode.FLEXIBLE_LICENSE_ERROR.name(), "Error in flexible license");
        englishMessages.put(ErrorCode.UNSUPPORTED_BILLING_TYPE.name(), "Billing type is unsupported");
        englishMessages.put(ErrorCode.LICENSE_ERROR.name(), "Error in license");
        
        englishMessages.put(ErrorCode.OPERATION_NOT_EXISTS.name(), "The operation does not exist");
        englishMessages.put(ErrorCode.TRANSACTION_IS_NOT_IN_OPERATION.name(), "The transaction is not included into operation");
        englishMessages.put(ErrorCode.OPERATION_STATUS_INVALID.name(), "The operation status is invalid");
        englishMessages.put(ErrorCode.CREATE_OPERATION_ERROR.name(), "Operation creation failed");

        englishMessages.put(ErrorCode.REMOTE_UPDATE_ERROR.name(),
                "Failure in updating the key with extended authentication");
        englishMessages.put(ErrorCode.REMOTE_UPDATE_ERROR_BLOCK.name(),
                "User is blocked because of failure in updating the key with extended authentication");
        englishMessages.put(ErrorCode.REMOTE_UPDATE_DISABLED.name(),
                "The key cannot be updated using extended authentication");
        englishMessages.put(ErrorCode.OPERATION_EXPIRED.name(), "Operation has expired");

        englishMessages.put(ErrorCode.DN_IS_NULL.name(), "Distinguished Name value must be set");
        englishMessages.put(ErrorCode.CERT_REQUEST_PARAMS_IS_NULL.name(), "Certificate Request value must be set");
        englishMessages.put(ErrorCode.CERT_ISSUE_ERROR.name(), "Certificate issue error");
        englishMessages.put(ErrorCode.NO_CERT_REQUEST.name(), "There is neither certificate nor certificate request");
        englishMessages.put(ErrorCode.NO_CERT.name(), "The certificate is missed");
        englishMessages.put(ErrorCode.NO_PKI_SETTINGS_DEFINED.name(), "There is no PKI settings file");
        englishMessages.put(ErrorCode.CAN_NOT_USE_CERTIFICATE_CHAIN.name(), "The certificate chain cannot be built");
        englishMessages.put(ErrorCode.CERT_STATUS_INVALID.name(), "The status of certificate is invalid");
        englishMessages.put(ErrorCode.CERT_REVOKE_ERROR.name(), "Certificate revocation error occurred");

        englishMessages.put(ErrorCode.KEY_INDEX_OBSOLETED.name(), "This key is not longer relevant. It was re-emitted");
        englishMessages.put(ErrorCode.KEY_INDEX_WRONG.name(), "Key version is wrong");

        englishMessages.put(ErrorCode.DEVICE_FINGERPRINT_MISMATCH.name(), "Device fingerprint is incorrect");
        englishMessages.put(ErrorCode.KEY_NOT_ACTIVATED.name(), "Key is not activated");
        englishMessages.put(ErrorCode.ACTIVATION_ATTEMPTS_EXCEEDED.name(), "Activation attempts exhausted");
        englishMessages.put(ErrorCode.ACTIVATION_CODE_INCORRECT.name(), "Activation code is incorrect");
        englishMessages.put(ErrorCode.PASSWORD_ATTEMPTS_EXCEEDED.name(), "Attempts to submit a password have been exhausted");
        englishMessages.put(ErrorCode.PASSWORD_INCORRECT.name(), "Password is incorrect");
        englishMessages.put(ErrorCode.PASSWORD_NOT_SET.name(), "Password has not been set");
        englishMessages.put(ErrorCode.CREDENTIALS_NOT_INITIALIZED.name(), "Password setup was not initialized");

        // Chinese block. It is used only for a "zh" default language when CryptoError.isRussian()
        // is false; any name missing here falls back to the raw payload for those users.
        chineseMessages.put(ErrorCode.NORMAL.name(), "成功");
        chineseMessages.put(ErrorCode.JAVA_INTERNAL_ERROR.name(), "网络错误");
        chineseMessages.put(ErrorCode.SYSTEM_PROPERTY_ERROR.name(), "系统属性错误");
        chineseMessages.put(ErrorCode.SYSTEM_ID_IS_NULL.name(), "系统 ID为空");
        chineseMessages.put(ErrorCode.SYSTEM_ID_IS_WRONG.name(), "系统 ID错误");
        chineseMessages.put(ErrorCode.SYSTEM_NOT_FOUND.name(), "未找到系统");
        chineseMessages.put(ErrorCode.SYSTEM_IS_DELETED.name(), "系统已删除");
        chineseMessages.put(ErrorCode.SYSTEM_NAME_IS_NULL.name(), "系统名称为空");
        chineseMessages.put(ErrorCode.USER_ID_IS_NULL.name(), "用户 ID 为空");
        chineseMessages.put(ErrorCode.USER_ID_PREF_IS_NULL.name(), "用户 ID 前缀为空");
        chineseMessages.put(ErrorCode.USER_NOT_FOUND.name(), "未找到用户");
        chineseMessages.put(ErrorCode.USER_IS_DELETED.name(), "用户已被删除");
        chineseMessages.put(ErrorCode.DS_VERIFY_ERROR.name(), "电子签名无效");
        chineseMessages.put(ErrorCode.DS_STRUCT_ERROR.name(), "电子签名已损坏");
        chineseMessages.put(ErrorCode.STORE_TYPE_IS_WRONG.name(), "不支持密钥存储类型");
        chineseMessages.put(ErrorCode.KEY_CONTAINER_ALIAS_IS_NULL.name(), "密钥别名为空");
        chineseMessages.put(ErrorCode.KEY_CONTAINER_NOT_EXISTS.name(), "密钥容器不存在");
        chineseMessages.put(ErrorCode.TRANSACTION_DATA_UID_ERROR.name(), "交易数据损坏(用户 ID 不匹配)");
        chineseMessages.put(ErrorCode.TRANSACTION_DATA_ERROR.name(), "交易数据错误");
        chineseMessages.put(ErrorCode.TRANSACTION_DATA_IS_NULL.name(), "交易数据为空");
        chineseMessages.put(ErrorCode.REPORT_TPL_IS_NULL.name(), "报告模板为空");

        chineseMessages.put(ErrorCode.REQUEST_ERROR.name(), "请求错误");
        chineseMessages.put(ErrorCode.SYSTEM_ID_NOT_UNIQUE.name(), "系统 ID 不是唯一的");
        chineseMessages.put(ErrorCode.REQUEST_SIGNATURE_NOT_VALID.name(), "请求数字签名无效");
        chineseMessages.put(ErrorCode.SYSTEM_NOT_VALID.name(), "系统无效");
        chineseMessages.put(ErrorCode.TRANSACTION_IS_NULL.name(), "交易为空");
        chineseMessages.put(ErrorCode.TRANSACTION_CHECKED.name(), "交易已确认");

        chineseMessages.put(ErrorCode.ERROR_PARSE_REGISTER_SYSTEM_INFO.name(),
                "请求已损坏");
        chineseMessages.put(ErrorCode.INCORRECT_USER_TYPE.name(), "用户类型不正确");
        chineseMessages.put(ErrorCode.COLLECTION_IS_EMPTY.name(), "收藏为空");
        chineseMessages.put(ErrorCode.NO_RESULT.name(), "结果为空");
        chineseMessages.put(ErrorCode.PIN_IS_EMPTY.name(), "PIN码为空");
        chineseMessages.put(ErrorCode.FPRINT_IS_EMPTY.name(), "指纹为空");
        chineseMessages.put(ErrorCode.OTP_IS_NOT_VALID.name(), "OTP 无效");
        chineseMessages.put(ErrorCode.VALID_DATE_EXPIRED.name(), "密钥已过期");
        chineseMessages.put(ErrorCode.SYSTEM_TYPE_IS_WRONG.name(), "系统类型无效");
        chineseMessages.put(ErrorCode.SPART_LENGTH_IS_WRONG.name(), "密钥第二个部分长度无效");
        chineseMessages.put(ErrorCode.DATA_TYPE_IS_WRONG.name(), "数据类型错误");
        chineseMessages.put(ErrorCode.INVALID_HMAC.name(), "HMAC 无效");
        chineseMessages.put(ErrorCode.KEY_INFO_NOT_FOUND.name(), "未找到用户密钥");
        chineseMessages.put(ErrorCode.WRONG_SYSTEM_TYPE.name(), "系统类型无效");
        chineseMessages.put(ErrorCode.FPRINT_IS_NOT_EMPTY.name(), "指纹尚未设置");
        chineseMessages.put(ErrorCode.WRONG_AUTH_CODE.name(), "验证码无效");
        chineseMessages.put(ErrorCode.CONFIRM_TYPE_IS_NULL.name(), "确认类型为空");
        chineseMessages.put(ErrorCode.STORE_TYPE_IS_NULL.name(), "密钥存储类型为空");
        chineseMessages.put(ErrorCode.DEVICE_TYPE_IS_NULL.name(), "设备类型为空");
        chineseMessages.put(ErrorCode.TRANSACTION_DATA_TYPE_IS_NULL.name(), "交易数据类型为空");
        chineseMessages.put(ErrorCode.USER_ID_PREF_TOO_LONG.name(), "用户 ID 前缀太长");
        chineseMessages.put(ErrorCode.CONFIRM_CODE_LENGTH_IS_WRONG.name(), "确认码长度无效");
        chineseMessages.put(ErrorCode.CONFIRM_CODE_IS_NULL.name(), "确认码为空");
        chineseMessages.put(ErrorCode.TRANSACTION_ID_IS_NULL.name(), "交易 ID 为空");
        chineseMessages.put(ErrorCode.STATUS_LIST_IS_EMPTY.name(), "交易状态列表为空");
        chineseMessages.put(ErrorCode.DEVICE_ID_IS_NULL.name(), "设备 ID 为空");
        chineseMessages.put(ErrorCode.DEVICE_TYPE_IS_INCORRECT.name(), "设备类型不正确");
        chineseMessages.put(ErrorCode.INVALID_OTP.name(), "OTP 无效");
        chineseMessages.put(ErrorCode.INVALID_KDF.name(), "导出参数格式无效");
        chineseMessages.put(ErrorCode.PIN_LENGTH_IS_WRONG.name(), "PIN 码长度无效");
        chineseMessages.put(ErrorCode.PUSH_ID_IS_NULL.name(), "推送 ID 为空");
        chineseMessages.put(ErrorCode.TRANSACTION_STATUS_INVALID.name(), "交易状态无效");
        chineseMessages.put(ErrorCode.AUTH_CODE_IS_NULL.name(), "验证码为空");
        chineseMessages.put(ErrorCode.STATUS_LIST_IS_INCORRECT.name(), "状态列表不正确");
        chineseMessages.put(ErrorCode.DECLINE_REASON_IS_NULL.name(), "拒绝原因为空");
        chineseMessages.put(ErrorCode.TRANSACTION_IS_NOT_UNIQUE.name(), "交易不是唯一的");
        chineseMessages.put(ErrorCode.BILL_DATE_CORRUPTED.name(), "计费日期已损坏");
        chineseMessages.put(ErrorCode.USER_BILL_DATE_CORRUPTED.name(), "用户计费日期已损坏");
        chineseMessages.put(ErrorCode.TRANSACTION_IS_DELETED.name(), "交易被标记为已删除");
        chineseMessages.put(ErrorCode.BILL_REQUEST_ALREADY_PROCESSED.name(), "结算请求已被处理");
        chineseMessages.put(ErrorCode.PUBKEY_IS_EMPTY.name(), "公共密钥为空");
        chineseMessages.put(ErrorCode.PUBKEY_IS_NOT_EMPTY.name(), "公共密钥已设定");
        chineseMessages.put(ErrorCode.SIGNATURE_IS_INVALID.name(), "签名无效");
        chineseMessages.put(ErrorCode.SIGNATURE_IS_NULL.name(), "签名为空");
        chineseMessages.put(ErrorCode.SIGNATURE_AND_CONFIRM_CODE_ARE_NULL.name(), "必须指定签名或确认码");
        chineseMessages.put(ErrorCode.TRANSACTION_EXPIRED.name(), "交易已过期");

        chineseMessages.put(ErrorCode.JSON_SCHEME_NOT_SUPPORTED.name(), "不支持 JSON 架构");
        chineseMessages.put(ErrorCode.JSON_REQUEST_INCORRECT.name(), "JSON 请求不正确");
        chineseMessages.put(ErrorCode.LICENSE_UPDATE_ERROR.name(), "许可证更新错误");
        chineseMessages.put(ErrorCode.LICENSE_EXPIRED.name(), "证件过期");
        chineseMessages.put(ErrorCode.LICENSE_USER_COUNT_EXCEEDED.name(), "超出许可用户数");
        chineseMessages.put(ErrorCode.BILLING_TYPE_CORRUPTED.name(), "数据库中的计费类型已损坏");
        chineseMessages.put(ErrorCode.HTTP_AUTH_CODE_INVALID.name(), "HTTP 授权不成功");

        chineseMessages.put(ErrorCode.NOT_SUPPORTED.name(), "方法不受支持");   
        chineseMessages.put(ErrorCode.EXT_AUTH_TEMPLATE_NOT_FOUND.name(), "未找到扩展身份验证模板");   
        chineseMessages.put(ErrorCode.EXT_AUTH_FAILED.name(), "扩展身份验证失败");   
        chineseMessages.put(ErrorCode.EXT_AUTH_TYPE_NOT_SUPPORTED.name(), "不支持这种类型的扩展身份验证");   
        chineseMessages.put(ErrorCode.EXT_AUTH_NEEDED.name(), "需要扩展身份验证");   
        chineseMessages.put(ErrorCode.USER_IS_BLOCKED.name(), "用户被锁定");   
        chineseMessages.put(ErrorCode.KEY_EXPIRED.name(), "密钥已过期");

        chineseMessages.put(ErrorCode.LICENSE_NOT_FOUND.name(), "未找到许可证");   
        chineseMessages.put(ErrorCode.PUSH_NOT_FOUND.name(), "设备ID未找到");

        chineseMessages.put(ErrorCode.SCORING_SETTINGS_IS_NULL.name(), "未设置评分设置");   
        chineseMessages.put(ErrorCode.AUTOSING_SIGNATURE_IS_INVALID.name(), "自动签名无效");   
        chineseMessages.put(ErrorCode.SERVER_SCORING_SETTINGS_INCORRECT.name(), "服务器提供的评分设置无效");   
        chineseMessages.put(ErrorCode.SCORING_FAILED.name(), "未收到评分结果");   
        chineseMessages.put(ErrorCode.HIGH_SCORING_RISK_LEVEL.name(), "风险等级太高");

        chineseMessages.put(ErrorCode.AUTOSIGN_FAILED.name(), "自动签名不成功");   
        chineseMessages.put(ErrorCode.AUTOSIGN_NOT_ALLOWED.name(), "不允许自动签名");   
        chineseMessages.put(ErrorCode.ATTEMPT_ID_IS_NULL.name(), "尝试 ID 为空");   
        chineseMessages.put(ErrorCode.FLEXIBLE_LICENSE_ERROR.name(), "灵活许可证错误");   
        chineseMessages.put(ErrorCode.UNSUPPORTED_BILLING_TYPE.name(), "结算类型不受支持");   
        chineseMessages.put(ErrorCode.LICENSE_ERROR.name(), "许可证错误");
        
        chineseMessages.put(ErrorCode.OPERATION_NOT_EXISTS.name(), "操作不存在");   
        chineseMessages.put(ErrorCode.TRANSACTION_IS_NOT_IN_OPERATION.name(), "交易未纳入操作中");   
        chineseMessages.put(ErrorCode.OPERATION_STATUS_INVALID.name(), "操作状态无效");   
        chineseMessages.put(ErrorCode.CREATE_OPERATION_ERROR.name(), "操作创建失败");

        chineseMessages.put(ErrorCode.REMOTE_UPDATE_ERROR.name(), "使用扩展身份验证更新密钥失败");   
        chineseMessages.put(ErrorCode.REMOTE_UPDATE_ERROR_BLOCK.name(),
                "由于使用扩展身份验证更新密钥失败，用户被阻止");   
        chineseMessages.put(ErrorCode.REMOTE_UPDATE_DISABLED.name(),
                "无法使用扩展身份验证更新密钥");   
        chineseMessages.put(ErrorCode.OPERATION_EXPIRED.name(), "操作已过期");

        chineseMessages.put(ErrorCode.DN_IS_NULL.name(), "必须设置专有名称值");   
        chineseMessages.put(ErrorCode.CERT_REQUEST_PARAMS_IS_NULL.name(), "必须设置证书请求值");   
        chineseMessages.put(ErrorCode.CERT_ISSUE_ERROR.name(), "证书颁发错误");   
        chineseMessages.put(ErrorCode.NO_CERT_REQUEST.name(), "既没有证书也没有证书请求");   
        chineseMessages.put(ErrorCode.NO_CERT.name(), "证书丢失");   
        chineseMessages.put(ErrorCode.NO_PKI_SETTINGS_DEFINED.name(), "没有PKI设置文件");   
        chineseMessages.put(ErrorCode.CAN_NOT_USE_CERTIFICATE_CHAIN.name(), "无法建立证书链");   
        chineseMessages.put(ErrorCode.CERT_STATUS_INVALID.name(), "证书状态无效");  
        chineseMessages.put(ErrorCode.CERT_REVOKE_ERROR.name(), "发生证书吊销错误");

        chineseMessages.put(ErrorCode.KEY_INDEX_OBSOLETED.name(), "此密钥不再相关。 被重新发射。");

        chineseMessages.put(ErrorCode.KEY_INDEX_WRONG.name(), "密钥版本错误");

        chineseMessages.put(ErrorCode.DEVICE_FINGERPRINT_MISMATCH.name(), "设备指纹无效");
        chineseMessages.put(ErrorCode.KEY_NOT_ACTIVATED.name(), "未激活密钥");
        chineseMessages.put(ErrorCode.ACTIVATION_ATTEMPTS_EXCEEDED.name(), "超过激活尝试");
        chineseMessages.put(ErrorCode.ACTIVATION_CODE_INCORRECT.name(), "激活码不正确");
        chineseMessages.put(ErrorCode.PASSWORD_ATTEMPTS_EXCEEDED.name(), "超过密码尝试次数");
        chineseMessages.put(ErrorCode.PASSWORD_INCORRECT.name(), "输入的密码不正确");
        chineseMessages.put(ErrorCode.PASSWORD_NOT_SET.name(), "密码尚未设置");
        chineseMessages.put(ErrorCode.CREDENTIALS_NOT_INITIALIZED.name(), "密码设置机制尚未初始化");
        
    }

    /**
     * The HTTP response body exactly as passed in. It becomes the message when no dictionary text
     * applies, and toString prints it in full. It may be null, and it is always null for instances
     * built with the one-argument constructor.
     */
    public String originalHttpPayload;

    /**
     * Numeric server-side error. The value -1 means none was supplied and skips dictionary lookup
     * altogether. Any other value is passed to ErrorCode.byValue and printed unchanged in the
     * formatted message.
     */
    public int serverCode;

    /**
     * Holds the three-argument constructor's first argument. toString prints it under the label
     * "code", while the inherited code field is printed as "type".
     */
    public int httpCode;
    
    /**
     * Prepared text that getMessage returns while the type is 13. It stays null for instances from
     * the one-argument constructor. It is also null after the three-argument constructor when no
     * dictionary text applied and the payload itself was null.
     */
    public String message;

    /**
     * Builds the message first and only then sets the type and stores the raw values. An HTML
     * payload yields a generic unknown-error line. Any other payload goes through language
     * selection, then a server-code lookup and formatting, and finally a fallback to the payload
     * text.
     */
    public RenneTiaError(int code, int serverCode, String originalHttpPayload) {
        // 3: index of the "unknown error" description
        super(3);
        // An HTML body is never shown to the user. The contains check is case-sensitive, so a body
        // that has only "<HTML" takes the lookup path and may end up shown verbatim. A null
        // payload skips this branch through the null test.
        if (originalHttpPayload != null && originalHttpPayload.contains("<html"))
        {
            // Only Russian and English are offered on this path. A Chinese default locale still
            // gets the English "Unknown Error", unlike the dictionary path below, which has a
            // Chinese branch.
            if (CryptoError.isRussian())
            {
                message = "Неизвестная ошибка";
            }
            else
            {
                message = "Unknown Error";
            }
        }
        else
        {
            // Both locals are assigned in every branch below, so the lookup after them always has
            // a dictionary and a template. Russian is tested first, so it wins over whatever the
            // default locale's language is.
            HashMap<String, String> dictionary;
            String template;
            if (CryptoError.isRussian())
            {
                dictionary = russianMessages;
                // The first argument is printed as a decimal integer, then comes a newline, then
                // the dictionary text. The same layout is used for all three languages, so only
                // the prefix word differs.
                template = "Ошибка: %1$d\n%2$s";
            }
            else if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
            {
                dictionary = chineseMessages;
                template = "错误: %1$d\n%2$s";
            }
            else
            {
                dictionary = englishMessages;
                template = "Error: %1$d\n%2$s";
            }

            // -1 is the "no server code" marker. Any other value, including 0 or a negative
            // number, is tried against ErrorCode.
            if (serverCode != -1)
            {
                // byValue yields a constant, or null for a number it does not recognise, and the
                // next check handles null.
                ErrorCode e = ErrorCode.byValue(serverCode);

                if (e != null)
                {
                    if (dictionary.containsKey(e.name()))
                    {
                        // The raw serverCode is printed, not an index. For example, if byValue(55)
                        // returned USER_NOT_FOUND under an English locale, the message would be
                        // "Error: 55" followed by a newline and "User not found".
                        message = String.format(template, serverCode, dictionary.get(e.name()));
                    }
                    else
                    {
                        // An empty string marks "no text found", so the single isEmpty check below
                        // handles this miss together with the other two.
                        message = "";
                    }
                }
                else
                {
                    // An unrecognised server number gets the same empty marker, so it too ends in
                    // the payload fallback.
                    message = "";
                }
            }
            else
            {
                // No server code was given, so the message can only come from the payload.
                message = "";
            }

            // Reached after any of the three misses: the -1 marker, an unknown number, or a
            // constant with no text in the chosen map. A successful lookup always yields a
            // non-empty string, so it never takes this branch.
            if (message.isEmpty())
            {
                // If the payload is null, message becomes null here, and getMessage then falls
                // back to description 13 in the current language. An empty payload leaves an empty
                // message, which getMessage returns as is.
                message = originalHttpPayload;
            }
        }

        // 13: index of the "server responded with an error" description
        this.code = 13;
        // Stored exactly as given, so -1 survives and toString shows whether a server code was
        // present.
        this.serverCode = serverCode;
        // The first constructor argument ends up in httpCode. The inherited code field was set to
        // 13 just above, so the two are not interchangeable.
        this.httpCode = code;
        // The payload is kept even when a dictionary text replaced it as the message, so callers
        // can still read the raw body.
        this.originalHttpPayload = originalHttpPayload;
    }

    /**
     * Picks between the prepared server message and the generic per-locale description table.
     */
    @Override
    public final String getMessage() {
        // Only type 13 uses the prepared message. When the message is null, the call falls through
        // to the table, where index 13 yields the generic "server responded with an error" line in
        // the current language.
        if (code == 13 && message != null) {
            return message;
        } else {
            // An out-of-range type returns an empty string rather than throwing. In an English
            // locale, type 3 gives "Unknown error", while type 20 or -1 gives "". getDescriptions
            // runs twice here, building a fresh array each time, and both calls read the locale
            // separately.
            return code >= 0 && code < getDescriptions().length ? getDescriptions()[code] : "";
        }
    }

    /**
     * Returns a new 20-element array on every call, with index meanings fixed across languages: 0
     * no error, 3 unknown error, 13 server error, 19 uninitialised SDK. getMessage checks only the
     * current array's length. A new description must therefore be added at the same index in all
     * four arrays, or indices will point at different meanings per locale.
     */
    public final String[] getDescriptions() {
        // Russian is checked first, matching the constructor's priority, so a Russian setting
        // overrides any default-locale language.
        if (CryptoError.isRussian())
        {
            return new String[]{ "Нет ошибки", "Нет подключения к сети Интернет", 
                "Сервер временно недоступен", "Неизвестная ошибка", "URL не найден", 
                "Требуется ввод пароля", "Отпечаток уже установлен", "Операция не поддерживается", 
                "Время жизни сессии истекло", "Формат ответа сервера не соответствует ожидаемому", 
                "Не удалось сохранить данные в память устройства", "Не удалось установить соединение с сервером",
                "Соединение было разорвано", "Сервер вернул ошибку", "Лицензия криптографической библиотеки истекла",
                "Транзакция уже была подтверждена", "Транзакция уже была отклонена",
                "Транзакция была отменена сервером", "Время жизни транзакции истекло",
                "Экземпляр PC SDK не проинициализирован или повреждён" };
        }
        else
        {
            // Matches the default locale's language "zh" ignoring case, the same test the
            // constructor uses to pick the Chinese dictionary.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
            {
                return new String[]{ "没有错误", "检查网络连接", "服务暂时不可用", "未知错误", "URL找不到",
                        "需要密码", "设备指纹已设定", "不支持该操作", "会话已过期", "意外服务器响应格式",
                        "数据无法保存到设备存储", "与服务器建立连接失败", "连接丢失", "服务器响应错误",
                        "密码库许可证已过期", "交易已确认", "交易已被拒绝", "交易已被服务器取消",
                        "交易已过期", "PC SDK实例未初始化或损坏" };
            }
            else if (Locale.getDefault().getLanguage().equalsIgnoreCase("in")) {
                // Indonesian table, reached only when the default language returns "in". The
                // constructor has no Indonesian dictionary, so for this locale the server-code
                // messages are English while these descriptions are Indonesian.
                return new String[] { "Tidak ada kesalahan", "Tidak ada koneksi internet",
                        "Layanan tidak tersedia untuk sementara", "Kesalahan tidak diketahui", "URL tidak ditemukan",
                        "Diperlukan kata sandi", "Perangkat sidik jari sudah disetel", "Operasi tidak didukung",
                        "Sesi telah berakhir", "Format respons server tidak terduga",
                        "Data tidak dapat disimpan ke penyimpanan perangkat",
                        "Gagal terkoneksi dengan server", "Koneksi terputus", "Server merespons dengan kesalahan",
                        "Lisensi perpustakaan kriptografi telah kedaluwarsa", "Transaksi sudah terkonfirmasi",
                        "Transaksi sudah ditolak", "Transaksi dibatalkan oleh server", "Transaksi telah kedaluwarsa",
                        "Contoh PC SDK tidak diinisialisasi atau rusak" };
            }
            else
            {
                // The fallback for every other language. Its order, like that of the other three
                // arrays, defines what each type index means.
                return new String[]{ "No error", "No Internet connection",
                        "Service temporarily unavailable", "Unknown error", "URL not found", "Password required",
                        "Device fingerprint already set", "Operation not supported", "Session has expired",
                        "The format of server response is unexpected",
                        "Data could not be saved to the device storage",
                        "Failed to establish connection with the server", "Disconnected",
                        "Server responded with an error", "License for the crypto engine has expired",
                        "Transaction has already been confirmed", "Transaction has already been declined",
                        "Transaction was canceled by the server", "Transaction has expired",
                        "The instance of PC SDK is not initialized or corrupted" };
            }
        }
    }

    /**
     * Labels the inherited code as "type" and httpCode as "code". For example, an instance built
     * with (500, -1, "x") prints RenneTiaError{type=13, code=500, serverCode=-1,
     * originalHTTPPayload='x'}. A null payload prints as the text null.
     */
    @Override
    public final String toString() {
        return "RenneTiaError" +
                "{" +
                "type=" + code +
                ", code=" + httpCode +
                ", serverCode=" + serverCode +
                ", originalHTTPPayload='" + originalHttpPayload + '\'' +
                '}';
    }

    /**
     * Builds an error for a given description index with no server data. serverCode and httpCode
     * stay 0, and message and payload stay null, so getMessage returns getDescriptions()[type], or
     * "" when type is out of range. Passing 13 here yields the generic server-error description,
     * because the message is null.
     */
    public RenneTiaError(int type) {
        super(type);
    }
}
