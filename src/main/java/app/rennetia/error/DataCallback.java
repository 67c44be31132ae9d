package app.rennetia.error;

/**
 * Does not extend PaymentListener, so implementers get no payment events or resets.
 */
public interface DataCallback {

    /**
     * Обработчик - коллбек на успешное выполнение операции
     *
     * @param data результат выполнения операции
     */
      void onBytes(byte[] data);

    /**
     * Обработчик - коллбек на ошибку при выполнении операции
     *
     * @param error ошибка выполнения операции
     */
      void onError(BaseError error);
}
