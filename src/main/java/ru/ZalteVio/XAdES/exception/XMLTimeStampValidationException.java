package ru.ZalteVio.XAdES.exception;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Исключение, связанное с проверкой метки времени на Xml подпись.
 * Это исключение может содержать в себе список подобных исключений.
 * См. метод add
 */
public class XMLTimeStampValidationException
    extends XAdESException
{
    /**
     * Nested exceptions are kept in insertion order, and toString prints them in that order;
     * duplicates and null entries are kept as given.
     */
    private final List<AdESException> exceptions = new LinkedList<>();

    public XMLTimeStampValidationException(
        Exception cause,
        Integer code
    ) {
        super(cause, code);
    }

    /**
     * @return строковое представление исключения вместе с вложенными
     * исключениями в фигурных скобках
     */
    @Override
    public String toString() {
        String res = super.toString();

        // Each nested exception is appended as its own toString wrapped in braces, so an empty
        // list leaves the base text unchanged.
        for( AdESException fallCauseException: exceptions ) {
            res += ("{" + fallCauseException.toString() + "}");
        }

        return res;
    }

    public XMLTimeStampValidationException(
        Integer code
    ) {
        super( code );
    }

    public XMLTimeStampValidationException(
            String msg,
            Exception cause,
            Integer code
    ) {
        super(
            msg,
            cause,
            code
        );
    }
    
    public void add(AdESException e) {
    	exceptions.add(e);
    }

    public void clear() {
    	exceptions.clear();
    }
    
    /**
     * Callers get a read-only view that still reflects later add or clear calls on this exception.
     */
    public List<AdESException> get() {
    	return Collections.unmodifiableList(exceptions);
    }
}
