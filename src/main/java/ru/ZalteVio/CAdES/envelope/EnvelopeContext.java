package ru.ZalteVio.CAdES.envelope;

import java.security.SecureRandom;

/**
 * Where the operations of an enveloped message run: the security provider of the keys (null for the
 * default one) and the source of randomness.
 */
public class EnvelopeContext {

    private final String provider;
    private final SecureRandom random;

    public EnvelopeContext(String provider) {
        this(provider, new SecureRandom());
    }

    public EnvelopeContext(String provider, SecureRandom random) {
        this.provider = provider;
        this.random = random;
    }

    public String getProvider() {
        return provider;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
