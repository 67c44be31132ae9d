package app.rennetia.error;

import tech.brisavik.sdk.core.PCOperation;

/**
 * Receives the result of loading an operation: the operation itself, or the error that stopped
 * the loading.
 */
public interface PinCallback extends PaymentListener {

    /**
     * колбэк-обработчик загруженной операции
     *
     * @param operation загруженная операция
     */
    void onOperationLoaded(PCOperation operation);

    /**
     * колбэк-обработчик ошибки загрузки операции
     * @param e ошибка загрузки
     */
    void onLoadError(RenneTiaError e);

    /**
     * See {@link #onOperationLoaded(PCOperation)}.
     */
    default void onOperation(PCOperation operation) {
        onOperationLoaded(operation);
    }
}
