package ru.ZalteVio.JCP.ASN.GostR3410_2012_EncryptionSyntax;

/**
 * Object identifiers of the GOST R 34.10-2012 key agreement (exchange) keys.
 */
public class _GostR3410_2012_EncryptionSyntaxValues {

    public static final int[] id_tc26_agreement_gost_3410_2012_256 = { 1, 2, 643, 7, 1, 1, 6, 1 };
    public static final int[] id_tc26_agreement_gost_3410_2012_512 = { 1, 2, 643, 7, 1, 1, 6, 2 };
}
