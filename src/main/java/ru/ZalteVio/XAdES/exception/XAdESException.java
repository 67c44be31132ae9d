package ru.ZalteVio.XAdES.exception;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Error of an XAdES (XML advanced signature) operation.
 */
public class XAdESException extends AdESException {

    public XAdESException(Exception cause, Integer code) {
        super(cause, code);
    }

    public XAdESException(Integer code) {
        super(code);
    }

    public XAdESException(String msg, Exception cause, Integer code) {
        super(msg, cause, code);
    }
}
