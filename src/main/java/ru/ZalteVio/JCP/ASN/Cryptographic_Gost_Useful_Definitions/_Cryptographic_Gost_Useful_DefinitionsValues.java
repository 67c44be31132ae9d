package ru.ZalteVio.JCP.ASN.Cryptographic_Gost_Useful_Definitions;

/**
 * Common arcs of the GOST definitions, and identifiers this build assigns under the provider's own arc.
 */
public class _Cryptographic_Gost_Useful_DefinitionsValues {

    /**
     * The provider's algorithm arc, 1.2.643.2.2.
     */
    public static final int[] id_ZalteVio_algorithms = { 1, 2, 643, 2, 2 };
    /**
     * Sub-arc that this build numbers for its own identifiers (password based encryption here, CMP info
     * types and OCSP extensions in their modules); they are read back only by this build.
     */
    public static final int[] id_ZalteVio_build = { 1, 2, 643, 2, 2, 90 };

    /**
     * Password based encryption with GOST 28147-89 (parameter set A of RFC 4357) and a key derived with GOST R
     * 34.11-94 (parameter set of RFC 4357).
     */
    public static final int[] id_pbeWithGost28147_89_CryptoPro_A_ParamSetAndGostR3411_94_CryptoProParamSet =
        { 1, 2, 643, 2, 2, 90, 1 };
}
