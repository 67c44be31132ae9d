/*
 * Turns a numeric error into locale-dependent text and holds a numeric code for callers. The
 * second constructor picks English or Russian strings from ErrorMessage.isRussianLocale(), fills a
 * map from ErrorCode constant names to texts, resolves the error value through ErrorCode.byValue
 * and formats it with a locale-specific pattern. Either constructor leaves code as the only state
 * on the object. The static getNetworkErrors and getTexts return a fixed, position-indexed list of
 * network-related messages under the same locale choice. The locale is read again on every call,
 * and nothing here caches a language choice between instances or calls.
 */
package app.errors;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Final and serializable; its serialized state is the single int field code, since everything else
 * the constructors touch lives in local variables.
 */
public final class LocalizedError implements Serializable {

    /**
     * Fixed so that instances written by Java serialization can be read back; changing the value
     * makes previously serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 987654344979011L;

    /**
     * Public and mutable with no accessor, so callers read and may overwrite it directly. Both
     * constructors assign the caller's code argument unchanged, whatever error or errorText hold.
     */
    public int code;

    /**
     * Stores the given code and nothing else.
     */
    public LocalizedError(int code) {
        this.code = code;
    }

    /**
     * Takes code, which is stored, plus an error value and an optional server response text. The
     * error value drives the message lookup, and -1 means there is nothing to look up. errorText
     * only decides whether the lookup runs at all; its content is never put into the message. A
     * null errorText is allowed and takes the lookup path.
     */
    public LocalizedError(int code, int error, String errorText) {

        // A body containing "<html" is treated as a web server page rather than a service error,
        // so no message map is built. The match is case-sensitive, so a body with "<HTML" goes
        // down the lookup path. The null test comes first so contains is never called on null.
        if(errorText!=null && errorText.contains("<html")){
            //html-ответ от web-сервера
            ErrorMessage.isRussianLocale();
        }
        else {

            // A new HashMap is filled on every construction. Keys must match ErrorCode constant
            // names exactly, because the lookup below uses errCode.name() as the key.
            Map<String, String> map = new HashMap<>();
            // Both language branches replace this with a real pattern before String.format can
            // run, so the empty default is never used for formatting.
            String format = "";

            // выбираем язык сообщений
            if (ErrorMessage.isRussianLocale() == false) {
                // English table, chosen when isRussianLocale() returns false. A constant with no
                // key here, or with a key spelled differently from the constant name, gets no text
                // and no formatted message.
                map.put("NORMAL", "Success");

                map.put("CONFIRM_CODE_IS_NULL", "Confirmation code is null");

                map.put("TRANSACTION_ID_IS_NULL", "Transaction ID is null");
                map.put("USER_ID_IS_NULL", "User ID is null");
                map.put("STATUS_LIST_IS_EMPTY", "Transaction status list is empty");

                map.put("SYSTEM_ID_IS_NULL", "System ID is null");
                map.put("DEVICE_ID_IS_NULL", "Device ID is null");
                map.put("DEVICE_TYPE_IS_NULL", "Device type is null");

                map.put("FPRINT_IS_EMPTY", "Fingerprint is empty");

                map.put("JAVA_INTERNAL_ERROR", "Internal Error");

                map.put("SYSTEM_PROPERTY_ERROR", "System property error");

                map.put("SYSTEM_ID_IS_WRONG", "System ID is wrong");

                map.put("SYSTEM_NOT_FOUND", "System not found");
                map.put("SYSTEM_IS_DELETED", "System has been deleted");
                map.put("SYSTEM_NAME_IS_NULL", "System name is null");
                map.put("USER_ID_PREF_IS_NULL", "User ID prefix is null");

                map.put("USER_NOT_FOUND", "User not found");
                map.put("USER_IS_DELETED", "User has been deleted");

                map.put("DS_VERIFY_ERROR", "Digital signature is not valid");
                map.put("DS_STRUCT_ERROR", "Digital signature is corrupted");

                map.put("STORE_TYPE_IS_WRONG", "Key storage type is unsupported");
                map.put("KEY_CONTAINER_ALIAS_IS_NULL", "Key alias is null");
                map.put("KEY_CONTAINER_NOT_EXISTS", "Key container does not exist");

                map.put("TRANSACTION_DATA_UID_ERROR", "Transaction data is corrupted (User ID does not match)");
                map.put("TRANSACTION_DATA_ERROR", "Transaction data error");
                map.put("TRANSACTION_DATA_IS_NULL", "Transaction data is null");

                map.put("REPORT_TPL_IS_NULL", "Report template is null");

                map.put("REQUEST_ERROR", "Request error");
                map.put("SYSTEM_ID_NOT_UNIQUE", "System ID is not unique");
                map.put("REQUEST_SIGNATURE_NOT_VALID", "Requset digital signature invalid");
                map.put("SYSTEM_NOT_VALID", "System is not valid");
                map.put("TRANSACTION_IS_NULL", "Transaction is NULL");
                map.put("TRANSACTION_CHECKED", "Transaction is confirmed");

                map.put("ERROR_PARSE_REGISTER_SYSTEM_INFO", "Request is corrupted");
                map.put("INCORRECT_USER_TYPE", "User type is incorrect");
                map.put("COLLECTION_IS_EMPTY", "Collection is empty");
                map.put("NO_RESULT", "Empty result");
                map.put("PIN_IS_EMPTY", "PIN is empty");
                map.put("OTP_IS_NOT_VALID", "OTP is not valid");
                map.put("VALID_DATE_EXPIRED", "Key has expired");
                map.put("SYSTEM_TYPE_IS_WRONG", "System type is not valid");
                map.put("SPART_LENGTH_IS_WRONG", "Second key part length is not valid");
                map.put("DATA_TYPE_IS_WRONG", "Data type is wrong");
                map.put("INVALID_HMAC", "HMAC is not valid");
                // INVALID_OTP and OTP_IS_NOT_VALID carry the same English text, so the two cases
                // cannot be told apart from the message alone.
                map.put("INVALID_OTP", "OTP is not valid");
                map.put("KEY_INFO_NOT_FOUND", "User key not found");
                map.put("WRONG_SYSTEM_TYPE", "System type is not valid");
                map.put("FPRINT_IS_NOT_EMPTY", "Fingerprint has not been set");
                map.put("WRONG_AUTH_CODE", "Authentication code is invalid");
                map.put("CONFIRM_TYPE_IS_NULL", "Confirm type is null");
                map.put("STORE_TYPE_IS_NULL", "Key store type is null");
                map.put("TRANSACTION_DATA_TYPE_IS_NULL", "Transaction data type is null");
                map.put("USER_ID_PREF_TOO_LONG", "User ID Prefix is too long");
                map.put("CONFIRM_CODE_LENGTH_IS_WRONG", "Confirmation code length is not valid");
                map.put("DEVICE_TYPE_IS_INCORRECT", "Device type is incorrect");
                map.put("CALLBACK_URL_IS_NULL", "Callback url is NULL");
                map.put("INVALID_KDF", "Export param format is not valid");
                map.put("PIN_LENGTH_IS_WRONG", "PIN length is invalid");
                map.put("PUSH_ID_IS_NULL", "PUSH ID is null");
                map.put("PUSH_NOT_FOUND", "Device ID not found");
                map.put("TRANSACTION_STATUS_INVALID", "Invalid transaction status");
                map.put("AUTH_CODE_IS_NULL", "Authentication code is null");
                map.put("STATUS_LIST_IS_INCORRECT", "Status list is incorrect");
                map.put("DECLINE_REASON_IS_NULL", "Decline reason is null");
                map.put("TRANSACTION_IS_NOT_UNIQUE", "Transaction is not unique");
                map.put("BILL_DATE_CORRUPTED", "Billing date is corrupted");
                map.put("USER_BILL_DATE_CORRUPTED", "User billing date is corrupted");
                map.put("TRANSACTION_IS_DELETE", "Transaction is marked as deleted");
                map.put("PUBKEY_IS_EMPTY", "Public key is empty");
                map.put("PUBKEY_IS_NOT_EMPTY", "Public key was already set");
                map.put("SIGNATURE_IS_INVALID", "Signature is invalid");
                map.put("SIGNATURE_IS_NULL", "Signature is null");
                map.put("SIGNATURE_AND_CONFIRM_CODE_ARE_NULL", "Signature or confirm code must be specified");
                map.put("TRANSACTION_EXPIRED", "Transaction expired");
                map.put("JSON_REQUEST_INCORRECT", "JSON request is incorrect");
                map.put("JSON_SCHEME_NOT_SUPPORTED", "JSON scheme not supported");
                map.put("LICENSE_UPDATE_ERROR", "License update error");
                map.put("LICENSE_NOT_FOUND", "License not found");
                map.put("LICENSE_EXPIRED", "License expired");
                map.put("LICENSE_USER_COUNT_EXCEEDED", "Licensed users count exceeded");
                map.put("BILLING_TYPE_CORRUPTED", "Billing type corrupted in database");
                map.put("ERROR", "Error");
                // %1$d takes the int error value and %2$s the looked-up text, on separate lines.
                // The %d conversion needs an integer argument; passing anything else in that
                // position throws IllegalFormatConversionException.
                format = "Error: %1$d\n%2$s";
            } else {

                // Russian table, chosen when isRussianLocale() returns true. It holds every key of
                // the English table, in the same grouping, plus one extra entry.
                map.put("NORMAL", "Успешно");
                map.put("CONFIRM_CODE_IS_NULL", "Код подтверждения не задан");

                map.put("TRANSACTION_ID_IS_NULL", "Идентификатор транзакции не задан");
                map.put("USER_ID_IS_NULL", "Идентификатор пользователя не задан");
                map.put("STATUS_LIST_IS_EMPTY", "Статусы транзакции не заданы");

                map.put("SYSTEM_ID_IS_NULL", "Идентификатор системы не задан");
                map.put("DEVICE_ID_IS_NULL", "Идентификатор устройства не задан");
                map.put("DEVICE_TYPE_IS_NULL", "Тип устройства не задан");

                map.put("FPRINT_IS_EMPTY", "Отпечаток устройства не задан");

                map.put("JAVA_INTERNAL_ERROR", "Внутренняя ошибка");

                map.put("SYSTEM_PROPERTY_ERROR", "Ошибка в настройках ИС");

                map.put("SYSTEM_ID_IS_WRONG", "ID системы неверен");

                map.put("SYSTEM_NOT_FOUND", "Система не найдена");
                map.put("SYSTEM_IS_DELETED", "Система удалена");
                map.put("SYSTEM_NAME_IS_NULL", "Имя системы не задано");
                map.put("USER_ID_PREF_IS_NULL", "Префикс ID пользователя не задан");

                map.put("USER_NOT_FOUND", "Пользователь не найден");
                map.put("USER_IS_DELETED", "Пользователь удален");

                map.put("DS_VERIFY_ERROR", "ЭП не верна");
                map.put("DS_STRUCT_ERROR", "Структура ЭП не верна");

                map.put("STORE_TYPE_IS_WRONG", "Тип хранилища неверен");
                map.put("KEY_CONTAINER_ALIAS_IS_NULL", "Alias ключевого контейнера не задан");
                map.put("KEY_CONTAINER_NOT_EXISTS", "Ключевой контейнер не существует");

                map.put("TRANSACTION_DATA_UID_ERROR", "Неверные данные транзакции (User ID не совпадает)");
                map.put("TRANSACTION_DATA_ERROR", "Неверные данные транзакции");
                map.put("TRANSACTION_DATA_IS_NULL", "Данные транзакции не заданы");

                map.put("REPORT_TPL_IS_NULL", "Неверный шаблон отчета");

                map.put("REQUEST_ERROR", "Ошибка в запросе");
                map.put("SYSTEM_ID_NOT_UNIQUE", "ID системы не уникален");
                map.put("REQUEST_SIGNATURE_NOT_VALID", "Подпись запроса невалидна");
                map.put("SYSTEM_NOT_VALID", "Система не является доверенной");
                map.put("TRANSACTION_IS_NULL", "Транзакция не найдена");
                map.put("TRANSACTION_CHECKED", "Данные транзакции уже проверены");

                map.put("ERROR_PARSE_REGISTER_SYSTEM_INFO", "Невозможно распознать запрос на регистрацию системы");
                map.put("INCORRECT_USER_TYPE", "Некорректный тип пользователя");
                map.put("COLLECTION_IS_EMPTY", "Пустая коллекция");
                map.put("NO_RESULT", "Резльтатов нет");
                map.put("PIN_IS_EMPTY", "Pin-код не задан");

                map.put("OTP_IS_NOT_VALID", "Неверный OTP");
                map.put("VALID_DATE_EXPIRED", "Истек срок регистрации");
                map.put("SYSTEM_TYPE_IS_WRONG", "Неверный тип системы");
                map.put("SPART_LENGTH_IS_WRONG", "Неверно задана длина 2-й части ключевой информации");
                map.put("DATA_TYPE_IS_WRONG", "Неверно задан тип данных");

                // As in English, HMAC and OTP failures share one Russian text; here the text names
                // the confirmation code rather than the OTP.
                map.put("INVALID_HMAC", "Код подтверждения неверен");
                map.put("INVALID_OTP", "Код подтверждения неверен");

                map.put("KEY_INFO_NOT_FOUND", "Нет активной ключевой информации");
                map.put("WRONG_SYSTEM_TYPE", "Неверный тип системы");
                map.put("FPRINT_IS_NOT_EMPTY", "Отпечаток уже установлен");

                map.put("WRONG_AUTH_CODE","Неверный код аутентификации");

                map.put("CONFIRM_TYPE_IS_NULL","Не задан тип подтверждения");
                map.put("STORE_TYPE_IS_NULL", "Не задан тип хранилища");
                map.put("TRANSACTION_DATA_TYPE_IS_NULL","Не задан тип данных");
                map.put("USER_ID_PREF_TOO_LONG","Префикс ID превышает допустимую длину");
                map.put("CONFIRM_CODE_LENGTH_IS_WRONG","Неверно задана длина кода подтверждения");
                map.put("DEVICE_TYPE_IS_INCORRECT","Тип устройства неправильный");
                map.put("CALLBACK_URL_IS_NULL","Не задан callback URL");
                map.put("INVALID_KDF","Неподдерживаемый формат параметра kdfFunc");

                map.put("PIN_LENGTH_IS_WRONG","Неверно задана длина пин-кода");

                map.put("PUSH_ID_IS_NULL","Идентификатор уведомления не задан");
                map.put("PUSH_NOT_FOUND","Идентификатор уведомления не найден");

                map.put("TRANSACTION_STATUS_INVALID","Статус транзакции неверный");

                map.put("AUTH_CODE_IS_NULL","Код аутентификации не задан");
                map.put("STATUS_LIST_IS_INCORRECT","Ошибка в списке статусов");
                map.put("DECLINE_REASON_IS_NULL","Причина отмены не передана");
                map.put("TRANSACTION_IS_NOT_UNIQUE","Транзакция с таким id уже существует");

                map.put("BILL_DATE_CORRUPTED","Дата закрытия биллингового периода сохранена неверно");
                map.put("USER_BILL_DATE_CORRUPTED","Дата закрытия биллингового периода пользователя сохранена неверно");

                map.put("TRANSACTION_IS_DELETE","Транзакция помечена как удаленная");
                // Present only in the Russian table, so this constant resolves to text only under
                // the Russian locale and is skipped by the containsKey check under English.
                map.put("BILL_REQUEST_ALREADY_PROCESSED","Биллинг на данную дату уже закрыт");

                map.put("PUBKEY_IS_EMPTY","Открытый ключ не установлен");
                map.put("PUBKEY_IS_NOT_EMPTY","Открытый ключ уже установлен");
                map.put("SIGNATURE_IS_INVALID","Подпись данных неверна");
                map.put("SIGNATURE_IS_NULL","Подпись не задана");
                map.put("SIGNATURE_AND_CONFIRM_CODE_ARE_NULL","Подпись или код подтверждения должны быть заданы");
                map.put("TRANSACTION_EXPIRED","Вышло время ожидания подтверждения");

                map.put("JSON_REQUEST_INCORRECT","JSON-запрос не соответствует схеме");
                map.put("JSON_SCHEME_NOT_SUPPORTED","Версия JSON-запроса не поддерживается");

                map.put("LICENSE_UPDATE_ERROR","Ошибка обновления лицензии");

                map.put("LICENSE_NOT_FOUND","Лицензия не найдена");
                map.put("LICENSE_EXPIRED","Срок действия лицензии истёк");
                map.put("LICENSE_USER_COUNT_EXCEEDED","Превышено допустимое в лицензии количество пользователей");

                map.put("BILLING_TYPE_CORRUPTED","Нарушена целостность базы данных, изменен тип лицензирования");

                map.put("ERROR", "Ошибка");
                // Russian pattern with the same %1$d and %2$s layout. Both patterns must keep the
                // int first and the text second, because the format call below passes error and
                // then text in that order.
                format = "Ошибка: %1$d\n%2$s";

            }

// начинаем формировать текст ошибки

            if (error != -1) {
                // Reached only when error is not -1; byValue resolves the int to an ErrorCode
                // constant whose name becomes the map key.
                ErrorCode errCode = ErrorCode.byValue(error);
                // A value with no matching constant yields null here and skips formatting, so an
                // unknown error value produces no message and raises nothing.
                if (errCode != null) {
                    String text;
                    String key = errCode.name();
                    // Guards against constants absent from the selected table. Without it map.get
                    // would return null and String.format would put the word "null" into the text.
                    if (map.containsKey(key)) {
                        text = map.get(key);
                        // Worked example under English: error 7, if byValue maps it to a constant
                        // named USER_NOT_FOUND, formats to "Error: 7\nUser not found"; under
                        // Russian the same constant gives the Russian pattern and text.
                        String log = String.format(format, error, text);
                    }
                } // end if errCode != null
            } // end if Error != -1
        } // end else if errorText!=null && errorText.contains("<html")

        // Runs on every path, HTML or not and found or not, so the stored code never depends on
        // whether a message was resolved.
        this.code = code;
    } // конец конструктора

    /**
     * Builds a new ten-element array on each call, so a caller may change the returned array
     * without affecting later calls. Entries are addressed by position, and index 0 is the
     * no-error text.
     */
    public static String[] getNetworkErrors(){
        String[] text;
        if(ErrorMessage.isRussianLocale()) {
            // Must stay parallel to the English array: same length and order. A caller reading
            // index 6 gets the URL-not-found text in either language, so inserting or reordering
            // an entry in one list alone shifts the meaning of every later index.
            text = new String[]{"Нет ошибки",
                    "Проверьте подключение к сети",
                    "Сервер временно не доступен",
                    "Неизвестная ошибка",
                    "Такой токен уже зарегистрирован",
                    "Токен не может быть пустым",
                    "URL не найден",
                    "Требуется ввод пароля",
                    "Отпечаток уже установлен",
                    "Операция не поддерживается"
            };
        }
        else{
            // English counterpart; any entry added here needs its Russian twin at the same index
            // above, or indexes past the change will disagree between locales.
            text = new String[]{"No error",
                    "Check network connection",
                    "Service temporarily unavailable",
                    "Unknown error",
                    "This token already registered",
                    "Token value can not be empty",
                    "URL not found",
                    "Password required",
                    "Device fingerprint already set",
                    "Function not supported"
            };
        }

        // Returns the array built in whichever branch ran; no copy is kept by this class.
        return text;
    }

    /**
     * The same texts as {@link #getNetworkErrors()}.
     */
    public static String[] getTexts() {
        // Delegates, so it returns a fresh array under the same locale rule on each call.
        return getNetworkErrors();
    }

}
