package tech.brisavik.sdk.core;

import com.altatro.paycontrol.sdk.LabeledValue;

import app.rennetia.error.RenneTiaError;

import java.util.List;

/**
 * Передает результат в коллбэк. Используется для работы с коллбэками.
 */
public final class CallbackRunnable3 implements Runnable {

    /**
     * Tип возвращаемого значения, который нужно достать.
     */
    public final int kind;

    /**
     * Коллбэк.
     */
    public final LicenseSync listener;

    /**
     * Результат операции.
     */
    public final LabeledValue result;

    /**
     * Конструктор класса.
     * @param listener - коллбэк
     * @param apiTask - исходные данные
     * @param kind - тип исходных данных
     */
    public CallbackRunnable3(LicenseSync listener, LabeledValue apiTask, int kind) {

        this.kind = kind;
        this.listener = listener;
        this.result = apiTask;
    }


    /**
     * Вызывает нужный коллбэк.
     */
    @Override
    public void run() {

        // Kind 0 expects the result value to hold a RenneTiaError; any other kind expects it to hold
        // a List of operations.
        switch (this.kind) {

            case 0:

                RenneTiaError serverError = (RenneTiaError) this.result.getValue();
                this.listener.onResult(serverError);
                return;

            default:

                // The cast fails at runtime if a non-zero kind is paired with a value that is not
                // a List.
                List pcOperations = (List) this.result.getValue();
                this.listener.syncLicenses(pcOperations);
        }
    }
}
