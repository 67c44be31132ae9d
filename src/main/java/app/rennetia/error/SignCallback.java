package app.rennetia.error;

import tech.brisavik.sdk.core.V_2;

/**
 * onStatus reports the transaction status during processing; onResponse receives null when the
 * service reported no error.
 */
public interface SignCallback extends PaymentListener {

    /**
     * колбэк-обработчик ответа от сервиса
     *
     * @param e при ошибке, в противном случае null
     */
    void onResponse(RenneTiaError e);

    /**
     * колбэк-обработчик статуса транзакции в процессе обработки платежа
     */
    void onStatus(V_2 status);
}
