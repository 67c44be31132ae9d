/*
 * Wraps a numeric index into a table of user-facing error texts and resolves it to a string in the
 * language of the JVM's default locale. getMessage builds the table through getMessages, which
 * picks the Russian or the English array via isRussianLocale each time it runs, so a locale change
 * shows up on the next lookup. Only the index is stored, so a deserialized instance renders its
 * text in the receiving side's locale.
 */
package app.errors;

import java.io.Serializable;
import java.util.Locale;

public final class ErrorMessage implements Serializable {

    private static final long serialVersionUID = 7856498344979011L;

    /**
     * Position in the message table, not an ErrorCode value. Valid positions are 0 to 27, because
     * both tables hold 28 entries.
     */
    public final int index;

    public ErrorMessage(int index) {
        this.index = index;

    }

    /**
     * Returns a fresh array on every call, so a caller changing it affects no one else. The two
     * arrays must keep the same order and length so that an index means the same thing in either
     * language.
     */
    public static String[] getMessages() {
        if (isRussianLocale()) {
            return new String[]{
                    "Нет ошибки", //0
                    "Считанный QR код не может быть обработан",
                    "База данных не инициализирована. Необходимо выполнить метод payControl.init()",
                    "Срок действия ключевой информации истек. Ее использование невозможно",
                    "Ключевая информация не инициализирована. Необходимо выполнить метод payControl.createKeyStructure()",
                    "Вторая часть ключа пустая",
                    "Название ключа пустое",
                    "Пароль пустой",
                    "Введенный пароль неверный",
                    "К сожалению, ключевая информация не сохранилась, попробуйте еще раз",
                    "Произошла неизвестная ошибка", //10
                    "Такое имя ключа уже существует",
                    "Минимальная длина пароля - 6 символов",
                    "Максимальное количество ключей - 64",
                    "Ключ не найден",
                    "XML не может быть прочитан",
                    "Часть ключевой информации неверна",
                    "Ключевая информация неверная",
                    "QR-сканер был закрыт",
                    "RequestCode не соответствует",
                    "Необходимо объединение со второй частью ключа",
                    "Ошибка при чтении PDF",
                    "Требуется ввод пароля",
                    "Ключ имеет валидный handle и не может быть сохранен таким образом",
                    "Ключевая пара уже существует",
                    "Операция не поддерживается",
                    "Ошибка извлечения ключа из аппаратного хранилища, ключ больше недоступен. Необходимо удалить ключ и внести его заново. Если ошибка будет повторяться, свяжитесь с поставщиком приложения",
                    "Пароль не соответствует требованиям к сложности паролей",
            };
        }
        return new String[]{
                "No error",     //0
                "Scanned QR code cannot be processed",
                "Data-base is not initialized. Apply the method of payControl.init()",
                "The validity period of key information has expired. It cannot be used any longer",
                "Key information is not initialized. Apply the method of payControl.createKeyStructure()",
                "The second part of the key is empty",
                "The name of the key is empty",
                "The password is empty",
                "Wrong password",
                "The key information was not saved, please try again",
                "Unknown error detected", //10
                "Such key name already exists",
                "Minimum password length is 6 symbols",
                "Maximum number of keys is 64",
                "No key found",
                "XML cannot be read",
                "Part of the key information is wrong",
                "Key information is wrong",
                "QR scanner was covered",
                "RequestCode is not appropriate",
                "Merger with the second part of the key is required",
                "Error in reading PDF",
                "Password entering is required",
                "The key has a valid handle and cannot be saved accordingly",
                "The key pair already exists",
                "Transaction is not supported",
                "Error in key extraction from the hardware storage, the key is not available anymore. Remove the key and insert it again. " +
                        "If the error repeats, contact the application provider",
                "Password does not meet passwords policy",
        };
    }

    /**
     * The languages ru, be and uk all select the Russian texts, and any other language gets
     * English.
     */
    public static boolean isRussianLocale() {
        final String lang = Locale.getDefault().getLanguage();

        return (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be") || lang.equalsIgnoreCase("uk"));
    }

    /**
     * The bounds check keeps a bad index from throwing: index 27 gives the password-policy text,
     * while -1 or 28 give an empty string. The table is built twice per call, once for the length
     * check and once for the lookup.
     */
    public final String getMessage() {
        return index >= 0 && index < getMessages().length ? getMessages()[this.index] : "";
    }
}
