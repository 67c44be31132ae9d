package ru.ZalteVio.AdES.exception;

/**
 * Error of an advanced electronic signature (AdES) operation, with the internal error code that tells
 * what failed.
 */
public class AdESException extends Exception {

    /**
     * Внутренний код ошибки.
     */
    private final Integer errorCode;

    public AdESException(Exception xception, Integer errorNumber) {
        super(xception);
        this.errorCode = errorNumber;
    }

    public AdESException(Integer errorNumber) {
        super();
        this.errorCode = errorNumber;
    }

    public AdESException(String detailMessage, Exception xception, Integer errorNumber) {
        super(detailMessage, xception);
        this.errorCode = errorNumber;
    }

    public AdESException(String detailMessage, Integer errorNumber) {
        super(detailMessage);
        this.errorCode = errorNumber;
    }

    /**
     * Возвращает внутренний код ошибки.
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return super.toString() + " (code " + errorCode + ")";
    }
}
