package ru.ZalteVio.CAdES.envelope;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Options of GOST enveloped messages: the GOST 28147-89 parameter set (substitution box) of key wrap
 * and content encryption when a message names none; set A of RFC 4357 by default.
 */
public class EnvelopedOptions {

    /** GOST 28147-89 parameter set A of RFC 4357. */
    public static final ASN1ObjectIdentifier PARAM_SET_A = new ASN1ObjectIdentifier("1.2.643.2.2.31.1");

    private final ASN1ObjectIdentifier defaultParamSet;

    public EnvelopedOptions() {
        this(PARAM_SET_A);
    }

    public EnvelopedOptions(ASN1ObjectIdentifier defaultParamSet) {
        this.defaultParamSet = defaultParamSet;
    }

    public ASN1ObjectIdentifier getDefaultParamSet() {
        return defaultParamSet;
    }
}
