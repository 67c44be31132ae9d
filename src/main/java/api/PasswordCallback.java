package api;

import app.rennetia.error.BaseError;

/**
 * Result of a password check or of a key update with a password. Only success must be given, so
 * a lambda can serve when errors need no handling.
 */
public interface PasswordCallback {

    /**
     * Обработчик - коллбек на успешную проверку пароля
     */
    void success();

    /**
     * Обработчик - коллбек на ошибку проверки пароля
     *
     * @param error ошибка выполнения операции
     */
    default void onError(BaseError error) {
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    default void handleError(BaseError error) {
        onError(error);
    }
}
