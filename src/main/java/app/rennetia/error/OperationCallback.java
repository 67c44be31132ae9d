package app.rennetia.error;

/**
 * A failure reports crypto and network errors as separate arguments; the crypto error may be
 * absent.
 */
public interface OperationCallback extends PaymentListener {

    /**
     * Обработчик - коллбек на успешное выполнение операции
     */
    void success();

    /**
     * Обработчик - коллбек на ошибку при выполнении операции
     *
     * @param cryptoError ошибка крипто-части, если такая присутствует
     * @param netError ошибка исполнения сетевого запроса
     */
    void onResult(CryptoError cryptoError, RenneTiaError netError);

    /**
     * Обработчик - коллбек на отмену операции; отмена сообщается как ошибка разрыва соединения
     */
    default void onCancel() {
        onResult(null, new RenneTiaError(12));
    }

    /**
     * See {@link #onResult(CryptoError, RenneTiaError)}.
     */
    default void onError(CryptoError cryptoError, RenneTiaError netError) {
        onResult(cryptoError, netError);
    }
}
