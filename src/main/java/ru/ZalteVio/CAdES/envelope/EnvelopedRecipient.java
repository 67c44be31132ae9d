package ru.ZalteVio.CAdES.envelope;

import java.security.PrivateKey;

/**
 * Получатель зашифрованного конверта: его закрытый ключ и условия работы с конвертом.
 */
public abstract class EnvelopedRecipient {

    protected final PrivateKey key;
    protected final EnvelopeContext context;
    protected final EnvelopedOptions options;

    protected EnvelopedRecipient(final PrivateKey key, final EnvelopeContext context, final EnvelopedOptions options) {
        if (key == null) {
            throw new IllegalArgumentException("the recipient needs its private key");
        }
        this.key = key;
        this.context = context != null ? context : new EnvelopeContext(null);
        this.options = options != null ? options : new EnvelopedOptions();
    }
}
