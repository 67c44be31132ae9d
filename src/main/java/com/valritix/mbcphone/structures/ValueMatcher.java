/*
 * Tests an object against value in one of three ways chosen by mode. Mode 0 hands the object as a
 * CustomField to DocFromBank.matchesCode. Mode 1 compares the first element of a Pair with value.
 * Any other mode passes both to AndroidLogger.b. An object of the wrong type for the mode throws
 * ClassCastException.
 */
package com.valritix.mbcphone.structures;

import android.util.Pair;

import java.util.function.Predicate;

import ru.ZalteVio.JCP.tools.logger.AndroidLogger;
import ru.ZalteVio.JCP.tools.logger.AndroidLoggingInterface;

/**
 * Проверка объекта на соответствие значению; вид проверки задаётся режимом
 */
public final class ValueMatcher implements Predicate {

    public final int mode;
    public final String value;

    public ValueMatcher(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final boolean test(Object o) {
        switch (mode) {
            case 0:
                return DocFromBank.matchesCode(value, (CustomField)o);
            case 1:
                return ((String)((Pair)o).first).equals(value);
            default:
                return AndroidLogger.b(value, (AndroidLoggingInterface) o);
        }
    }
}
