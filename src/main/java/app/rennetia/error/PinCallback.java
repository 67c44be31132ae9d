package app.rennetia.error;

import tech.brisavik.sdk.core.t0_2;

/**
 * onResponse receives null when the pin operation was created without error, so check for null
 * first.
 */
public interface PinCallback extends PaymentListener {

    /**
     * колбэк подтверждения и выполнения пин-операции в SDK
     *
     * @param op тип пин-операции
     */
    void onConfirm(t0_2 op);

    /**
     * колбэк-обработчик ответа на создание pin-операции
     * @param e при наличии ошибки создания pin-операции, в противном случае null
     */
    void onResponse(RenneTiaError e);

}
