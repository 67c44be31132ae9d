package ru.ZalteVio.CAdES.exception;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.spongycastle.jcajce.provider.digest.StringJoins;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Этот класс инкапсулирует исключительную ситуацию, возникающую в
 * процессе проверки достоверности меток времени архива.
 */
public class TimeStampValidationException extends CAdESException {

    /**
     * Конструктор.
     *
     * @param xception    Объект исключительной ситуации, возникшей в другом модуле.
     * @param errorNumber Внутренний код ошибки.
     */
    public TimeStampValidationException(
            Exception xception,
            Integer errorNumber) {

        // The cause and error code go unchanged to CAdESException; the nested error list starts
        // empty.
        super(xception, errorNumber);
    }

    /**
     * Конструктор.
     *
     * @param errorNumber Внутренний код ошибки.
     */
    public TimeStampValidationException(
            Integer errorNumber) {

        super(errorNumber);
    }

    /**
     * Конструктор.
     *
     * @param detailMessage Сообщение об ошибке.
     * @param xception      Объект исключительной ситуации, возникшей в другом модуле.
     * @param errorNumber   Внутренний код ошибки.
     */
    public TimeStampValidationException(
            String detailMessage,
            Exception xception,
            Integer errorNumber) {

        super(detailMessage, xception, errorNumber);
    }

    /**
     * Конструктор.
     *
     * @param detailMessage Сообщение об ошибке.
     * @param errorNumber   Внутренний код ошибки.
     */
    public TimeStampValidationException(
            String detailMessage,
            Integer errorNumber) {

        super(detailMessage, errorNumber);
    }

    /**
     * Дополнительная информация об ошибке - инкапсулированные объекты
     * исключительных ситуаций, возникших в процессе проверки достоверности меток
     * времени.
     */
    private final List<AdESException> errors = new LinkedList<AdESException>();

    /**
     * Добавляет объект в набор ошибок.
     *
     * @param exception Ошибка проверки метки времени.
     */
    public void add(
            AdESException exception) {

        // Nothing is filtered: null and duplicate entries are stored as given, and entries keep
        // the order in which they were added.
        errors.add(exception);
    }

    /**
     * Очищает список ошибок.
     */
    public void clear() {
        // Only the nested errors are removed; the base message, cause and code stay as they were.
        errors.clear();
    }

    /**
     * Возвращает список ошибок.
     *
     * @return Ошибки проверки меток времени.
     */
    public List<AdESException> get() {
        // Callers get a read-only view, not a copy, so it reflects later add or clear calls but
        // cannot be modified through it.
        return Collections.unmodifiableList(errors);
    }

    @Override
    public String toString() {

        // Базовая ошибка.
        String result = super.toString();

        // Инкапсулированные ошибки проверки метки времени.
        for (AdESException error: errors) {
            // Each nested error is appended in insertion order inside braces, e.g. base text
            // followed by "{e1}{e2}"; with no nested errors the result equals super.toString().
            result = StringJoins.builder(result, "{").append(error.toString()).append("}").toString();
        }

        return result;
    }

}
