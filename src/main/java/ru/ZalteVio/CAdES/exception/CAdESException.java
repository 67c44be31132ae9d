package ru.ZalteVio.CAdES.exception;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Error of a CAdES (CMS advanced signature) operation.
 */
public class CAdESException extends AdESException {

    public CAdESException(Exception xception, Integer errorNumber) {
        super(xception, errorNumber);
    }

    public CAdESException(Integer errorNumber) {
        super(errorNumber);
    }

    public CAdESException(String detailMessage, Exception xception, Integer errorNumber) {
        super(detailMessage, xception, errorNumber);
    }

    public CAdESException(String detailMessage, Integer errorNumber) {
        super(detailMessage, errorNumber);
    }
}
