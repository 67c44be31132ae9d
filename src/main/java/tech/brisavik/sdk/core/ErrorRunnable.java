package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

/**
 * Запускает на исполнение переданный коллбек с ошибкой в соответствии с <b>errorCode</b>.
 */
public final class ErrorRunnable implements Runnable {

    /**
     * Код ошибки, который обрабатывается классом.
     */
    public final int errorCode;

    /**
     * Коллбэк, который нужно вызвать.
     */
    public final PCOperationFixerCallback listener;

    /**
     * Конструктор класса. Сохраняет коллбэк и код ошибки.
     * @param listener Коллбэк, на который надо вернуть ошибку
     * @param errorCode Код, по которому выбирается возвращаемая ошибка
     */
    public ErrorRunnable(PCOperationFixerCallback listener, int errorCode) {

        this.errorCode = errorCode;
        this.listener = listener;
    }

    /**
     * Создаёт ошибку в соответствии с <b>errorCode</b> и вызывает переданный коллбек с полученной ошибкой.
     */
    @Override
    public void run() {

        // Codes 0 and 1 give CryptoError 35, codes 2 and 3 give CryptoError 37, code 4 gives
        // CryptoError 36, and any other code gives RenneTiaError 12.
        switch (this.errorCode) {

            case 0:
                CryptoError cryptoError = new CryptoError(35);
                listener.onOperationFixFailed(cryptoError);
                return;

            case 1:
                CryptoError cryptoError2 = new CryptoError(35);
                listener.onOperationFixFailed(cryptoError2);
                return;

            case 2:
                CryptoError cryptoError3 = new CryptoError(37);
                listener.onOperationFixFailed(cryptoError3);
                return;

            case 3:
                CryptoError cryptoError4 = new CryptoError(37);
                listener.onOperationFixFailed(cryptoError4);
                return;

            case 4:
                CryptoError cryptoError5 = new CryptoError(36);
                listener.onOperationFixFailed(cryptoError5);
                return;

            default:
                // Code 5 reaches this branch; TransactionTask uses it when waiting for the batch
                // is interrupted.
                RenneTiaError netError = new RenneTiaError(12);
                listener.onOperationFixFailed(netError);
                return;
        }
    }
}
