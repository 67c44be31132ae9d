package app.rennetia.error;

import tech.brisavik.sdk.core.Transaction;

/**
 * Receives the result of loading a transaction: the transaction itself, or the error that stopped
 * the loading.
 */
public interface SignCallback extends PaymentListener {

    /**
     * колбэк-обработчик ошибки загрузки транзакции
     *
     * @param e ошибка загрузки
     */
    void onLoadError(RenneTiaError e);

    /**
     * колбэк-обработчик загруженной транзакции
     */
    void onTransactionLoaded(Transaction transaction);
}
