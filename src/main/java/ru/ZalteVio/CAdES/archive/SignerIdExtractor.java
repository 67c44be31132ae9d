package ru.ZalteVio.CAdES.archive;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;

import ru.ZalteVio.CAdES.exception.CAdESException;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Извлекает идентификатор подписанта.
 */
public class SignerIdExtractor
    extends SignerInfoBase<SignerId> {

    /**
     * Конструктор.
     *
     * @param signer Информация о подписанте.
     * @throws CAdESException Ошибка создания.
     */
    public SignerIdExtractor(
        SignerInformation signer)
        throws CAdESException {

        // All setup is left to SignerInfoBase; value stays unset until extractIdentifier is
        // called.
        super(signer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void extractIdentifier()
        throws CAdESException {

        // Информация для лога.
        JCPLogger.subEnter();
        // The identifier is read directly from the signer with getSID, and no check is made on it.
        // An exception before subExit leaves the logger sub-level unbalanced.
        JCPLogger.fine("Extracting signer identifier...");

        // Извлекаем сведения из подписанта.
        value = signer.getSID();

        // Информация для лога.
        JCPLogger.subExit();
    }
}
