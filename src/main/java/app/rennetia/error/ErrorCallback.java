package app.rennetia.error;

/**
 * Success or failure callback that also receives PaymentListener events, which default to no-ops.
 */
public interface ErrorCallback extends PaymentListener {

    /**
     * Обработчик - коллбэк на успешное выполнение операции
     */
    void success();

    /**
     * Обработчик - коллбэк на возникновение ошибки при исполнении операции
     *
     * @param error ошибка выполнения операции
     */
    void onError(BaseError error);
}
