package ru.ZalteVio.CAdES.archive;

import org.bouncycastle.cms.SignerInformation;

import ru.ZalteVio.CAdES.exception.CAdESException;

/**
 * Извлекает значение из информации о подписанте.
 *
 * @param <T> Тип извлекаемого значения.
 */
public abstract class SignerInfoBase<T> {

    /**
     * Код ошибки: нет информации о подписанте.
     */
    public static final Integer NO_SIGNER = 1;

    /**
     * Информация о подписанте.
     */
    protected final SignerInformation signer;

    /**
     * Извлеченное значение.
     */
    protected T value;

    protected SignerInfoBase(SignerInformation signer) throws CAdESException {
        if (signer == null) {
            throw new CAdESException("No signer information", NO_SIGNER);
        }
        this.signer = signer;
    }

    /**
     * Извлекает значение из подписанта.
     *
     * @throws CAdESException Ошибка извлечения.
     */
    public abstract void extractIdentifier() throws CAdESException;

    /**
     * Возвращает извлеченное значение, null до извлечения.
     */
    public T getValue() {
        return value;
    }
}
