package app.rennetia.error;

import java.io.Serializable;
import java.util.Locale;

/**
 * Error reported by the crypto part of the SDK. The code indexes the localized descriptions in
 * getDescriptions; the exception, when given, is the cause that the crypto engine threw.
 */
public final class CryptoError extends BaseError implements Serializable {
    private static final long serialVersionUID = 987654344979012L;

    /**
     * Null for errors that the SDK raises itself rather than catching them from the engine.
     */
    public final Exception exception;

    public CryptoError(int code) {
        super(code);
        this.exception = null;
    }

    public CryptoError(Exception exception, int code) {
        super(code);
        this.exception = exception;
    }

    /**
     * Russian is chosen for the Russian, Belarusian and Ukrainian locales, as for the other
     * messages of the SDK.
     */
    public static boolean isRussian() {
        final String lang = Locale.getDefault().getLanguage();
        return lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be") || lang.equalsIgnoreCase("uk");
    }

    /**
     * The fixed description of the code, or "" when the code is outside the table.
     */
    public final String getDescription() {
        String[] descriptions = getDescriptions();
        return code >= 0 && code < descriptions.length ? descriptions[code] : "";
    }

    /**
     * The description, followed by the message of the cause on a new line when there is one.
     */
    @Override
    public final String getMessage() {
        String description = getDescription();
        if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty()) {
            return description.isEmpty() ? exception.getMessage() : description + "\n" + exception.getMessage();
        }
        return description;
    }

    /**
     * Every language array is indexed by code, so both keep the same order and count of 56
     * entries. Codes the SDK never raises carry the generic text.
     */
    public final String[] getDescriptions() {
        if (isRussian()) {
            return new String[]{
                    "Нет ошибки", "Ошибка криптографической операции", "Не задан код активации",
                    "Не задано имя ключа", "Не задан пароль или данные", "Неверный пароль",
                    "Не удалось сохранить ключ", "Ошибка обработки ключа",
                    "Ключ с таким именем или идентификатором уже существует",
                    "Ошибка криптографической операции",
                    "Превышено максимальное количество ключей", "Ключ не найден",
                    "Неверный код активации", "Ключ не готов к подписи, требуется ввод пароля",
                    "Ключевая пара уже создана", "Неизвестный тип ключевой пары",
                    "Ключевые данные повреждены", "Пароль не соответствует политике",
                    "Ошибка криптографической операции", "Нет данных для подписи",
                    "Ключ не активирован", "Ошибка криптографической операции",
                    "Ошибка криптографической операции", "Ошибка криптографической операции",
                    "Ошибка криптографической операции", "Ошибка криптографической операции",
                    "Ошибка криптографической операции", "Ошибка криптографической операции",
                    "Не удалось импортировать ключ", "Ошибка криптографической операции",
                    "Ошибка криптографической операции", "Ошибка криптографической операции",
                    "Двоичные данные транзакции не загружены", "Ошибка криптографической операции",
                    "Ошибка криптографической операции", "Транзакция не входит в операцию",
                    "Не выбраны транзакции операции", "Операция недопустима для ключа",
                    "Нет данных документа для подписи", "Закрытый ключ не найден",
                    "Ошибка инициализации криптопровайдера", "Криптопровайдер не найден",
                    "Алгоритм не поддерживается", "Операция отменена пользователем",
                    "Ошибка создания ключа", "Ошибка генерации ключевой пары", "Ошибка шифрования",
                    "Ошибка расшифрования", "Ошибка вычисления HMAC", "Ошибка подписи",
                    "Ошибка вычисления хэша", "Неверные параметры криптографической операции",
                    "Контекст приложения не задан", "Ошибка доступа к ключевым файлам",
                    "Не удалось перенести отпечаток устройства",
                    "Данные ключа прежней версии не найдены" };
        } else {
            return new String[]{
                    "No error", "Crypto operation error", "Activation code is empty",
                    "Key name is empty", "Password or data is empty", "Wrong password",
                    "Key could not be saved", "Key processing error",
                    "A key with this name or identifier already exists", "Crypto operation error",
                    "Maximum number of keys exceeded", "Key not found", "Wrong activation code",
                    "Key is not ready to sign, the password is required",
                    "Key pair already exists", "Unknown key pair type", "Key data is corrupted",
                    "Password does not match the policy", "Crypto operation error",
                    "No data to sign", "Key is not activated", "Crypto operation error",
                    "Crypto operation error", "Crypto operation error", "Crypto operation error",
                    "Crypto operation error", "Crypto operation error", "Crypto operation error",
                    "Key could not be imported", "Crypto operation error",
                    "Crypto operation error", "Crypto operation error",
                    "Binary data of the transaction is not loaded", "Crypto operation error",
                    "Crypto operation error", "Transaction does not belong to the operation",
                    "No transactions of the operation are selected",
                    "Operation is not allowed for the key", "No document data to sign",
                    "Private key not found", "Crypto provider initialization error",
                    "Crypto provider not found", "Algorithm is not supported",
                    "Operation cancelled by the user", "Key creation error",
                    "Key pair generation error", "Encryption error", "Decryption error",
                    "HMAC calculation error", "Signing error", "Hash calculation error",
                    "Wrong parameters of the crypto operation", "Application context is not set",
                    "Key files access error", "Device fingerprint could not be carried over",
                    "Key data of the previous version not found" };
        }
    }

    @Override
    public final String toString() {
        return "CryptoError{code=" + code + ", exception=" + exception + '}';
    }
}
